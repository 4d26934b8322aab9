/*
 * Callback interface that receives a Date together with whether it is now selected.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

public interface OnDateSelectedListener
{
    void onDateSelected(Date calendar, boolean isSelected);
}
