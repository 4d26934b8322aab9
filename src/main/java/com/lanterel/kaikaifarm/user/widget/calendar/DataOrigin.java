/*
 * Tracks which month a calendar shows and which date is its default focus, and keeps navigation
 * between a start month and an optional stop month. The displayed month lives in a Calendar field
 * that previous, next, turnDay and the bound setters move; getAMonth reads it into an AMonth
 * snapshot with day count, focus day and the weekday of the first. Date months are 1-based, so the
 * Calendar's 0-based month is shifted by one on every read and write.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

import java.util.Calendar;

public class DataOrigin implements AccessAble {
	private Calendar cCalendar=Calendar.getInstance();
	private final int DEFAULT_DAY=1;
	private final Date cDate;
	private Date cStartMonth;
	private Date cStopMonth;

	public DataOrigin(){
		// The default date starts as today; the stop month starts null, which leaves next
		// unbounded.
		cDate=new Date();
		cDate.setYear(cCalendar.get(Calendar.YEAR));
		cDate.setMonth(cCalendar.get(Calendar.MONTH)+1);
		cDate.setDay(cCalendar.get(Calendar.DAY_OF_MONTH));
		
		cStartMonth=new Date(2017, 7, 28);
		cStopMonth=null;
	}
	
	public Date getDefault(){
		return cDate;
	}
	
	/**获取当前月份**/
	public Date getCurrentDate(){
		// Returns the displayed year and month from cCalendar, with no day set.
		Date date=new Date();
		date.setYear(cCalendar.get(Calendar.YEAR));
		date.setMonth(cCalendar.get(Calendar.MONTH)+1);
		
		return date;
	}
	
	public void setStartMonth(Date startMonth){
		if(startMonth!=null){
			this.cStartMonth=startMonth;
			
			// If the start month is after the displayed month, jump to it; day 1 is set first so
			// that a day such as 31 cannot roll into the next month under a lenient Calendar.
			if(startMonth.afterByMonth(getCurrentDate())){
				cCalendar.set(Calendar.DAY_OF_MONTH, 1);
				cCalendar.set
					(Calendar.YEAR, startMonth.getYear());
				cCalendar.set
					(Calendar.MONTH, startMonth.getMonth()-1);
			}
		}
	}
	
	public void setStopMonth(Date stopMonth){
		this.cStopMonth=stopMonth;
		
		// 当前月份晚于截止月份时，跳到截止月份
		if(stopMonth!=null && getCurrentDate().afterByMonth(stopMonth)){
			cCalendar.set(Calendar.DAY_OF_MONTH, 1);
			cCalendar.set
				(Calendar.YEAR, stopMonth.getYear());
			cCalendar.set
				(Calendar.MONTH, stopMonth.getMonth()-1);
		}
	}
	
	public void turnDay(Date date){
		// Dates outside the start and stop range are ignored without notice.
		if(!cStartMonth.afterByMonth(date)){
			if(cStopMonth==null || !date.afterByMonth(cStopMonth)){
				this.cDate.setDay(date.getDay());
				this.cDate.setMonth(date.getMonth());
				this.cDate.setYear(date.getYear());
				
				cCalendar.set(Calendar.DAY_OF_MONTH, 1);
				cCalendar.set
					(Calendar.YEAR, date.getYear());
				cCalendar.set
					(Calendar.MONTH, date.getMonth()-1);
			}
		}
	}
	
	public boolean equalsDefaultMonth(){
		Date date=new Date();
		date.setYear(cCalendar.get(Calendar.YEAR));
		date.setMonth(cCalendar.get(Calendar.MONTH)+1);
		
		return date.equalsByMonth(cDate);
	}
	
	@Override
	public AMonth getAMonth(){
		int year=cCalendar.get(Calendar.YEAR);
		int month=cCalendar.get(Calendar.MONTH)+1;
			
		AMonth aMonth=new AMonth();
		aMonth.setYear(year);
		aMonth.setMonth(month);
		// The default month keeps the stored day; any other month focuses day 1.
		if(year==cDate.getYear() && month==cDate.getMonth())
			aMonth.setFocusDay(cDate.getDay());
		else aMonth.setFocusDay(DEFAULT_DAY);
		
		aMonth.setNumberDays(cCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		int currentValue=getDayOfWeek(cCalendar.get(Calendar.DAY_OF_WEEK));
		int day=cCalendar.get(Calendar.DAY_OF_MONTH);
		// Gets the weekday of day 1 from today's weekday: with Sunday as 0, subtract (day-1) mod 7
		// and wrap, then shift so that Monday is 0 and Sunday 6. For day 10 on a Wednesday (3):
		// (7-(2-3))%7 = 1, Monday, giving 0.
		int startDayInWeek=(7-(((day-1)%7)-currentValue))%7;
		if(startDayInWeek==0) startDayInWeek=7;
		startDayInWeek=startDayInWeek-1;
		aMonth.setStartDayInWeek(startDayInWeek);

		return  aMonth;
	}
	
	private int getDayOfWeek(int value){
		int dayOfWeek=0;
		switch (value) {
		case Calendar.MONDAY:
			dayOfWeek=1;
			break;
		case Calendar.TUESDAY:
			dayOfWeek=2;
			break;
		case Calendar.WEDNESDAY:
			dayOfWeek=3;
			break;
		case Calendar.THURSDAY:
			dayOfWeek=4;
			break;
		case Calendar.FRIDAY:
			dayOfWeek=5;
			break;
		case Calendar.SATURDAY:
			dayOfWeek=6;
			break;
		case Calendar.SUNDAY:
			dayOfWeek=0;
			break;
		}
		
		return dayOfWeek;
	}
	
	@Override
	public boolean previous(){
		boolean flag=true;
		
		int year=cCalendar.get(Calendar.YEAR);
		int month=cCalendar.get(Calendar.MONTH)+1;
		// Steps back only while the displayed month is after the start month; returns false at the
		// bound.
		if(year>cStartMonth.getYear() 
				|| (year==cStartMonth.getYear() 
				&& month>cStartMonth.getMonth())){
			cCalendar.add(Calendar.MONTH, -1);
		}
		else flag=false;
		
		return flag;
	}
	
	@Override
	public boolean next(){
		boolean flag=true;
		
		// Without a stop month, a forward step always succeeds.
		if(cStopMonth==null) cCalendar.add(Calendar.MONTH, +1);
		else{
			int year=cCalendar.get(Calendar.YEAR);
			int month=cCalendar.get(Calendar.MONTH)+1;
			if(year<cStopMonth.getYear() 
					|| (year==cStopMonth.getYear() 
					&& month<cStopMonth.getMonth())){
				cCalendar.add(Calendar.MONTH, +1);
			}
			else flag=false;
		}
		
		return flag;
	}
	
}
