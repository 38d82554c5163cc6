/*
 * Keeps per-user cache content in the t_cache table, one logical entry per pair of user id and
 * UserCacheType. Every statement matches on those two columns and passes the type's number as a
 * string argument. insertOrUpdate first calls checkExits, then either update or insert.
 * getUserCache reads rows through the inherited query helper with the inner DataTransfer mapper,
 * and the db handle comes from AbstractBaseDao.
 */
package com.calratro.iot.user.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户缓存数据表操作
 */
public class CacheDao extends AbstractBaseDao {
    /** 缓存表名 **/
    public static final String TABLE = "t_cache";
    /** 标识 **/
    public static final String COLUM_ID = "id";
    /** 缓存类型 **/
    public static final String COLUM_TYPE = "type";
    /** 缓存内容 **/
    public static final String COLUM_CONTENT = "content";
    /** 用户标识 **/
    public static final String COLUM_USERID = "userid";


    /**
     * 新增一条记录
     *
     * @param userId 用户标识
     * @param type   缓存类型
     * @param content 缓存内容
     * @return 如果插入成功则返回该记录位置的整型值，否则返回-1
     */
    public long insert(String userId, UserCacheType type, String content) {

        ContentValues contentValues = new ContentValues();
        // Stored as the type's number in text form, the same form the where arguments below use.
        contentValues.put(COLUM_TYPE, String.valueOf(type.getType()));
        contentValues.put(COLUM_CONTENT, content);
        contentValues.put(COLUM_USERID, userId);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return db.insert(TABLE, null, contentValues);
    }

    /**
     * 新增或更新一条记录
     *
     * @param userId 用户标识
     * @param type   缓存类型
     * @param content 缓存内容
     * @return 更新时返回受影响的行数；插入时如果成功则返回该记录位置的整型值，否则返回-1
     */
    public long insertOrUpdate(String userId, UserCacheType type, String content) {
        // Going through this method rather than insert directly keeps one row per user and type.
        if (checkExits(userId, type)) {
            return update(userId, type, content);
        } else {
            return insert(userId, type, content);
        }

    }

    /**
     * Replaces only the content of every row matching the user and type and returns how many
     * changed; 0 means no such row existed, and nothing is inserted.
     */
    public int update(String userId, UserCacheType type, String content) {
        ContentValues updateValues = new ContentValues();

        updateValues.put(COLUM_CONTENT, content);
        String whereClause = COLUM_USERID + "=? AND " + COLUM_TYPE + "=?";
        return db.update(TABLE, updateValues, whereClause, new String[]{userId, String.valueOf(type.getType())});
    }


    /**
     * 检查记录是否存在
     *
     * @param userId 用户标识
     * @param type 缓存类型
     * @return true 存在， false 不存在
     */
    public boolean checkExits(String userId, UserCacheType type) {
        boolean exists = false;
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE, new String[]{COLUM_ID}, COLUM_USERID + "=? AND " + COLUM_TYPE + "=?", new String[]{userId, String.valueOf(type.getType())}, null, null, null);

            // A freshly returned cursor sits before its first row, so this check passes on to
            // moveToFirst and the row count.
            if (cursor == null || cursor.isFirst()) {
                return false;
            }

            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                exists = true;
            }

        } catch (Exception e) {
            // Query errors are logged and reported as not existing, so insertOrUpdate then
            // inserts.
            DebugUtil.error("checkExits", e.getMessage(), e);
        } finally {
            // Runs even after the early return above, so closeCursor is called on every path.
            closeCursor(cursor);
        }

        return exists;
    }

    /**
     * 根据userId和type获取userCache
     *
     * @param userId 用户标识
     * @param type 缓存类型
     * @return 缓存记录，不存在时返回null
     */
    public UserCacheVo getUserCache(String userId, UserCacheType type) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?", TABLE, COLUM_USERID, COLUM_TYPE);
        List<UserCacheVo> userCaches = new ArrayList<UserCacheVo>();
        query(sql, userCaches, new DataTransfer(), new String[]{userId, String.valueOf(type.getType())});
        // If direct insert calls have left several rows for the same pair, only the first matching
        // row is used.
        if (userCaches.size() > 0) {
            return userCaches.get(0);
        } else {
            return null;
        }
    }


    /**
     * 删除缓存
     *
     * @param userId 用户标识
     * @param type 缓存类型
     *
     * @return false 失败， true 成功
     */
    public boolean delete(String userId, UserCacheType type) {
        // True only when at least one row was removed; deleting a missing entry returns false.
        return db.delete(TABLE, COLUM_USERID + "=? AND " + COLUM_TYPE + "=?", new String[]{userId, String.valueOf(type.getType())}) > 0;
    }



    /**
     * 内部私有方法, 实现数据由Cursor到对象的映射
     */
    class DataTransfer implements CursorTransferable<UserCacheVo> {
        @Override
        public UserCacheVo toObject(Cursor cursor) {
            UserCacheVo data = new UserCacheVo();
            // The userid column is not mapped, so returned objects carry only id, type and
            // content.
            data.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUM_ID)));
            // Converts the stored number back through UserCacheType.getType.
            data.setCacheType(UserCacheType.getType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUM_TYPE))));
            data.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_CONTENT)));
            return data;
        }
    }
}
