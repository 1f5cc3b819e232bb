/*
 * Stores color modes in SQLite by Java-serializing each LEDColorEntity into a blob keyed by its
 * save time in the LED_NAME column. Every method goes through the DBHelper singleton. Saves insert
 * a row, updates delete every row with that key and then insert one, and deletes remove rows by
 * key. Reads deserialize each blob back into an entity. Errors are printed and swallowed, so
 * callers get no signal of failure.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.util.DBHelper;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * LEDDbBiz.java : <br />
 * SQLite Biz
 */
public class LEDDbBiz {
    /**
     * Passed to DBHelper.getInstance on every call. The database is opened per call rather than
     * held by this class.
     */
    Context context;

    public LEDDbBiz(Context context) {
        super();
        this.context = context;
    }

    /**
     * saveColorObject(保存色彩模式)
     *
     * @param  led
     */
    public void saveColorObject(LEDColorEntity led) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(led);
            // The stream is flushed before toByteArray so the buffered object bytes are included
            // in the blob.
            objectOutputStream.flush();
            byte data[] = arrayOutputStream.toByteArray();
            objectOutputStream.close();
            arrayOutputStream.close();
            DBHelper dbhelper = DBHelper.getInstance(context);
            SQLiteDatabase database = dbhelper.getWritableDatabase();
            String insertSql = "insert into "+ DBHelper.TABLE_NAME+" ( "+ DBHelper.LED_NAME +" , "+ DBHelper.COLOR_ROW_NAME +" ) " + "values" + "(?, ?)";
            Log.i("TAG", "CUN.SQL:" + insertSql);
            // The key is led.getSaveTime(), bound as a parameter. This method does not check for
            // an existing row, so saving the same entity twice inserts two rows.
            database.execSQL(insertSql, new Object[]{led.getSaveTime(), data});
            // Each write method closes the database when it finishes, and the next call reopens it
            // through the helper.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAllObject(获取全部色彩模式)
     */
    public List<LEDColorEntity> getAllObject() {
        List<LEDColorEntity> list = new ArrayList<LEDColorEntity>();
        DBHelper dbhelper = DBHelper.getInstance(context);
        SQLiteDatabase database = dbhelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + DBHelper.TABLE_NAME, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte data[] = cursor.getBlob(cursor.getColumnIndex(DBHelper.COLOR_ROW_NAME));
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
                // Decoding is caught per row, so a blob that cannot be read is skipped and the
                // remaining rows still load.
                try {
                    ObjectInputStream inputStream = new ObjectInputStream(arrayInputStream);
                    LEDColorEntity led = (LEDColorEntity) inputStream.readObject();
                    list.add(led);
                    inputStream.close();
                    arrayInputStream.close();
                    LogUtil.i(GlobalConsts.LOG_TAG, "----========getledcolorentity===========---------");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            return list;
        }
        return list;
    }

    /**
     * updateObjectFromLedName(根据LED名更新色彩模式)
     *
     * @param  led
     */
    public void updateObjectFromLedName(LEDColorEntity led) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(led);
            objectOutputStream.flush();
            byte data[] = arrayOutputStream.toByteArray();
            objectOutputStream.close();
            arrayOutputStream.close();
            DBHelper dbhelper = DBHelper.getInstance(context);
            SQLiteDatabase database = dbhelper.getWritableDatabase();
            // Deleting then inserting replaces any rows with this key by one row. When nothing
            // matches, it acts as a plain insert. The two statements are not in a transaction, so
            // a failure between them leaves the key with no row.
            database.delete(DBHelper.TABLE_NAME, DBHelper.LED_NAME + " = ?", new String[]{led.getSaveTime()});
            String insertSql = "insert into "+ DBHelper.TABLE_NAME+" ( "+ DBHelper.LED_NAME +" , "+ DBHelper.COLOR_ROW_NAME +" ) " + "values" + "(?, ?)";
            Log.i("TAG", "CUN.SQL:" + insertSql);
            database.execSQL(insertSql, new Object[]{led.getSaveTime(), data});
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deleteObjectFromLedName(删除色彩模式)
     *
     * @param  led
     */
    public void deleteObjectFromLedName(LEDColorEntity led) {
        try {
            DBHelper dbhelper = DBHelper.getInstance(context);
            SQLiteDatabase database = dbhelper.getWritableDatabase();
            // Uses the same save-time key as the update, so this removes every row saved under
            // that time.
            database.delete(DBHelper.TABLE_NAME, DBHelper.LED_NAME + "= ?", new String[]{led.getSaveTime()});
            database.close();
            Log.i(GlobalConsts.LOG_TAG, "delete success!");
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }

    /**
     * 清空表
     */
    public void clearFeedTable() {
        try {
            String sql = "DELETE FROM " + DBHelper.TABLE_NAME + ";";
            // sqlite_sequence holds the AUTOINCREMENT counters, so setting seq to 0 makes new row
            // ids start from 1 again. If the table has no entry there, the update changes nothing.
            String sql2 = "update sqlite_sequence set seq=0 where name='"+ DBHelper.TABLE_NAME +"'";
            DBHelper dbhelper = DBHelper.getInstance(context);
            SQLiteDatabase database = dbhelper.getWritableDatabase();
            database.execSQL(sql);
            database.execSQL(sql2);
            database.close();
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * getObjectListFromLedName(根据LED名获取色彩模式)
     *
     * @param  ledName
     */
    public List<LEDColorEntity> getObjectListFromLedName(String ledName) {
        List<LEDColorEntity> list = new ArrayList<LEDColorEntity>();
        Cursor cursor = null;
        try {
            DBHelper dbhelper = DBHelper.getInstance(context);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            String sql = "select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.LED_NAME + " = ?";
            Log.i(GlobalConsts.LOG_TAG, "SQL:" + sql);
            // String.valueOf turns a null ledName into the text null, so a null argument matches
            // rows whose key is that text.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(ledName)});
            if (cursor != null) {
                // A single try surrounds the whole loop, so the first row that fails to decode
                // ends the read. Rows decoded before it are still returned, and finally closes the
                // cursor.
                while (cursor.moveToNext()) {
                    byte data[] = cursor.getBlob(cursor.getColumnIndex(DBHelper.COLOR_ROW_NAME));
                    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
                    ObjectInputStream inputStream = new ObjectInputStream(arrayInputStream);
                    LEDColorEntity led = (LEDColorEntity) inputStream.readObject();
                    list.add(led);
                    LogUtil.i(GlobalConsts.LOG_TAG, "---------------------------------------------------");
                    inputStream.close();
                    arrayInputStream.close();
                }
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.i(GlobalConsts.LOG_TAG, "list.size:" + list.size());
        return list;
    }
}
