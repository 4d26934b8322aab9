/*
 * Draws a one-month calendar as a custom view: a top bar with left and right arrows around a
 * year-month label, a Monday-first weekday header, then the day numbers in week rows. A DataOrigin
 * supplies the displayed month as an AMonth snapshot and limits arrow navigation. setMonthData
 * copies that snapshot into the view's fields and chooses the focused day, which onDraw and the
 * tap handlers then read. Taps reach onSingleTapUp through a GestureDetector and either step the
 * month or select a day. Each focused day is reported through a Handler message, so listeners run
 * after the current call returns rather than inside it.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CalendarView extends View implements GestureDetector.OnGestureListener
	,OnDateChangedListener
	,OnDateSelectedListener
{
	/**
	 * Sizes below are in dp, except TEXT_SIZE in sp; init converts each to pixels once.
	 */
	private final int ACTION_HEIGHT=35;
	private final int ROW_HEIGHT=30;
	private final int TOP_LINE_COLOR=0xFFF6F6F6;
	private final int PANEL_COLOR=0xFFF5F5F5;
	private final int TEXT_COLOR=0xFF292929;
	private final int TEXT_SIZE=12;
	private final int ARROW_COLOR=0xFFCCCCCC;
	private final int PITCH_ON_COLOR=0xFF6AD223;
	private final int PITCH_TEXT_COLOR=0xFFFFFFFF;
	private final int INVALID_COLOR=0xFFC1C1C1;
	private final int INVALID_TEXT_COLOR=0xFFFFFFFF;
	private final int ARROW_SW=1;
	private final float PITCH_POINT_SIZE=3;
	/**
	 * Column headers, Monday first; grid columns and startDayInWeek use the same Monday-based
	 * order.
	 */
	private final String[]WEEK_DAYS={
		"一","二","三","四","五","六","日"};
	/**
	 * One flag per day of the displayed month, indexed day-1; setMonthData clears them whenever
	 * the year or month changes.
	 */
	private final boolean[]DAYS_RECORDED=new boolean[31];
	private int cYear;
	private int cMonth;
	/**
	 * Highlighted day of the month, or 0 for none; drawn day numbers start at 1, so 0 never
	 * matches in onDraw.
	 */
	private int cFocusDay;
	
	private float cActionHeight;
	private float cRowHeight;
	private float cTextSize;
	private float cArrowSolid;
	private int cPanelWidth;
	private int cTotalHeight;
	private float cPitchPointSize;

	private float cColWidth;
	/**
	 * Actual day-row height, set in onDraw and reused by onSingleTapUp for hit testing.
	 */
	private float cRowRealHeight;
	
	private Paint cPaint;
	private Path cArrowLeft;
	private RectF cRALeft;
	private Path cArrowRight;
	private RectF cRARight;
	private GestureDetector cGestureDetector;
	private String cDateLabel;
	private int cMonthDays;
	private int cStartDayInWeek;
	private int cRowCount;
	private DataOrigin cOrigin;
	private Paint cPitchPaint;
	private Paint cInvalidPaint;
	private int cPanelColor;
	private boolean cIsSlectMode=true;
	/**
	 * Last date passed to shootDate; in read-only mode setMonthData restores focus from it when
	 * that month is shown again, then clears it.
	 */
	private Date cReachedDay;
	private OnDateChangedListener cOnDateChangedListener;
	private OnDateSelectedListener cOnDateSelectedListener;
	/**
	 * When non-null, only days matching an entry can be selected, and the rest are drawn in
	 * INVALID_COLOR.
	 */
	private Date[]cValidDays;
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the view; listeners are called only once the queue reaches the message.
	 */
	private Handler cHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AMonth aMonth=(AMonth)msg.obj;{
				Date date=new Date();
				date.setYear(aMonth.getYear());
				date.setMonth(aMonth.getMonth());
				date.setDay(aMonth.getFocusDay());
				cOnDateChangedListener.onDateChanged(cOrigin.getDefault(), date);
				cOnDateSelectedListener.onDateSelected(date, (msg.arg1==1?true:false));
			}
			
		};
	};
	
	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		cActionHeight=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ACTION_HEIGHT, metrics);
		cRowHeight=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT, metrics);
		cTextSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, metrics);
		cArrowSolid=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ARROW_SW, metrics);
		cPitchPointSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PITCH_POINT_SIZE, metrics);
		cPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		cPaint.setTextSize(cTextSize);
		
		cPitchPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		cPitchPaint.setColor(PITCH_ON_COLOR);
		cPitchPaint.setStyle(Paint.Style.FILL);
		cPitchPaint.setStrokeWidth(cPitchPointSize);
		
		cInvalidPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		cInvalidPaint.setColor(INVALID_COLOR);
		cInvalidPaint.setStyle(Paint.Style.FILL);
		
		cArrowLeft=new Path();
		cArrowRight=new Path();
		
		cGestureDetector=new GestureDetector(context,this);
		cOrigin=new DataOrigin();
		// Day 0 on the default date makes getAMonth report focus day 0 for the default month, so
		// nothing is highlighted or reported until a date is focused or tapped.
		cOrigin.getDefault().setDay(0);
		// The view's own empty listener methods are the defaults, so the handler can call both
		// listeners unconditionally.
		cOnDateChangedListener=this;
		cOnDateSelectedListener=this;
		cPanelColor=PANEL_COLOR;
	}
	
	public void setPanelColor(int color){
		cPanelColor=color;
		
		if(isShown()) invalidate();
	}
	
	/**
	 * 设置是否允许选择日期
	 */
	public void setIsSelectMode(boolean selectMode) {
		this.cIsSlectMode=selectMode;
		
		if(isShown()){
			// In select mode only the default month keeps its focus day; any other month shows no
			// highlight.
			if(selectMode){
				if(cOrigin.equalsDefaultMonth())
					cFocusDay=cOrigin.getAMonth().getFocusDay();
				else 
					cFocusDay=0;
			}
			else cFocusDay=cOrigin.getAMonth().getFocusDay();
			invalidate();
		}
			
	}
	
	public void setHasRecordDay(int day){
		// day is 1-based and maps to slot day-1 of the 31 flags.
		DAYS_RECORDED[day-1]=true;
	}
	
	/**清除已记录标识**/
	public void clearMarkedDays(){
		for (int i = 0; i < DAYS_RECORDED.length; i++) {
			DAYS_RECORDED[i]=false;
		}
	}
	
	public Date getDate(){
		Date date=new Date();
		date.setYear(cYear);
		date.setMonth(cMonth);
		date.setDay(cFocusDay);
		return date;
	}
	
	public void setMonthData(AMonth aMonth,boolean fromUser){
		// Compared before the fields are overwritten, so refreshing the same month keeps its
		// marks.
		boolean monthChanged=cYear!=aMonth.getYear() || cMonth!=aMonth.getMonth();
		this.cYear=aMonth.getYear();
		this.cMonth=aMonth.getMonth();
		cDateLabel=String.format("%1$d年%2$d月", cYear,cMonth);
		cMonthDays=aMonth.getNumberDays();
		cStartDayInWeek=aMonth.getStartDayInWeek();
		cRowCount=computeRows(aMonth.getStartDayInWeek(), aMonth.getNumberDays());
		if(monthChanged) clearMarkedDays();
		
		// 只读模式处理
		if(!cIsSlectMode){
			// Read-only mode: if the last reported date is in this month, focus it again, or the
			// month's first valid day when it is not valid; the reached date is consumed, so later
			// visits use the month's own focus day.
			if(cReachedDay!=null 
					&& cReachedDay.equalsByMonth(new Date(aMonth.getYear(), aMonth.getMonth(), 0))){
				if(cValidDays!=null && invalidDay(cReachedDay))
					aMonth.setFocusDay(findValidDay(aMonth.getYear(), aMonth.getMonth()));
				else aMonth.setFocusDay(cReachedDay.getDay());
				cReachedDay=null;
			}
			else if(cValidDays!=null 
					&& invalidDay(new Date(aMonth.getYear(), aMonth.getMonth(), aMonth.getFocusDay()))){
				aMonth.setFocusDay(findValidDay(aMonth.getYear(), aMonth.getMonth()));
			}
		}
		// 非只读模式
		else{
			// 非默认月份不聚焦
			if(!cOrigin.equalsDefaultMonth()) aMonth.setFocusDay(0);
		}
		
		cFocusDay=aMonth.getFocusDay();
		// Only a positive focus day is reported.
		if(cFocusDay>0) shootDate(aMonth,fromUser);
	}

	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener){
		this.cOnDateChangedListener=onDateChangedListener;
	}
	
	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener){
		this.cOnDateSelectedListener=onDateSelectedListener;
	}
	
	/**
	 * 设置有效时间
	 */
	public void setValidDays(Date[]days){
		this.cValidDays=days;
		// The first and last entries become the navigation bounds; an empty array leaves the
		// bounds as they were but still refreshes.
		if(days.length>0){
			cOrigin.setStartMonth(days[0]);
			cOrigin.setStopMonth(days[days.length-1]);
		}
		setMonthData(cOrigin.getAMonth(), false);
		
		if(isShown()) invalidate();
	}
	
	/**
	 * 设置默认聚焦日期
	 */
	public void setFocusedDate(Date date){
		// turnDay ignores dates outside the start and stop months, in which case this only redraws
		// the current month.
		cOrigin.turnDay(date);
		setMonthData(cOrigin.getAMonth(),false);
		
		if(isShown()) invalidate();
	}
	
	/**
	 * True when date matches no cValidDays entry by day; each caller checks cValidDays for null
	 * first.
	 */
	private boolean invalidDay(Date date){
		for (int i = 0; i < cValidDays.length; i++) {
			if(cValidDays[i].equalsByDay(date)){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Day of the first cValidDays entry in the given month, in array order, or 0 when none
	 * matches.
	 */
	private int findValidDay(int year,int month){
		int day=0;
		for (int i = 0; i < cValidDays.length; i++) {
			if(cValidDays[i].equalsByMonth(new Date(year, month, 0))){
				day=cValidDays[i].getDay();
				break;
			}
		}
		
		return day;
	}
	
	private void shootDate(AMonth aMonth,boolean fromUser){
		// Recorded before posting so that setMonthData can find it again in read-only mode.
		cReachedDay=new Date(aMonth.getYear(), aMonth.getMonth(), aMonth.getFocusDay());
		
		Message msg=new Message();
		msg.obj=aMonth;
		msg.arg1=fromUser?1:0;
		cHandler.sendMessage(msg);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Fills the label, day count and row count that onDraw reads, before the first draw.
		setMonthData(cOrigin.getAMonth(),false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		cPanelWidth=MeasureSpec.getSize(widthMeasureSpec);
		// 动作条高度+星期条高度+最大行高*6
		cTotalHeight= (int)(cActionHeight+cRowHeight*7);
		
		// The arrow spans a_h to 2*a_h vertically, with its tip a_w = a_h/2 to the side: for a 105
		// px bar, a_h = 35 and the left arrow runs (w/3,35) to (w/3-17.5,52.5) to (w/3,70).
		float a_h=cActionHeight/3;
		float a_w=a_h/2;
		// 面板宽度三等分
		float section_w=cPanelWidth/3.0f;
		float halfActionHeight=cActionHeight/2;
		RectF arrowRect=new RectF();
		cArrowLeft.reset();
		cArrowLeft.moveTo(section_w, a_h);
		cArrowLeft.lineTo(section_w-a_w, a_h+a_w);
		cArrowLeft.lineTo(section_w, a_h*2);
		cArrowLeft.computeBounds(arrowRect, true);
		// The touch target is a square as tall as the bar, centred on the arrow, so it is much
		// larger than the stroke.
		cRALeft=new RectF(arrowRect.centerX()-halfActionHeight,
				arrowRect.centerY()-halfActionHeight,
				arrowRect.centerX()+halfActionHeight,
				arrowRect.centerY()+halfActionHeight);
		
		cArrowRight.reset();
		cArrowRight.moveTo(section_w*2, a_h);
		cArrowRight.lineTo(section_w*2+a_w, a_h+a_w);
		cArrowRight.lineTo(section_w*2, a_h*2);
		cArrowRight.computeBounds(arrowRect, true);
		cRARight=new RectF(arrowRect.centerX()-halfActionHeight,
				arrowRect.centerY()-halfActionHeight,
				arrowRect.centerX()+halfActionHeight,
				arrowRect.centerY()+halfActionHeight);

		cColWidth=cPanelWidth*1.0f/WEEK_DAYS.length;
		
		// The height spec is ignored: the height is always the bar plus seven rows, the weekday
		// header and six day rows.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cTotalHeight);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		
		// 动作条上边框
		cPaint.setColor(TOP_LINE_COLOR);
		cPaint.setStrokeWidth(2);
		cPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(0, 0, cPanelWidth, 0, cPaint);
		
		// 日期面板背景
		cPaint.setColor(cPanelColor);
		cPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, cActionHeight, cPanelWidth, cTotalHeight, cPaint);
		
		// 左箭头
		cPaint.setColor(ARROW_COLOR);
		cPaint.setStyle(Paint.Style.STROKE);
		cPaint.setStrokeWidth(cArrowSolid);
		canvas.drawPath(cArrowLeft, cPaint);
		// 右箭头
		canvas.drawPath(cArrowRight, cPaint);
		
		cPaint.setColor(TEXT_COLOR);
		cPaint.setStyle(Paint.Style.FILL);
		// Ascent is negative, so this is the glyph height above the baseline minus the descent; a
		// baseline at (row-textH)/2+textH centres the text in its row.
		float textH=-cPaint.ascent()-cPaint.descent();
		// 文字标题
		cPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(cDateLabel, cPanelWidth/2.0f, cActionHeight/2+textH/2, cPaint);

		float week_days_y=(cRowHeight-textH)/2+textH+cActionHeight;
		for (int w_i = 0; w_i < WEEK_DAYS.length; w_i++) {
			canvas.drawText(WEEK_DAYS[w_i],cColWidth/2+w_i*cColWidth, week_days_y, cPaint);
		}

		float days_start_y=cActionHeight+cRowHeight;
		// 计算背景高度
		float month_days_height=cTotalHeight-days_start_y;
		// 计算背景矩形高度
		float row_height=0;
		// Six-row months use the nominal row height and shorter months share the space; a third of
		// that height is then held back at the bottom. With 90 px rows and 540 px for days, six
		// rows give (540-30)/6 = 85 px, five rows give (540-36)/5 = 100.8 px.
		if(cRowCount==6) row_height=cRowHeight;
		else row_height=month_days_height/cRowCount;
		cRowRealHeight=(month_days_height-row_height/3)/cRowCount;
		int day_number=0;
		for (int m_row = 0; m_row < cRowCount; m_row++) {
			for (int r_day = 0; r_day < 7; r_day++) {
				// Row 0 skips the columns before the first weekday; day_number stays 0 until
				// column cStartDayInWeek.
				if (m_row == 0) {
					// 找到每月第一天
					if (r_day == cStartDayInWeek) {
						day_number = 1;
					} else if (day_number == 0) {
						continue;
					}
				}
				float num_x=cColWidth/2 + r_day * cColWidth;
				float num_y=cRowRealHeight*m_row+days_start_y+(cRowRealHeight-textH)/2+textH;
				
				// 选中
				if(cFocusDay==day_number){
					canvas.drawCircle(num_x, num_y-textH/2, PITCH_POINT_SIZE+textH, cPitchPaint);
					cPaint.setColor(PITCH_TEXT_COLOR);
				}
				// 校验
				else if(cValidDays!=null && invalidDay(new Date(cYear, cMonth, day_number))){
					cPaint.setColor(INVALID_COLOR);
				}
				else{
					cPaint.setColor(TEXT_COLOR);
				}
				canvas.drawText(String.valueOf(day_number), num_x,
						num_y, cPaint);
				
				// 已记录点
				if (DAYS_RECORDED[day_number-1]) {
					canvas.drawPoint(num_x, num_y+textH+2.5f, cPitchPaint);
				}
				
				day_number++;
				// Ends the last row once the month's final day is drawn.
				if(day_number>cMonthDays) break;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return cGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * 计算整个月显示的行数
	 * 
	 * @param startDayInWeek
	 *            首日所在星期0-6（周一为0）
	 * @param monthDays
	 *            月天数
	 */
	private int computeRows(int startDayInWeek, int monthDays) {
		int largelyDays = (monthDays - (7 - startDayInWeek));
		// Days after the first row, rounded up to whole weeks, plus the first row: 31 days
		// starting Sunday (6) leave 30, which is 4 weeks with a remainder, so 4+1+1 = 6 rows; 28
		// days starting Monday (0) leave exactly 21, so 3+1 = 4 rows.
		return (largelyDays % 7) == 0 ? (largelyDays / 7 + 1) : (largelyDays
				/ 7 + 1 + 1);
	}
	
	private boolean tapActionArea(float rx,float ry,float panelWidth,float actionHeight){
		// Returns true whenever an arrow area is hit, even if the origin is at its bound and the
		// month does not move.
		boolean flag=true;
		if(cRALeft.contains(rx, ry)){
			if(cOrigin.previous()){
				setMonthData(cOrigin.getAMonth(), false);
				invalidate();
			}
			
		}
		else if(cRARight.contains(rx, ry)){
			if(cOrigin.next()){
				setMonthData(cOrigin.getAMonth(), false);
				invalidate();
			}
		}
		else flag=false;
		
		return flag;
	}
	
	private boolean tapMonthDays(float rx,float ry,float panelWidth,float contentHeight){
		boolean flag=false;
		
		// Column is x over a seventh of the width, row is y over the row height. In row 0 the day
		// is column+1 minus the start column, so leading blank cells give 0 or less; each later
		// row adds 7. With start column 2, row 1 column 0 gives 7-2+1 = 6.
		int num_x_index=(int) (rx/(panelWidth/7));
		int num_y_index=(int) (ry/(contentHeight/cRowCount));
		
		int day_number=0;
		if(num_y_index==0) day_number=(num_x_index+1)-cStartDayInWeek;
		else {
			day_number=num_y_index*7-cStartDayInWeek+(num_x_index+1);
			
			// Cells past the last day give 0 and are ignored.
			if(day_number>cMonthDays) day_number=0;
		}
		
		if(day_number>0){
			// Taps on invalid days change nothing and return false.
			if(cValidDays==null 
					|| !invalidDay(new Date(cYear, cMonth, day_number))){
				cFocusDay=day_number;
				
				invalidate();
				
				AMonth aMonth=new AMonth();
				aMonth.setYear(cYear);
				aMonth.setMonth(cMonth);
				aMonth.setFocusDay(cFocusDay);
				
				// 发出数据变更消息
				shootDate(aMonth,true);
				flag=true;
			}
		}
		
		return flag;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the detector goes on to deliver onSingleTapUp.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float days_start_y=cActionHeight+cRowHeight;
		// 计算背景高度
		float month_days_height=cRowRealHeight*cRowCount;
		boolean flag=false;
		float ex=e.getX();
		float ey=e.getY();
		// 动作区
		if(ey < cActionHeight)
			flag=tapActionArea(ex, ey, cPanelWidth, cActionHeight);
		// 日期矩阵区
		else if(ey>days_start_y && ey < days_start_y+month_days_height)
			flag=tapMonthDays(ex, ey-days_start_y, cPanelWidth, month_days_height);
		
		return flag;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Empty default that setOnDateChangedListener replaces.
	 */
	@Override
	public void onDateChanged(Date today, Date changed) {
	}

	@Override
	public void onDateSelected(Date date, boolean fromUser) {
	}

}
