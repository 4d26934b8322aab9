/*
 * Covers TimeUtils: formatting and parsing dates, describing past times relative to now, counting
 * calendar-day differences, and a TimingController countdown that runs on server time set through
 * AppConfig. One test replaces the default time zone with a synthetic one. The zone captured when
 * each test instance is created is restored after every test, so the change cannot leak into
 * others.
 */
package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatsAndParsesDates() throws Exception {
        Date date = TimeUtils.parseDate("2024-03-05 08:09:10", TimeUtils.yyyyMMddHHmmss);
        assertEquals("2024-03-05 08:09:10", TimeUtils.dateToString(date, TimeUtils.DB_DATA_FORMAT));
        // The locale format writes the year, month and day in Chinese without zero padding, and a
        // zero-padded time.
        assertEquals("2024年3月5日 08:09:10", TimeUtils.formatDate(date, TimeUtils.LOCALE_DATE_FORMAT));
        // getMonth gives 3 for March, so it is 1-based, unlike Calendar.MONTH.
        assertEquals(3, TimeUtils.getMonth(date));
        assertEquals(8, TimeUtils.getHour(date));
        Date gmt = TimeUtils.stringToDate("Tue, 05 Mar 2024 08:09:10 GMT", "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        // 2024-03-05 is 64 days after 1704067200 s (2024-01-01 UTC), giving 1709596800 s; adding
        // 8:09:10 (29350 s) gives 1709626150 s. The parse therefore honours the GMT zone in the
        // text rather than the default zone.
        assertEquals(1709626150000L, gmt.getTime());
        // Text that does not match the pattern yields null instead of throwing.
        assertEquals(null, TimeUtils.parseDate("05/03/2024", TimeUtils.yyyyMMDD));
    }

    @Test
    public void translatesDatesAndCountsDays() {
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        // The offset is chosen so that local time at now is exactly noon. For example, if now is
        // 09:00 UTC into its day, the offset is +3 h. Times up to 12 h either side then stay on
        // the same local day, so the checks below do not depend on when the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600 * 1000L - now % day), "noon"));
        assertEquals("将来某一时刻", TimeUtils.translateDate(now + 60000));
        assertEquals("刚刚", TimeUtils.translateDate(now - 30000));
        assertEquals("5分钟前", TimeUtils.translateDate(now - 5 * 60000));
        // 90 minutes is reported as 1 hour: whole hours, truncated.
        assertEquals("1小时前", TimeUtils.translateDate(now - 90 * 60000));
        // On the first of a month, yesterday is shown as MM-dd instead of "昨天", so the expected
        // text depends on today's date.
        boolean firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
        assertEquals(firstOfMonth ? new SimpleDateFormat("MM-dd").format(new Date(now - day)) : "昨天",
                TimeUtils.translateDate(now - day));
        // Times over a year back are shown as a full yyyy-MM-dd date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 400 * day)), TimeUtils.translateDate(now - 400 * day));

        SimpleDateFormat f = new SimpleDateFormat(TimeUtils.yyyyMMddHHmmss);
        // Calendar-day boundaries are counted, not 24 h spans. Two hours from Feb 28 23:00 cross
        // two midnights, because 2024 has a Feb 29. Two minutes across midnight count as 1, and
        // almost a full day within one date counts as 0.
        assertEquals(2, spacing(f, "2024-02-28 23:00:00", "2024-03-01 01:00:00"));
        assertEquals(1, spacing(f, "2024-03-01 23:59:00", "2024-03-02 00:01:00"));
        assertEquals(0, spacing(f, "2024-03-01 00:30:00", "2024-03-01 23:59:59"));
    }

    /**
     * Wraps the checked ParseException so the helper can be used inline in assertions.
     */
    private static int spacing(SimpleDateFormat f, String start, String end) {
        try {
            return TimeUtils.calculateTimeDaySpacing(f.parse(start).getTime(), f.parse(end).getTime());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void countsDownOncePerSecondOfServerTime() {
        TestSupport.awaitCalls();
        // Server time is 1000000000000 ms. The target 1000000003 passed below then leaves 3, which
        // is the first value reported.
        AppConfig.updateServerMilleTime(1000000000000L);
        List<Long> left = new ArrayList<>();
        TimeUtils.TimingController timing = TimeUtils.startTiming(1000000003L, left::add);
        // 1.5 s of looper time allows ticks at 0 s and 1 s only, reporting 3 and then 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Arrays.asList(3L, 2L), left);
        assertTrue(timing.isInValidTime());

        // After stopTiming, two more seconds add no ticks.
        timing.stopTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, left.size());
        assertFalse(timing.isTiming());
        // After resume, five seconds add a single 0 and nothing after it, so the countdown ends at
        // zero and isInValidTime turns false.
        timing.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(3L, 2L, 0L), left);
        assertFalse(timing.isInValidTime());
    }
}
