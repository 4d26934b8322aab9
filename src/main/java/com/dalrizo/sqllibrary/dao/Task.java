/*
 * One unit of work whose execute may throw any exception.
 */
package com.dalrizo.sqllibrary.dao;

public interface Task {
    void execute() throws Exception;
}
