/*
 * Exercises ConfigDbHelper, a shared store of records that each hold a key, a text value and a
 * datatype name. Values go in through typed put calls and come back through opt methods that fall
 * back to a default, OrThrow getters that throw, the list of all records, or a Bundle typed by
 * each record's datatype. Other calls update single records or lists of them and delete records by
 * key or by a dynamic_freq match. setUp empties the table because the shared instance keeps its
 * data between tests.
 */
package com.zalteza.zapr.datasdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDbHelperTest {

    private ConfigDbHelper config;

    @Before
    public void setUp() {
        // getInstance returns one shared instance, so every test works on the same stored data.
        config = ConfigDbHelper.getInstance(RuntimeEnvironment.getApplication());
        config.DELETE_ALL_RECORDS_FROM_DB();
    }

    @Test
    public void putThenReadEachType() throws Exception {
        config.put("i", 42);
        config.put("l", 3000000000L);
        config.put("f", 1.5f);
        config.put("d", 2.25);
        config.put("b", true);
        config.put("s", "hello");

        assertEquals(42, config.optInt("i", 0));
        // 3000000000 exceeds the int range, so it can be read back only through the long
        // accessors.
        assertEquals(3000000000L, config.optLong("l", 0));
        assertEquals(1.5f, config.optFloat("f", 0), 0);
        assertEquals(2.25, config.optDouble("d", 0), 0);
        assertTrue(config.optBoolean("b", false));
        assertEquals("hello", config.optString("s", null));

        assertEquals(42, config.getIntOrThrow("i"));
        assertEquals(3000000000L, config.getLongOrThrow("l"));
        assertEquals(1.5f, config.getFloatOrThrow("f"), 0);
        assertEquals(2.25, config.getDoubleOrThrow("d"), 0);
        assertTrue(config.getBooleanOrThrow("b"));
        assertEquals("hello", config.getStringOrThrow("s"));

        // A put on an existing key replaces its value: 6 records remain, not 7.
        config.put("i", 7);
        assertEquals(7, config.optInt("i", 0));
        assertEquals(6, config.getAllRecords().size());
    }

    @Test
    public void missingOrUnparsableValues() {
        config.put("f", 1.5f);
        config.put("s", "abc");
        config.put("empty", "");
        config.put("l", 3000000000L);

        // optInt falls back to the default both for "1.5", which is not an integer, and for
        // 3000000000, which is beyond the int range.
        assertEquals(9, config.optInt("f", 9));
        assertEquals(9, config.optInt("l", 9));
        assertEquals(8L, config.optLong("s", 8L));
        assertEquals(0.5f, config.optFloat("s", 0.5f), 0);
        assertEquals(0.5, config.optDouble("missing", 0.5), 0);
        // The unparsable "abc" reads as false, not as the default true.
        assertFalse(config.optBoolean("s", true));
        // An empty string counts as absent, so the default is returned.
        assertEquals("dflt", config.optString("empty", "dflt"));

        // Both a missing key and an empty value throw NoSuchFieldException from the string and the
        // int getters alike.
        for (String key : new String[]{"missing", "empty"}) {
            try {
                config.getStringOrThrow(key);
                fail();
            } catch (NoSuchFieldException expected) {
            }
            try {
                config.getIntOrThrow(key);
                fail();
            } catch (NoSuchFieldException expected) {
            }
        }
        // A value that is present but of another type throws ClassCastException instead, which the
        // multi-catch tells apart.
        try {
            config.getIntOrThrow("f");
            fail();
        } catch (ClassCastException | NoSuchFieldException expected) {
            assertTrue(expected instanceof ClassCastException);
        }
        try {
            config.getDoubleOrThrow("s");
            fail();
        } catch (ClassCastException | NoSuchFieldException expected) {
            assertTrue(expected instanceof ClassCastException);
        }
    }

    @Test
    public void recordsUpdateAndDelete() {
        // An empty table gives null, not an empty list.
        assertNull(config.getAllRecords());
        config.put("a", 1);
        config.put("b", "x");

        // updateRecord returns the number of rows changed, 1 for an existing key and 0 for an
        // absent one, and replaces the datatype along with the value.
        assertEquals(1, config.updateRecord(ConfigDbHelper.DATA_TYPE.STRING, "a", "one"));
        assertEquals(0, config.updateRecord(ConfigDbHelper.DATA_TYPE.INT, "absent", "1"));
        ConfigDbHelper.ConfigDataRecord a = config.getAllRecords().get(0);
        assertEquals("a", a.key);
        assertEquals("one", a.value);
        assertEquals("STRING", a.datatype);

        // Returns true only when a row was removed, so deleting the same key twice gives false the
        // second time.
        assertTrue(config.deleteRecordFromDb("a"));
        assertFalse(config.deleteRecordFromDb("a"));
        assertEquals(1, config.getAllRecords().size());
        config.DELETE_ALL_RECORDS_FROM_DB();
        assertNull(config.getAllRecords());
    }

    @Test
    public void settingsAsTypedBundleAndBulkUpdate() {
        assertNull(config.getAllSettings());
        config.put("i", 3);
        config.put("s", "x");
        config.put("b", true);
        config.put("d", 0.5);

        // The bulk update overwrites the existing "s" and inserts "l" and "f", giving 4 + 2 = 6
        // entries, each read with the Bundle getter that matches its datatype.
        List<ConfigDbHelper.ConfigDataRecord> update = new ArrayList<ConfigDbHelper.ConfigDataRecord>();
        update.add(record("s", "STRING", "y"));
        update.add(record("l", "LONG", "9"));
        update.add(record("f", "FLOAT", "2.5"));
        config.updateSettings(update);

        Bundle settings = config.getAllSettings();
        assertEquals(6, settings.size());
        assertEquals(3, settings.getInt("i"));
        assertEquals("y", settings.getString("s"));
        assertTrue(settings.getBoolean("b"));
        assertEquals(0.5, settings.getDouble("d"), 0);
        assertEquals(9L, settings.getLong("l"));
        assertEquals(2.5f, settings.getFloat("f"), 0);
    }

    @Test
    public void dynamicFrequencyDeletes() {
        for (String key : Arrays.asList("dynamic_freq_a", "dynamic_freq_b", "it's", "x_dynamic_freq_1", "keep")) {
            config.put(key, 1);
        }
        // The list is comma-separated and takes single-quoted, space-padded and empty entries,
        // with '' for an apostrophe; the three named keys go, leaving x_dynamic_freq_1 and keep.
        config.deleteDynamicFrequency("'dynamic_freq_a', dynamic_freq_b ,'it''s',,");
        assertEquals(2, config.getAllRecords().size());
        assertEquals(1, config.optInt("x_dynamic_freq_1", 0));

        // x_dynamic_freq_1 is removed here too although it does not start with dynamic_freq,
        // leaving only keep.
        config.deleteAllDynamicFrequencies();
        assertEquals(1, config.getAllRecords().size());
        assertEquals(1, config.optInt("keep", 0));
    }

    /**
     * Builds a record in the form updateSettings takes: the datatype as an upper-case type name
     * and the value as text.
     */
    private static ConfigDbHelper.ConfigDataRecord record(String key, String type, String value) {
        ConfigDbHelper.ConfigDataRecord record = new ConfigDbHelper.ConfigDataRecord();
        record.key = key;
        record.datatype = type;
        record.value = value;
        return record;
    }
}
