/*
 * Empty class with no fields or methods.
 */
package com.lanterel.kaikaifarm.user.http.simple;

public class PackageInfo {
}
