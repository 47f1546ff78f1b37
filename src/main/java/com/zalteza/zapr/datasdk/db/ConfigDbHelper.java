package com.zalteza.zapr.datasdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton helper over one key-value table. Every value is stored as text, with its type name in
 * a separate column, and read back by parsing that text.
 */
public class ConfigDbHelper extends SQLiteOpenHelper {
  private final static String TAG = "ConfigDbHelper";
  private static final int DATABASE_VERSION = 1;
  private static final String DB_NAME = "z_config_db";
  private static volatile ConfigDbHelper INSTANCE = null;

  static final String TABLE_NAME = "z_config_settings_table";

  static final String COL_KEY_NAME = "key";
  static final String COL_TYPE = "data_type";
  static final String COL_VALUE = "value";
  static final String COL_MODIFIED_TIMESTAMP = "modified_at";

  /**
   * The data-types in which values are stored and can be fetched
   */
  public enum DATA_TYPE {
    INT, STRING, FLOAT, LONG, DOUBLE, BOOLEAN
  }

  private ConfigDbHelper(final Context context) {
    super(context, DB_NAME, null, DATABASE_VERSION);
  }

  /**
   * To check if a data-type passed is available with in {@link com.zalteza.zapr.datasdk.db.ConfigDbHelper.DATA_TYPE}
   * we make use of this method.
   *
   * @param strType The data-type with which we will be matching the enum
   * @return true, only if found, else false.
   */

  public static boolean doesEnumContainType(final String strType) {
    boolean available = false;

    // The match is exact and case-sensitive. "INT" is found, "int" is not, and null or "" give
    // false.
    if (!TextUtils.isEmpty(strType)) {
      for (final DATA_TYPE type : DATA_TYPE.values()) {
        if (type.name().equals(strType)) {
          available = true;
          break;
        }
      }
    }
    return available;
  }

  /**
   * In order to get an ConfigDbhelper instance this method should be called
   *
   * @param context Context of the caller application, need this to retrieve an instance of the Config DB
   * @return An instance of {@link ConfigDbHelper}
   */
  public static ConfigDbHelper getInstance(final Context context) {
    if (INSTANCE == null) {
      synchronized (ConfigDbHelper.class) {
        if (INSTANCE == null) {
          INSTANCE = new ConfigDbHelper(context);
        }
      }
    }

    return INSTANCE;
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    //Calling the same method that will be used by onUpgrade
    createUpgradeDb(db);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    //On upgrade the table is dropped and created again
    createUpgradeDb(db);
  }

  private void createUpgradeDb(final SQLiteDatabase db) {
    final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_KEY_NAME + " TEXT PRIMARY KEY, " + //KEY Name
        COL_TYPE + " TEXT, " + //Data type of the key
        COL_VALUE + " TEXT, " + //Corresponding value of the key
        COL_MODIFIED_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + //The date time on which the key-value pair got created/updated
        ", UNIQUE (" + COL_KEY_NAME + ") ON CONFLICT REPLACE " + //Having the key-name with UNIQUE and Primary key constraint, the insert should update the row if key already exist
        ")";

    // The drop runs first, so onUpgrade rebuilds an empty table and every stored setting is lost
    // on a version bump. A failure is only logged, which can leave the table missing. Later
    // queries then land in their own catch blocks.
    try {
      //Drop the Existing Table
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

      //Creating the Table using Create Table Query
      db.execSQL(CREATE_TABLE_QUERY);
    } catch (final SQLException e) {
      Log.printStackTrace(e);
    }
  }

  /**
   * The below put methods are used to create records in the DB with their respective data types
   * In case the key already exist in the DB they will perform an update operation.
   */
  public long put(final String key, final int value) {
    return insertOrUpdateRecord(DATA_TYPE.INT, key, String.valueOf(value));
  }

  public long put(final String key, final long value) {
    return insertOrUpdateRecord(DATA_TYPE.LONG, key, String.valueOf(value));
  }

  public long put(final String key, final float value) {
    return insertOrUpdateRecord(DATA_TYPE.FLOAT, key, String.valueOf(value));
  }


  public long put(final String key, final double value) {
    return insertOrUpdateRecord(DATA_TYPE.DOUBLE, key, String.valueOf(value));
  }

