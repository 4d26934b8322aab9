/*
 * Unit tests for AppUtils (price and weight formatting, hashing, pinyin, daily task text, JSON
 * packing and phone checks) plus ToastUtils threading. Each test stands alone apart from the
 * shared Robolectric application.
 */
package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void formatsPricesAndWeights() {
        // Prices are given in fen. 1250 shows two decimals, whole amounts such as 1200 drop them,
        // and 5 becomes 0.05.
        assertEquals("￥12.50", AppUtils.fPriceYN(1250));
        assertEquals("￥12", AppUtils.fPriceYN(1200));
        assertEquals("0.05元", AppUtils.fPriceNY(5));
        assertEquals("12元", AppUtils.fPriceNY(1200));
        // 300 and 1200 map to 1 and 2 of the 斤 unit, so the result is not proportional to the
        // input. 0 yields an empty string.
        assertEquals("1斤", AppUtils.formateHarvestWeight(300));
        assertEquals("2斤", AppUtils.formateHarvestWeight(1200));
        assertEquals("", AppUtils.formateHarvestWeight(0));
    }

    @Test
    public void hashesAndTransliterates() throws Exception {
        // md5 returns lowercase hex. getFileMD5 hashes the bytes of a file written to the cache
        // directory just before, and crc32 returns the checksum as a decimal string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "farm0.txt");
        Files.write(file.toPath(), "farm0".getBytes(StandardCharsets.UTF_8));
        assertEquals("0c8dae8acb60a07578d72ad16c6d6d25", AppUtils.getFileMD5(file));
        assertEquals("891568578", AppUtils.crc32("abc"));
        // Each character gets an array of readings: one with two readings lists both, a Latin
        // letter gives an empty array, and an empty input gives null rather than an empty list.
        List<String[]> pinyin = AppUtils.chineseToPinyin("绿茄a");
        assertArrayEquals(new String[]{"LV", "LU"}, pinyin.get(0));
        assertArrayEquals(new String[]{"QIE", "JIA"}, pinyin.get(1));
        assertArrayEquals(new String[0], pinyin.get(2));
        assertNull(AppUtils.chineseToPinyin(""));
    }

    @Test
    public void describesDailyTasks() {
        // Status 3 is outside the known codes and gets the unknown-status text. A null operation
        // gets the unknown-operation text instead of failing.
        assertEquals("管家已接单", AppUtils.getDailyTaskStatus(1));
        assertEquals("状态未知", AppUtils.getDailyTaskStatus(3));
        assertEquals("任务完成啦，欢迎再次使用农场管家服务~", AppUtils.getDailyTaskDesc(2));
        assertEquals("为种植作物浇水", AppUtils.getDailyOperationDescription(Operation.WATER));
        assertEquals("种植作物", AppUtils.getDailyOperationDescription(Operation.PLANT));
        assertEquals("未知操作", AppUtils.getDailyOperationDescription(null));
        assertEquals(R.drawable.ic_operate_harvest, AppUtils.getDailyOperationIconResid(Operation.HARVEST));
        assertEquals(R.drawable.ic_operate_deliver, AppUtils.getDailyOperationIconResid(Operation.DELIVER));
    }

    @Test
    public void packsMapsAndChecksPhoneNumbers() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("buyer_id", 7);
        map.put("name", "东区\"A\"");
        // The packed JSON must parse back with the embedded quotes intact and the number kept as a
        // number.
        JsonObject json = JsonParser.parseString(AppUtils.packMapToJson(map)).getAsJsonObject();
        assertEquals(7, json.get("buyer_id").getAsInt());
        assertEquals("东区\"A\"", json.get("name").getAsString());

        assertTrue(AppUtils.isPhoneNum("13800138000"));
        // Rejected inputs: a wrong leading digit, 10 and 12 digits, a comma, and a letter. Only
        // the 11-digit number starting with 1 passes here.
        for (String bad : new String[]{"23800138000", "1380013800", "138001380000", "1,012345678", "1380013800a"}) {
            assertFalse(bad, AppUtils.isPhoneNum(bad));
        }
    }

    @Test
    public void toastsFromAnyThreadReplacingTheLastOne() throws Exception {
        // Idling the main looper runs the posted toast. The second toast is requested from a
        // worker thread and still appears as LENGTH_LONG after the looper runs, and it cancels the
        // first.
        ToastUtils.showShortToast("first");
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        Thread worker = new Thread(() -> ToastUtils.showLongToast("second"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(shadowOf(first).isCancelled());
    }
}
