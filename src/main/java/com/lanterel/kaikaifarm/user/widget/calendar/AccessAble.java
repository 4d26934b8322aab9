/*
 * Gives access to a current AMonth and steps next or previous, each returning a boolean.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

public interface AccessAble {

    AMonth getAMonth();

    boolean next();

    boolean previous();
}
