/*
 * Bottom dialog wrapping a CalendarView with a white panel. When the supplied list is non-empty it
 * limits the selectable days to that list, and it focuses a previously chosen date. On a user tap
 * it reports the date to the listener and closes. The listener is set with a chainable setter
 * after create().
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.graphics.Color;
import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.widget.calendar.CalendarView;
import com.lanterel.kaikaifarm.user.widget.calendar.Date;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日期(底部)的dialog
 */
public class SelectDateBottomDialog extends BaseBottomDialog {

    private CalendarView mCalendarView;

    /**
     * create() replaces this list wholesale and may set it to null, which is why bindView checks
     * for both null and empty.
     */
    private List<Date> mSelectDateList = new ArrayList<>();
    private Date mHasSelectedDate;
    private OnDateSelectedListener mOnDateSelectedListener;

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public static SelectDateBottomDialog create(List<Date> willSelectDates, Date selectedDate) {
        SelectDateBottomDialog dialog = new SelectDateBottomDialog();
        dialog.mSelectDateList = willSelectDates;
        dialog.mHasSelectedDate = selectedDate;
        return dialog;
    }

    public SelectDateBottomDialog setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_date;
    }

    @Override
    public void bindView(View v) {
        mCalendarView = (CalendarView) v.findViewById(R.id.calendar_view);
        mCalendarView.setPanelColor(Color.WHITE);
        // A null or empty list skips setValidDays, leaving the calendar's own default for which
        // days are valid.
        if(mSelectDateList != null && mSelectDateList.size() > 0) {
            mCalendarView.setValidDays(mSelectDateList.toArray(new Date[mSelectDateList.size()]));
        }
        if(mHasSelectedDate != null)
            mCalendarView.setFocusedDate(mHasSelectedDate);
        // Only events flagged fromUser count; selection changes reported with fromUser false are
        // ignored and keep the dialog open.
        mCalendarView.setOnDateSelectedListener((date, fromUser) -> {
                if(fromUser) {
                    // The field is updated before the callback, so it always holds the latest user
                    // pick.
                    mHasSelectedDate = date;
                    if(mOnDateSelectedListener != null) {
                        mOnDateSelectedListener.onDateSelected(mHasSelectedDate);
                    }
                    dismiss();
                }
        });
    }
}
