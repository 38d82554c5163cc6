/*
 * Creates the local SQLite database file and five tables: messages, message versions, processed
 * messages, the user cache and timing tasks. onCreate builds each CREATE TABLE statement only when
 * checkTableExist finds no table of that name in sqlite_master, so it can run again on an existing
 * database. onUpgrade reuses it whenever the version changes. Column names of t_message and
 * t_cache come from the MessageDao and CacheDao constants, which keeps the DAO queries and the
 * schema in step. The other tables use literal names.
 */
package com.calratro.iot.user.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.third.database.BaseDBHelper;

/**
 * 本地数据库
 */
public class DBHelper extends BaseDBHelper {
    /**
     * 数据库名称
     **/
    private static final String DATABASE_NAME = "GDC_Iot_User_Data.db";
    /**
     * 数据库版本
     **/
    private static final int DATABASE_VERSION = 1;

    /**
     * Opens or creates the named database at version 1; raising DATABASE_VERSION is what triggers
     * onUpgrade.
     */
    public DBHelper(Context context) {
        // CursorFactory设置为null,使用默认值
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Base setup runs before any table is created.
        super.onCreate(db);
        // 消息表
        if (!checkTableExist(db, MessageDao.TABLE)) {
            // Column names must match the MessageDao constants, since its queries select and
            // update by those names.
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append(MessageDao.TABLE).append("(");
            sql.append(MessageDao.COLUM_ID).append(" INTEGER primary key autoincrement,");
            sql.append(MessageDao.COLUM_MESSAGEID).append(" varchar(50),");
            sql.append(MessageDao.COLUM_TITLE).append(" varchar(50),");
            sql.append(MessageDao.COLUM_CONTENT).append(" text,");
            sql.append(MessageDao.COLUM_READSTATE).append(" INTEGER,");
            sql.append(MessageDao.COLUM_STATE).append(" INTEGER,");
            sql.append(MessageDao.COLUM_TIME).append(" INTEGER,");
            sql.append(MessageDao.COLUM_TYPE).append(" INTEGER,");
            sql.append(MessageDao.COLUM_USERID).append(" varchar(25))");
            db.execSQL(sql.toString());
        }

        // 消息版本表
        if (!checkTableExist(db, "t_message_version")) {
            // Table and column names are literals here, so any code using this table must spell
            // them the same way.
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append("t_message_version").append("(");
            sql.append("id").append(" INTEGER primary key autoincrement,");
            sql.append("type").append(" INTEGER,");
            sql.append("version").append(" INTEGER,");
            sql.append("userid").append(" varchar(25))");
            db.execSQL(sql.toString());
        }

        // 已处理消息表
        if (!checkTableExist(db, "t_message_processed")) {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append("t_message_processed").append("(");
            sql.append("id").append(" INTEGER primary key autoincrement,");
            sql.append("messageid").append(" varchar(50),");
            sql.append("title").append(" varchar(50),");
            sql.append("content").append(" text,");
            sql.append("time").append(" INTEGER,");
            sql.append("readstate").append(" INTEGER,");
            sql.append("createtime").append(" INTEGER,");
            sql.append("type").append(" INTEGER,");
            sql.append("userid").append(" varchar(25))");
            db.execSQL(sql.toString());
        }

        // 用户缓存表
        if (!checkTableExist(db, CacheDao.TABLE)) {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append(CacheDao.TABLE).append("(");
            sql.append(CacheDao.COLUM_ID).append(" INTEGER primary key autoincrement,");
            // Declared INTEGER while CacheDao binds the type as text; SQLite's integer affinity
            // stores numeric text as an integer and applies the same conversion when comparing, so
            // lookups by type still match.
            sql.append(CacheDao.COLUM_TYPE).append(" INTEGER,");
            sql.append(CacheDao.COLUM_CONTENT).append(" text,");
            sql.append(CacheDao.COLUM_USERID).append(" varchar(25))");
            db.execSQL(sql.toString());
        }
        // 任务计划表
        if (!checkTableExist(db, "t_timing_task")) {
            // Every column here except the id is text, including week, time and state.
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append("t_timing_task").append("(");
            sql.append("id").append(" INTEGER primary key autoincrement,");
            sql.append("device_id").append(" varchar(25),");
            sql.append("week").append(" varchar(25),");
            sql.append("time").append(" varchar(25),");
            sql.append("state").append(" varchar(10)");
            sql.append(")");
            db.execSQL(sql.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        if (oldVersion != newVersion) {
            // Running onCreate again only adds tables that are missing; existing tables keep their
            // columns and data.
            onCreate(db);
        }
    }

    /**
     * 检查表是否存在
     */
    private boolean checkTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Looks the name up in the sqlite_master catalogue with a bound argument.
            cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' and name=?", new String[]{tableName});
            if (cursor.getCount() != 0) {
                result = true;
            }
        } catch (Exception ex) {
            // An error counts as absent, so onCreate then attempts the CREATE TABLE.
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

}