  public long put(final String key, final boolean value) {
    return insertOrUpdateRecord(DATA_TYPE.BOOLEAN, key, value ? "true" : "false");
  }

  public long put(final String key, final String value) {
    return insertOrUpdateRecord(DATA_TYPE.STRING, key, value);
  }

  /**
   * The below set of methods gives an integer, long, float and String value if they are available else gives the
   * default value associated with it.
   */
  public int optInt(final String key, final int defaultValue) {
    // The stored type column is not checked, only whether the text parses. For example, put("k",
    // 3L) then optInt("k", 0) gives 3. After put("k", 3000000000L) the parse overflows, and the
    // default is returned.
    int returnValue = defaultValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Integer.parseInt(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }

  public long optLong(final String key, final long defaultValue) {
    long returnValue = defaultValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Long.parseLong(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }

  public float optFloat(final String key, final float defaultValue) {
    float returnValue = defaultValue;

    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Float.parseFloat(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }

  public double optDouble(final String key, final double defaultValue) {
    double returnValue = defaultValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Double.parseDouble(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }


  public boolean optBoolean(final String key, final boolean defaultValue) {
    // Boolean.parseBoolean does not throw. Any non-empty text other than "true" (in any case)
    // gives false, not the default.
    boolean returnValue = defaultValue;

    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Boolean.parseBoolean(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }

  public String optString(final String key, final String defaultValue) {
    String returnValue = defaultValue;

    final ConfigDataRecord record = getRecordFromDb(key);
    // An empty stored string counts as absent, so the default is returned.
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = record.value;
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }
    return returnValue;
  }

  /**
   * The below set of methods gives an integer, long, float and String value if they are available else gives and exception
   *
   * @throws NoSuchFieldException is thown when the value cannot be found in the DB
   * @throws ClassCastException   if the value casting is not possible then this exception will be thrown
   */
  public int getIntOrThrow(final String key) throws NoSuchFieldException {
    int returnValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Integer.parseInt(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
        // The stored text does not parse as int, e.g. "1.5" written by put(key, float). It is
        // reported as ClassCastException, which is unchecked.
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      // A missing row and an empty stored value are treated alike.
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }

  public long getLongOrThrow(final String key) throws NoSuchFieldException {
    long returnValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Long.parseLong(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }

  public float getFloatOrThrow(final String key) throws NoSuchFieldException {
    float returnValue;

    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Float.parseFloat(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }


  public double getDoubleOrThrow(final String key) throws NoSuchFieldException {

    double returnValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = Double.parseDouble(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }

  public boolean getBooleanOrThrow(final String key) throws NoSuchFieldException {
    boolean returnValue;
    final ConfigDataRecord record = getRecordFromDb(key);
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        // This parse never throws, so the ClassCastException branch is not reached. Text other
        // than "true" gives false.
        returnValue = Boolean.parseBoolean(record.value);
      } catch (final Exception e) {
        Log.printStackTrace(e);
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }

  public String getStringOrThrow(final String key) throws NoSuchFieldException {
    String returnValue;

    final ConfigDataRecord record = getRecordFromDb(key);
    // An empty string stored with put(key, "") raises NoSuchFieldException here.
    if (record != null
        && !TextUtils.isEmpty(record.value)) {
      try {
        returnValue = record.value;
      } catch (final Exception e) {
        Log.printStackTrace(e);
        throw new ClassCastException("Invalid data-type of value for key " + key);
      }
    } else {
      throw new NoSuchFieldException("Value not found in DB for key " + key);
    }
    return returnValue;
  }

  /**
   * If the record is not availble it creates one, incase if a corresponding data exist then it performs an update operation
   */
  private synchronized long insertOrUpdateRecord(final DATA_TYPE dataType, final String recordKey, final String recordValue) {
    long rows = -1;

    //Check if the key is already present in the DB
    if (!TextUtils.isEmpty(recordKey)) {
      try {
        // Getting writable database handle
        final SQLiteDatabase db = this.getWritableDatabase();

        boolean doesRecordExist = false;
        final String[] selectionArgs = new String[1];
        //Array of values against the question mark given in the selection.
        selectionArgs[0] = recordKey;

        //Fetch the key column of the row with the key as specified by the selection
        final Cursor result = db.query(TABLE_NAME, new String[]{COL_KEY_NAME},
            COL_KEY_NAME + "=?", selectionArgs, null, null, null);
        // The lookup only chooses between insert and update. Both paths leave at most one row per
        // key.
        if (result != null) {
          if (result.moveToFirst()) {
            String keyName = result.getString(result.getColumnIndex(COL_KEY_NAME));
            doesRecordExist = recordKey.equalsIgnoreCase(keyName);

          }

          result.close();
        }

        final ContentValues values = new ContentValues();
        values.put(COL_TYPE, dataType.name());
        values.put(COL_KEY_NAME, recordKey);
        values.put(COL_VALUE, recordValue);

        // insertWithOnConflict with CONFLICT_REPLACE also covers a row added between the lookup
        // and this call.
        if (!doesRecordExist) {
          //Create the row
          rows = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
          //Update the row
          rows = db.update(TABLE_NAME, values,
              COL_KEY_NAME + "=?", selectionArgs);
        }

        //Close the Database
        db.close();
      } catch (final Exception e) {
        Log.printStackTrace(e);
      }
    }

    return rows;
  }

  /**
   * Method used to retrieve a record from the DB based on the key
   */
  private synchronized ConfigDataRecord getRecordFromDb(final String key) {
    ConfigDataRecord record = null;
    try {
      SQLiteDatabase db = this.getReadableDatabase();
      String[] selectionArgs = new String[1];
      selectionArgs[0] = key;


      Cursor result = db.query(TABLE_NAME, null,
          COL_KEY_NAME + "=?", selectionArgs, null, null, null);
      //Extract the result from the Cursor
      if (result != null) {
        if (result.moveToFirst()) {
          record = new ConfigDataRecord();
          record.key = key;
          record.value = result.getString(result.getColumnIndex(COL_VALUE));
          record.datatype = result.getString(result.getColumnIndex(COL_TYPE));
          record.timestamp = result.getString(result.getColumnIndex(COL_MODIFIED_TIMESTAMP));
        }
        result.close();
      }
      db.close();
    } catch (Exception e) {
      record = null;
      Log.printStackTrace(e);
    }

    return record;
  }

  /**
   * Returns null, not an empty list, when the table is empty or the query fails.
   */
  public synchronized List<ConfigDataRecord> getAllRecords() {
    List<ConfigDataRecord> allEnties = null;
    try {
      SQLiteDatabase db = this.getReadableDatabase();

      //Fetch all the rows of the table
      Cursor result = db.query(TABLE_NAME, null,
          null, null, null, null, null);
      //Extract the result from the Cursor
      if (result != null) {
        if (result.moveToFirst()) {
          allEnties = new ArrayList<ConfigDataRecord>();
          do {
            ConfigDataRecord record = new ConfigDataRecord();
            record.key = result.getString(result.getColumnIndex(COL_KEY_NAME));
            record.value = result.getString(result.getColumnIndex(COL_VALUE));
            record.datatype = result.getString(result.getColumnIndex(COL_TYPE));
            record.timestamp = result.getString(result.getColumnIndex(COL_MODIFIED_TIMESTAMP));
            allEnties.add(record);
          } while (result.moveToNext());
        }
        result.close();
      }
      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
    }

    return allEnties;
  }

  /**
   * Updates only and never inserts. Returns 0 when the key has no row, and -1 on an exception such
   * as a null dataType.
   */
  public synchronized int updateRecord(DATA_TYPE dataType, String key, String value) {
    SQLiteDatabase db;
    int count = -1;
    try {
      // Getting writable database handle
      db = this.getWritableDatabase();
      final String[] selectionArgs = new String[1];
      //Array of values against the question mark given in the selection.
      selectionArgs[0] = key;

      final ContentValues values = new ContentValues();
      values.put(COL_TYPE, dataType.name());
      values.put(COL_KEY_NAME, key);
      values.put(COL_VALUE, value);

      count = db.update(
          TABLE_NAME,
          values,
          COL_KEY_NAME + " = ?",
          selectionArgs
      );
      // Closing the Database
      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
    }
    return count;
  }

  public static class ConfigDataRecord {
    public String key;
    public String value;
    public String datatype;
    public String timestamp;

    @Override
    public String toString() {
      return "ConfigDataRecord{" +
          "key='" + key + '\'' +
          ", value='" + value + '\'' +
          ", datatype='" + datatype + '\'' +
          ", timestamp='" + timestamp + '\'' +
          '}';
    }
  }

  /**
   * If needed we can delete the record from the DB using the key
   *
   * @param recordKey The key-value pair will be deleted based on the recordKey
   * @return true if successfully deleted any row, else false
   */
  public synchronized boolean deleteRecordFromDb(final String recordKey) {
    boolean isRecordDeleted = false;
    if (!TextUtils.isEmpty(recordKey)) {
      try {
        // Getting writable database handle
        final SQLiteDatabase db = this.getWritableDatabase();

        if (db.delete(TABLE_NAME,
            COL_KEY_NAME + "=?",
            new String[]{recordKey}) > 0) {
          isRecordDeleted = true;
        }

        //Close the Database
        db.close();
      } catch (Exception e) {
        Log.printStackTrace(e);
      }
    }
    return isRecordDeleted;
  }

  /**
   * Deletes all the records from the DB
   */
  public synchronized void DELETE_ALL_RECORDS_FROM_DB() {
    try {
      // Getting writable database handle
      final SQLiteDatabase db = this.getWritableDatabase();

      db.delete(TABLE_NAME,
          null,
          null);

      //Close the Database
      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
    }
  }

  /**
   * Returns all the entries present in the config DB
   * @return Bundle
   */
  public synchronized Bundle getAllSettings() {
    // Returns null when the table is empty or the query fails. Rows whose type name matches no
    // DATA_TYPE are skipped.
    Bundle settings = null;
    Cursor cursor = null;
    try {
      SQLiteDatabase db = this.getReadableDatabase();
      cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

      if(cursor != null) {
        if(cursor.moveToFirst()) {
          settings = new Bundle();
          // A value that fails to parse ends the loop in the catch. The bundle built so far is
          // still returned, missing that row and all rows after it.
          do {
            String key = cursor.getString(cursor.getColumnIndex(COL_TYPE));

            if(key.equals(DATA_TYPE.STRING.name())) {
              settings.putString(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            } else if (key.equals(DATA_TYPE.INT.name())) {
              settings.putInt(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)),
                  Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
            } else if(key.equals(DATA_TYPE.FLOAT.name())) {
              settings.putFloat(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Float.parseFloat(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
            } else if(key.equals(DATA_TYPE.LONG.name())) {
              settings.putLong(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Long.parseLong(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
            } else if (key.equals(DATA_TYPE.DOUBLE.name())) {
              settings.putDouble(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Double.parseDouble(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
            } else if(key.equals(DATA_TYPE.BOOLEAN.name())) {
              settings.putBoolean(cursor.getString(cursor.getColumnIndex(COL_KEY_NAME)), Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COL_VALUE))));
            }

          } while (cursor.moveToNext());
        }

        cursor.close();
      }

      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
      if (cursor != null) {
        cursor.close();
      }
    }

    return settings;
  }

  /*
    method to update multiple configDataRecords
   */
  public synchronized void updateSettings(List<ConfigDataRecord> settingsList) {
    // A null or empty list does nothing. There is no transaction, so an exception part way leaves
    // the earlier updates and inserts in place.
    if (settingsList != null && settingsList.size() > 0) {
      SQLiteDatabase db;
      try {
        db = this.getWritableDatabase();

        // keys are bound as arguments instead of being written into the query
        StringBuilder keyList = new StringBuilder();
        String[] keyArgs = new String[settingsList.size()];
        // One "?" per record, e.g. three records give "?, ?, ?". This keeps the placeholder count
        // equal to keyArgs.length.
        for (int i = 0; i < settingsList.size(); i++) {
          keyArgs[i] = String.valueOf(settingsList.get(i).key);
          if (i == (settingsList.size() - 1)) {
            keyList.append("?");
          } else {
            keyList.append("?, ");
          }
        }

        String selectQuery = "SELECT * FROM " + TABLE_NAME +
            " WHERE " + COL_KEY_NAME + " IN (" + keyList.toString() + ");";

        Cursor cursor = db.rawQuery(selectQuery, keyArgs);

        List<String> updatedKeys = new ArrayList();

        if (cursor.moveToFirst()) {
          do {
            String key = cursor.getString(cursor.getColumnIndex(COL_KEY_NAME));
            // Each matching row is updated once per record with that key. With duplicate keys in
            // the list, the last record's value wins.
            for (ConfigDataRecord configDataRecord : settingsList) {
              if (configDataRecord.key.equals(key)) {
                ContentValues values = new ContentValues();
                values.put(COL_TYPE, configDataRecord.datatype);
                values.put(COL_KEY_NAME, configDataRecord.key);
                values.put(COL_VALUE, configDataRecord.value);
                db.update(
                    TABLE_NAME,
                    values,
                    COL_KEY_NAME + " = ?",
                    new String[] {key}
                );
                updatedKeys.add(configDataRecord.key);
              }
            }

          } while (cursor.moveToNext());
        }

        cursor.close();

        // if some keys were not updated insert them
        if (updatedKeys.size() != settingsList.size()) {
          for (ConfigDataRecord configDataRecord : settingsList) {
            if (!updatedKeys.contains(configDataRecord.key)) {
              ContentValues values = new ContentValues();
              values.put(COL_TYPE, configDataRecord.datatype);
              values.put(COL_KEY_NAME, configDataRecord.key);
              values.put(COL_VALUE, configDataRecord.value);
              // A repeated key among the inserts replaces the earlier row, because of the table's
              // ON CONFLICT REPLACE. At most one row per key remains.
              db.insert(TABLE_NAME, null, values);
            }
          }
        }
        db.close();
      }
      catch (Exception e) {
        Log.printStackTrace(e);
      }
    }
  }

  public synchronized void deleteDynamicFrequency(String db_keys_to_delete) {
    Log.i(TAG, " deleteDynamicFrequency -- start ");
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      // Null, empty or comma-only input yields no keys, and nothing is deleted.
      String[] keyArgs = parseKeyList(db_keys_to_delete);
      if (keyArgs.length > 0) {
        StringBuilder keyList = new StringBuilder();
        for (int i = 0; i < keyArgs.length; i++) {
          // Builds "?" then ", ?" per key, e.g. two keys give "?, ?".
          keyList.append(i == 0 ? "?" : ", ?");
        }
        db.delete(TABLE_NAME,
            COL_KEY_NAME + " IN (" + keyList.toString() + ")",
            keyArgs);
      }
      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
      Log.e(TAG, " error in deleteDynamicFrequency ");
    }
  }

  /**
   * Splits a comma separated list of keys, given as quoted or plain values, into individual keys
   */
  private static String[] parseKeyList(final String keys) {
    final List<String> parsed = new ArrayList<String>();
    if (keys == null) {
      return new String[0];
    }
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false;
    boolean hadQuotes = false;
    final int length = keys.length();
    for (int i = 0; i < length; i++) {
      final char c = keys.charAt(i);
      if (inQuotes) {
        if (c == '\'') {
          if (i + 1 < length && keys.charAt(i + 1) == '\'') {
            current.append('\'');
            i++;
          } else {
            inQuotes = false;
          }
        } else {
          current.append(c);
        }
      } else if (c == '\'') {
        inQuotes = true;
        hadQuotes = true;
      } else if (c == ',') {
        // Empty unquoted entries, as in "a,,b", are skipped. A quoted empty entry '' is kept as
        // the empty key.
        if (hadQuotes || current.length() > 0) {
          parsed.add(current.toString());
        }
        current = new StringBuilder();
        hadQuotes = false;
      } else if (!Character.isWhitespace(c)) {
        current.append(c);
      }
    }
    // Adds the last entry, which has no trailing comma. An unclosed quote keeps everything after
    // it in this key.
    if (hadQuotes || current.length() > 0) {
      parsed.add(current.toString());
    }
    return parsed.toArray(new String[parsed.size()]);
  }

  public synchronized void deleteAllDynamicFrequencies() {
    Log.i(TAG, " deleteAllDynamicFrequency -- start ");
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      // In LIKE, "_" matches any single character and ASCII letters match regardless of case. Keys
      // like "DYNAMICxFREQy1" are deleted too.
      String deleteQuery = "DELETE FROM " + TABLE_NAME +
          " WHERE " + COL_KEY_NAME + " LIKE  '%dynamic_freq_%';";
      db.execSQL(deleteQuery);
      db.close();
    } catch (Exception e) {
      Log.printStackTrace(e);
      Log.e(TAG, " error in deleteAllDynamicFrequency ");
    }
  }
}
