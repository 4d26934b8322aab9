/*
 * Checks, on a Robolectric database, how BaseDBHelper builds and upgrades tables from the
 * annotated model classes that a subclass returns. Within each test, every Helper opens the same
 * file, orm.db, at a rising version with different models, so each open starts from the schema the
 * one before it left. TableHelper lists the resulting tables and columns. Most models map to the
 * table farm, which shows which columns are added, kept or rejected.
 */
package com.dalrizo.sqllibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dalrizo.sqllibrary.annotation.Column;
import com.dalrizo.sqllibrary.annotation.Id;
import com.dalrizo.sqllibrary.annotation.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseDBHelperTest {

    @Table(name = "farm")
    static class FarmV1 {
        @Column(name = "id")
        @Id(autoincrement = true)
        int id;
        @Column(name = "name")
        String name;
        String notStored;
    }

    /**
     * Inherited annotated fields count too, so version 2 expects id and name plus area and note.
     */
    @Table(name = "farm")
    static class FarmV2 extends FarmV1 {
        @Column(name = "area")
        int area;
        @Column(name = "note")
        String note;
    }

    /**
     * Listed only at version 1; version 2 omits it, and the test expects the table to be gone.
     */
    @Table(name = "old_table")
    static class Old {
        @Column(name = "x")
        long x;
    }

    /**
     * Same table with owner in place of name, to show that an upgrade adds columns without
     * removing any.
     */
    @Table(name = "farm")
    static class FarmV3 {
        @Column(name = "id")
        @Id(autoincrement = true)
        int id;
        @Column(name = "owner")
        String owner;
    }

    @Table(name = "farm")
    static class FarmV4 extends FarmV3 {
        @Column(name = "Name")
        String name;
        @Column(name = "size")
        int size;
    }

    /**
     * order is an SQL keyword, and the test expects adding this column to make the upgrade fail.
     */
    @Table(name = "farm")
    static class FarmV5 extends FarmV3 {
        @Column(name = "order")
        int order;
    }

    /**
     * Fixes the file name and passes the version and model list through, so each test can reopen
     * orm.db with another schema.
     */
    static class Helper extends BaseDBHelper {
        final Class<?>[] models;

        Helper(int version, Class<?>... models) {
            super(RuntimeEnvironment.getApplication(), "orm.db", null, version);
            this.models = models;
        }

        @Override
        protected Class<?>[] getModelClasses() {
            return models;
        }
    }

    @Test
    public void createsModelTablesAndUpgradesThem() {
        Helper v1 = new Helper(1, FarmV1.class, Old.class);
        SQLiteDatabase db = v1.getWritableDatabase();
        // The expected list leaves out android_metadata, although a later query shows that this
        // table exists.
        assertEquals(Arrays.asList("farm", "old_table"), TableHelper.getTables(db));
        assertEquals(Arrays.asList("id", "name"), TableHelper.getColumns(db, "farm"));
        // A row written at version 1 lets the test check that the upgrade keeps existing data.
        db.execSQL("INSERT INTO farm (name) VALUES (?)", new Object[]{"东区"});
        v1.close();

        // Opening at version 2 with only FarmV2 runs the upgrade: old_table must go, and farm must
        // gain area and note.
        Helper v2 = new Helper(2, FarmV2.class);
        db = v2.getWritableDatabase();
        assertEquals(Arrays.asList("farm"), TableHelper.getTables(db));
        assertTrue(TableHelper.getColumns(db, "farm").containsAll(Arrays.asList("id", "name", "area", "note")));
        Cursor c = db.rawQuery("SELECT name, area, note FROM farm", null);
        assertTrue(c.moveToFirst());
        assertEquals("东区", c.getString(0));
        // The old row reads 0 through getInt for area, and note must be SQL NULL.
        assertEquals(0, c.getInt(1));
        assertTrue(c.isNull(2));
        c.close();
        // Dropping old_table must not drop the platform's own metadata table.
        Cursor meta = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"android_metadata"});
        assertTrue(meta.moveToFirst());
        meta.close();
        v2.close();
    }

    @Test
    public void upgradeAddsEachFieldWithoutColumn() {
        new Helper(1, FarmV1.class).getWritableDatabase().close();
        // one field swapped for another: as many fields as columns
        Helper v2 = new Helper(2, FarmV3.class);
        // name stays although FarmV3 has no field for it, and owner is appended after it.
        assertEquals(Arrays.asList("id", "name", "owner"), TableHelper.getColumns(v2.getWritableDatabase(), "farm"));
        v2.close();
        // "Name" is the column "name" to SQLite
        Helper v3 = new Helper(3, FarmV4.class);
        // Only size is appended, so the list grows from three to four columns.
        assertEquals(Arrays.asList("id", "name", "owner", "size"), TableHelper.getColumns(v3.getWritableDatabase(), "farm"));
        v3.close();
    }

    @Test
    public void failedUpgradeFailsTheOpenAndKeepsTheOldVersion() {
        new Helper(1, FarmV3.class).getWritableDatabase().close();
        Helper v2 = new Helper(2, FarmV5.class);
        // The failure must reach the caller of getWritableDatabase as an SQLiteException.
        assertThrows(SQLiteException.class, v2::getWritableDatabase);
        v2.close();
        Helper v1 = new Helper(1, FarmV3.class);
        // Reopening at version 1 works and reports 1, so the failed upgrade did not record version
        // 2.
        assertEquals(1, v1.getWritableDatabase().getVersion());
        v1.close();
    }
}
