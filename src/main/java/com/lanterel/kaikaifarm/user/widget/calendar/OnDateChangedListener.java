/*
 * Callback interface that receives the previous Date and the new Date when a date changes.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

public interface OnDateChangedListener
{
    void onDateChanged(Date oldData, Date newData);
}
