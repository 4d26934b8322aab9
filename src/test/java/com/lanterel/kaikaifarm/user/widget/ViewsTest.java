/*
 * Exercises the app's custom widgets under Robolectric. The tests cover the calendar data model
 * and view, the native blur and BlurImageView, two image grids, the chip-selecting
 * SelectAttentionView, FarmOperationView hit areas, TaskTraceView, text spans, ImagePagerAdapter,
 * GridItemDecoration, and nested scrolling between FlingScrollView and InnerRecyclerView. Views
 * are laid out by hand through layout(), so positions can be asserted without a window. Drawing is
 * captured by drawing into bitmap-backed canvases, some of them subclassed to record calls. Each
 * test gets a fresh plain Activity to host its views.
 */
package com.lanterel.kaikaifarm.user.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.utils.BlurNative;
import com.lanterel.kaikaifarm.user.widget.adapter.ImagePagerAdapter;
import com.lanterel.kaikaifarm.user.widget.calendar.DataOrigin;
import com.lanterel.kaikaifarm.user.widget.calendar.Date;
import com.lanterel.kaikaifarm.user.widget.textspan.RadiusBackgroundSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit creates a new instance per test method, so each test gets its own activity.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Width is always EXACTLY w, while the caller picks the height spec: UNSPECIFIED to let the
     * view size itself, or an exact height. The view is then laid out at its measured size.
     */
    static void layout(View v, int w, int hSpec) {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Test
    public void dataOriginMovesToMonthsShorterThanTheCurrentDay() throws Exception {
        DataOrigin origin = new DataOrigin();
        // cCalendar holds the date DataOrigin treats as current; setting it through reflection
        // fakes a day 31 that the target months do not have.
        Field field = DataOrigin.class.getDeclaredField("cCalendar");
        field.setAccessible(true);
        Calendar calendar = (Calendar) field.get(origin);
        calendar.set(2024, Calendar.JANUARY, 31);
        // With the current day set to the 31st, moving to February 2024 (29 days) must still land
        // in February instead of rolling into March.
        origin.setStartMonth(new Date(2024, 2, 1));
        assertEquals(2, origin.getCurrentDate().getMonth());
        calendar.set(2024, Calendar.DECEMBER, 31);
        // The same holds for November's 30 days when the current day is December 31.
        origin.setStopMonth(new Date(2024, 11, 1));
        assertEquals(11, origin.getCurrentDate().getMonth());
        calendar.set(2024, Calendar.MAY, 31);
        // turnDay into June while the current day is May 31 lands in June.
        origin.turnDay(new Date(2024, 6, 5));
        assertEquals(6, origin.getCurrentDate().getMonth());
    }

    @Test
    public void calendarKeepsDaysMarkedBeforeItIsAttached() {
        com.lanterel.kaikaifarm.user.widget.calendar.CalendarView calendar = new com.lanterel.kaikaifarm.user.widget.calendar.CalendarView(activity);
        // The focused date and the marked day are set before the view is attached; they must
        // survive attaching and layout.
        calendar.setFocusedDate(new Date(2030, 6, 20));
        calendar.setHasRecordDay(5);
        activity.setContentView(calendar);
        layout(calendar, 700, UNSPECIFIED);
        List<Float> dots = new ArrayList<>();
        // This Canvas subclass records only the x of each drawPoint call and ignores all other
        // drawing.
        calendar.draw(new android.graphics.Canvas(Bitmap.createBitmap(700, calendar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPoint(float x, float y, Paint paint) {
                dots.add(x);
            }
        });
        // Exactly one point is drawn, for the marked day 5, at x = 250 in a 700 px wide view.
        assertEquals(Arrays.asList(250f), dots); // June 2030 starts on a Saturday: the 5th is a Wednesday
    }

    @Test
    public void blurAveragesNeighboursIntoANewBitmap() {
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        src.setPixel(1, 0, Color.rgb(90, 90, 90));
        // The one grey pixel of 90 averaged over a three-pixel window gives 90 / 3 = 30 at pixel
        // 0.
        Bitmap out = BlurNative.doBlurBitmap(src, 1);
        assertNotSame(src, out);
        assertEquals(Color.rgb(30, 30, 30), out.getPixel(0, 0));
        // The source keeps its pixels, so the blur writes into a new bitmap.
        assertEquals(Color.rgb(90, 90, 90), src.getPixel(1, 0));
        assertEquals(Color.BLACK, src.getPixel(0, 0));
        // Radius 0 leaves the pixel value unchanged.
        assertEquals(src.getPixel(1, 0), BlurNative.doBlurBitmap(src, 0).getPixel(1, 0));
    }

    @Test
    public void blurImageViewBlursLargePhotosAndKeepsTheLatestBitmap() throws Exception {
        BlurImageView view = new BlurImageView(activity);
        activity.setContentView(view);
        view.setBlur(true);
        int[] halves = new int[2400 * 1200];
        // The left half (x < 1200) is black and the right half white, so a blurred result shows
        // grey near the middle.
        for (int i = 0; i < halves.length; i++) halves[i] = i % 2400 < 1200 ? Color.BLACK : Color.WHITE;
        view.setImageBitmap(Bitmap.createBitmap(halves, 2400, 1200, Bitmap.Config.ARGB_8888));
        // The blur finishes asynchronously, so the test polls until a drawable is set.
        TestSupport.waitFor(() -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The 2400 px image is shown scaled down to 200 px wide. Pixel 95 sits just left of the
        // middle, and blur pulls white into it, so it is no longer black.
        assertEquals(200, shown.getWidth());
        assertNotEquals(Color.BLACK, shown.getPixel(95, 50));

        // With blur still on, the 8x8 bitmap starts a background blur. The 4x4 bitmap set after
        // blur is turned off must stay shown even when that earlier result arrives later.
        view.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        view.setBlur(false);
        Bitmap latest = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(latest);
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps while the main looper has nothing queued, for up to 5 s, so the earlier blur's
        // posted result is queued before the final idle runs it.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5); // until the earlier blur posts its result
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(latest, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void gridLayoutsPlaceCellsInRowsAndReportClicks() {
        LandlordGridImageLayout grid = new LandlordGridImageLayout(activity);
        List<Integer> clicked = new ArrayList<>();
        grid.setItemOnClickListener((v, position) -> clicked.add(position));
        // Four URLs are given, but the grid keeps a fifth child, hidden with GONE, so unused cells
        // take no space.
        grid.displayImages(Arrays.asList("http://127.0.0.1:18080/a.jpg", "http://127.0.0.1:18080/b.jpg",
                "http://127.0.0.1:18080/c.jpg", "http://127.0.0.1:18080/d.jpg"));
        layout(grid, 600, UNSPECIFIED);
        assertEquals(View.GONE, grid.getChildAt(4).getVisibility());
        // The fourth image wraps to a second row at the left edge, one 5 dp gap below the first
        // row, and the grid's height ends at that row.
        View fourth = grid.getChildAt(3);
        assertEquals(0, fourth.getLeft());
        assertEquals(grid.getChildAt(0).getBottom() + (int) (5 * activity.getResources().getDisplayMetrics().density), fourth.getTop());
        assertEquals(fourth.getBottom(), grid.getMeasuredHeight());
        fourth.performClick();
        // Clicking a cell reports its position in the image list.
        assertEquals(Arrays.asList(3), clicked);

        PublishLandlordGridLayout publish = new PublishLandlordGridLayout(activity);
        for (int i = 0; i < 5; i++) publish.addView(new View(activity));
        layout(publish, 415, UNSPECIFIED);
        // Four columns share 415 px with three 5 dp gaps, so cell = (415 - 3 × margin) / 4. Five
        // children need two rows: height = 2 × cell + margin, child 3 starts at 3 × (cell +
        // margin), and child 4 wraps to top = cell + margin.
        int margin = (int) (5 * activity.getResources().getDisplayMetrics().density), cell = (415 - 3 * margin) / 4;
        assertEquals(cell * 2 + margin, publish.getMeasuredHeight());
        assertEquals(3 * (cell + margin), publish.getChildAt(3).getLeft());
        assertEquals(cell + margin, publish.getChildAt(4).getTop());
    }

    @Test
    public void selectAttentionViewReadsAttributesAndReportsChoices() {
        // The chip titles come from a string array given as an XML attribute, with single
        // selection turned on.
        SelectAttentionView view = new SelectAttentionView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.attentions, "@array/main_page_titles")
                .addAttribute(R.attr.select_single, "true").build());
        String[] titles = activity.getResources().getStringArray(R.array.main_page_titles);
        assertEquals(titles.length, view.getChildCount());
        List<Integer> reports = new ArrayList<>();
        // Each report records how many titles are selected after a click.
        view.setAttentionSelectListener(selected -> reports.add(selected.length));
        layout(view, 1000, UNSPECIFIED);
        assertTrue(view.getChildAt(1).getLeft() > view.getChildAt(0).getRight() - 1);
        view.getChildAt(0).performClick();
        // In single mode, clicking chip 1 deselects chip 0.
        view.getChildAt(1).performClick();
        assertArrayEquals(new String[]{titles[1]}, view.getSelected());
        assertFalse(view.getChildAt(0).isSelected());
        view.setSelectSingle(false);
        view.getChildAt(0).performClick();
        // In multi mode, getSelected lists titles in chip order, not click order: titles[0] comes
        // first though it was clicked last.
        assertArrayEquals(new String[]{titles[0], titles[1]}, view.getSelected());
        view.getChildAt(1).performClick();
        assertArrayEquals(new String[]{titles[0]}, view.getSelected());
        // The reports follow the four clicks: 1 and 1 in single mode, then 2 and 1 in multi mode.
        assertEquals(Arrays.asList(1, 1, 2, 1), reports);
        // Replacing the titles clears the selection.
        view.setAttentions(new String[]{"新"});
        assertEquals(0, view.getSelected().length);
    }

    @Test
    public void selectAttentionViewGivesWideChipsALineOfTheirOwn() {
        SelectAttentionView view = new SelectAttentionView(activity);
        // 400 characters are far wider than the 300 px view, so this chip cannot share a line.
        String wide = new String(new char[400]).replace('\0', 'x');
        // Each line is 30 dp tall.
        int line = com.lanterel.kaikaifarm.user.utils.AppUtils.dp2px(activity, 30);
        view.setAttentions(new String[]{"a", wide});
        layout(view, 300, UNSPECIFIED);
        assertEquals(line, view.getChildAt(0).getBottom());
        // "a" takes line one and the wide chip starts line two, so the height is two lines.
        assertEquals(line, view.getChildAt(1).getTop());
        assertEquals(2 * line, view.getMeasuredHeight());
        view.setAttentions(new String[]{"a", wide, "b"});
        layout(view, 300, UNSPECIFIED);
        // A chip after the wide one goes on a third line instead of beside it.
        assertEquals(2 * line, view.getChildAt(2).getTop());
        assertEquals(3 * line, view.getMeasuredHeight());
        view.setAttentions(new String[]{wide, wide});
        layout(view, 300, UNSPECIFIED);
        // Two wide chips take lines one and two, with no empty line before the first.
        assertEquals(line, view.getChildAt(1).getTop());
        assertEquals(2 * line, view.getMeasuredHeight());
    }

    @Test
    public void farmOperationViewReportsTouchedButton() {
        FarmOperationView view = new FarmOperationView(activity);
        List<Operation> touched = new ArrayList<>();
        view.setOperationOnClickListener(touched::add);
        view.setOperations(new ArrayList<>(Arrays.asList(Operation.HARVEST, Operation.WATER)));
        layout(view, 800, MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        // At 800 x 800, the point at 53 % across and down hits HARVEST, and 59 % across by 66 %
        // down hits WATER.
        touch(view, 800 * 0.53f, 800 * 0.53f);
        touch(view, 800 * 0.59f, 800 * 0.66f);
        view.removeOperation(Operation.HARVEST);
        layout(view, 800, MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        // After HARVEST is removed, its old spot reports nothing.
        touch(view, 800 * 0.53f, 800 * 0.53f);
        layout(view, 800, MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        // With the height halved to 400, WATER is still hit at 66 % of the new height, so hit
        // areas scale with the view's size.
        touch(view, 800 * 0.59f, 400 * 0.66f);
        assertEquals(Arrays.asList(Operation.HARVEST, Operation.WATER, Operation.WATER), touched);
    }

    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // ACTION_UP is sent only if the view consumed ACTION_DOWN, as the framework does for a
        // view that declined the gesture.
        if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void taskTraceGrowsWithProcessesAndDraws() {
        TaskTraceView view = new TaskTraceView(activity);
        view.addProcess(Arrays.asList(new TaskTraceView.Process("播种", "已播种", "05-01")));
        layout(view, 600, UNSPECIFIED);
        int one = view.getMeasuredHeight();
        // The second call passes two processes, and the measured height must exceed the
        // one-process height.
        view.addProcess(Arrays.asList(new TaskTraceView.Process("播种", "已播种", "05-01"),
                new TaskTraceView.Process("浇水", "已浇水", "05-02")));
        layout(view, 600, UNSPECIFIED);
        assertTrue(view.getMeasuredHeight() > one);
        // Drawing runs only to check that rendering the processes completes without throwing.
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(600, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void spansAndPagerAdapterApplyTheirSettings() {
        RadiusBackgroundSpan.Parameter parameter = new RadiusBackgroundSpan.Parameter();
        parameter.setRadius(8);
        parameter.setMargin(4);
        Paint paint = new Paint();
        // Radius 8 and margin 4 add 24 px, which is 2 × (8 + 4), to the measured text width.
        assertEquals((int) (paint.measureText("农场") + 24), new RadiusBackgroundSpan(parameter).getSize(paint, "农场", 0, 2, null));

        List<View> clicked = new ArrayList<>();
        SimpleClickableSpan span = new SimpleClickableSpan(Color.RED, false, clicked::add);
        TextPaint textPaint = new TextPaint();
        textPaint.setUnderlineText(true);
        // The span sets the paint's colour and turns off the underline that was set beforehand.
        span.updateDrawState(textPaint);
        assertEquals(Color.RED, textPaint.getColor());
        assertFalse(textPaint.isUnderlineText());
        View widget = new View(activity);
        span.onClick(widget);
        assertEquals(Arrays.asList(widget), clicked);

        ImagePagerAdapter adapter = new ImagePagerAdapter(Arrays.asList("http://127.0.0.1:18080/a.jpg", "http://127.0.0.1:18080/b.jpg"));
        adapter.setImagePadding(6);
        adapter.setImageScaleTyp(ImageView.ScaleType.FIT_CENTER);
        FrameLayout pager = new FrameLayout(activity);
        // instantiateItem adds one image view to the container, tagged with the URL at that
        // position and padded by the configured 6 px.
        Object page = adapter.instantiateItem(pager, 1);
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isViewFromObject(pager.getChildAt(0), page));
        assertEquals("http://127.0.0.1:18080/b.jpg", pager.getChildAt(0).getTag());
        assertEquals(6, pager.getChildAt(0).getPaddingLeft());
        // destroyItem removes the page's view from the container again.
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void gridDecorationSharesSeparatorsAcrossColumns() {
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.GridLayoutManager(activity, 3));
        // Three columns with a 6 px separator between them.
        list.addItemDecoration(new GridItemDecoration(Color.GRAY, 6));
        list.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) {
                View v = new View(activity);
                v.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(-1, 50));
                return new android.support.v7.widget.RecyclerView.ViewHolder(v) { };
            }
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) { }
            public int getItemCount() { return 5; }
        });
        layout(list, 306, MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        Rect offsets = new Rect();
        int[] widths = new int[3];
        for (int i = 0; i < 3; i++) widths[i] = list.getChildAt(i).getWidth();
        // 306 px less two 6 px separators leaves 294 px, so each column is 98 px.
        assertArrayEquals(new int[]{98, 98, 98}, widths);
        // The second row starts at 50 + 6, so the separator between rows is 6 px.
        assertEquals(50 + 6, list.getChildAt(3).getTop());
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(4), offsets);
        // Child 4 is in the middle column of the last row; its share of the separators is 2 px on
        // each side, with nothing below it.
        assertEquals(new Rect(2, 0, 2, 0), offsets);
    }

    @Test
    public void fingerDragOnInnerListFirstHidesHeaderThenScrollsList() {
        // A 300 px header above a 500 px list, inside a 500 px scroll view, so the header must
        // scroll out before the list fills the view.
        com.lanterel.kaikaifarm.user.widget.fnesroll.FlingScrollView scroll = new com.lanterel.kaikaifarm.user.widget.fnesroll.FlingScrollView(activity);
        android.widget.LinearLayout column = new android.widget.LinearLayout(activity);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        column.addView(new View(activity), -1, 300);
        android.support.v7.widget.RecyclerView list = new com.lanterel.kaikaifarm.user.widget.fnesroll.InnerRecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) {
                View v = new View(activity);
                v.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(-1, 100));
                return new android.support.v7.widget.RecyclerView.ViewHolder(v) { };
            }
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) { }
            public int getItemCount() { return 20; }
        });
        column.addView(list, -1, 500);
        scroll.addView(column);
        List<Integer> tops = new ArrayList<>();
        scroll.setOnScrollChangedListener((l, t) -> tops.add(t));
        layout(scroll, 400, MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(300, scroll.getTopViewHeight());

        long down = SystemClock.uptimeMillis();
        // The drag starts on the list, near the bottom at y = 490, and moves up 10 px per step.
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 490, 0));
        for (int step = 1; step <= 15; step++) { // 10 px a step: the list's own touch slop is taken from the first
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 200, 490 - step * 10, 0));
        }
        // After 150 px of drag the header is only partly hidden, and the list itself has not moved
        // yet.
        assertTrue(scroll.getScrollY() > 0 && scroll.getScrollY() < 300);
        assertEquals(0, list.computeVerticalScrollOffset());
        for (int step = 16; step <= 60; step++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 200, 490 - step * 10, 0));
        }
        // The header is hidden completely; the rest of the 600 px drag scrolls the list by more
        // than 200 px.
        assertEquals(300, scroll.getScrollY());
        assertEquals(300, (int) tops.get(tops.size() - 1));
        assertTrue(list.computeVerticalScrollOffset() > 200);

        // With the header hidden, the pre-fling is not consumed, so the list gets the fling; with
        // the view scrolled back to the top, the scroll view consumes it.
        assertFalse(scroll.onNestedPreFling(list, 0, 1000));
        scroll.scrollTo(0, 0);
        assertTrue(scroll.onNestedPreFling(list, 0, 1000));
    }
}
