package com.calratro.iot.user.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息数据表操作
 */
public class MessageDao extends AbstractBaseDao {
    /** 消息表名 **/
    public static final String TABLE = "t_message";
    /** 标识 **/
    public static final String COLUM_ID = "id";
    /** 消息标识 **/
    public static final String COLUM_MESSAGEID = "messageid";
    /** 消息标题 **/
    public static final String COLUM_TITLE = "title";
    /** 消息内容 **/
    public static final String COLUM_CONTENT = "content";
    /** 消息类型 **/
    public static final String COLUM_TYPE = "type";
    /** 用户标识 **/
    public static final String COLUM_USERID = "userid";
    /** 阅读状态 **/
    public static final String COLUM_READSTATE = "readstate";
    /** 信息状态 **/
    public static final String COLUM_STATE = "state";
    /** 发送时间 **/
    public static final String COLUM_TIME = "time";

    /**
     * 新增一条记录
     *
     * @param userId 用户标识
     * @param type 消息类型
     * @param messageId 消息标识
     * @param title 消息标题
     * @param content 消息内容
     * @param state 信息状态
     * @param time 发送时间
     * @return 如果插入成功则返回该记录位置的整型值，否则返回-1
     */
    public long insert(String userId, int type, String messageId, String title, String content, int state, long time) {
        // Inserts unconditionally; checkExits is the way to avoid storing the same message id
        // twice for a user and type.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUM_MESSAGEID, messageId);
        contentValues.put(COLUM_TITLE, title);
        contentValues.put(COLUM_CONTENT, content);
        contentValues.put(COLUM_STATE, state);
        // New messages always start unread (0); 1 marks them read.
        contentValues.put(COLUM_READSTATE,0);
        contentValues.put(COLUM_TIME, time);
        contentValues.put(COLUM_TYPE, type);
        contentValues.put(COLUM_USERID, userId);

        return db.insert(TABLE, null, contentValues);
    }

    /**
     * 将某条未读消息更新为已读
     *
     * @param userId 用户标识
     * @param messageId 消息标识
     * @param type 消息类型
     *
     * @return true 成功， false 失败
     */
    public boolean updateReadState(@NonNull String userId,@NonNull String messageId,@NonNull int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUM_READSTATE, 1);
        // Matches only unread rows, so it returns false when the message is already read or does
        // not exist.
        return db.update(TABLE, contentValues, COLUM_USERID + "=? AND " + COLUM_MESSAGEID + "=? AND " + COLUM_TYPE + "=? AND "+ COLUM_READSTATE+"=?", new String[]{userId, messageId, String.valueOf(type),"0"}) > 0;
    }


    /**
     * 根据用户id更新阅读状态
     *
     * @param userId 用户标识
     * @param type 消息类型
     *
     * @return true 成功， false 失败
     */
    public boolean updateReadState(@NonNull String userId,@NonNull int type) {
        // Counting unread rows first makes a call with nothing unread return true, where an update
        // touching 0 rows would report false.
        if(getNewMessageCount(userId, type) > 0){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUM_READSTATE, 1);
            return db.update(TABLE, contentValues, COLUM_USERID + "=? AND " + COLUM_TYPE + "=? AND "+ COLUM_READSTATE+"=?", new String[]{userId,String.valueOf(type),"0"}) > 0;
        }
        return true;
    }

    /**
     * 删除
     *
     * @param userId 用户标识
     * @param type 消息类型
     *
     * @return true 成功    false 失败
     */
    public boolean delete(@NonNull String userId,@NonNull int type) {
        // False when nothing was deleted, including when the user had no messages of this type.
        return db.delete(TABLE, COLUM_USERID + "=? AND " + COLUM_TYPE + "=?", new String[]{userId, String.valueOf(type)}) > 0;
    }
    /**
     * 删除用户所有消息数据
     *
     * @param userId 用户标识
     *
     * @return  true 成功    false 失败
     */
    public boolean delete(@NonNull String userId) {
        return db.delete(TABLE, COLUM_USERID +"=?", new String[]{userId}) > 0;
    }

    /**
     * 检查记录是否存在
     *
     * @param userId 用户标识
     * @param messageid 消息标识
     * @param type 消息类型
     *
     * @return true 存在, false 不存在
     */
    public boolean checkExits(@NonNull String userId,@NonNull String messageid,@NonNull int type) {
        boolean exists = false;
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE, new String[]{COLUM_MESSAGEID}, COLUM_USERID + "=? AND " + COLUM_MESSAGEID + "=? AND " + COLUM_TYPE + "=?", new String[]{userId,messageid,String.valueOf(type)},null,null,null);

            // A fresh cursor sits before the first row, so isFirst() is false here and the count
            // below decides.
            if(cursor == null || cursor.isFirst()){
                return false;
            }

            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                exists = true;
            }

        } catch (Exception e) {
            // Query errors are logged and reported as "does not exist".
            DebugUtil.error("checkExits", e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return exists;
    }

    /**
     * 获取某用户最新的一条消息
     *
     * @param userId 用户标识
     * @param type 消息类型
     * @return 最新消息，没有消息时返回null
     */
    public NotifiesVO getMessageByUserId(@NonNull String userId,@NonNull int type) {
        // getMessages sorts by time descending, so the first entry is the newest; messages with
        // equal times come in no defined order.
        List<NotifiesVO> notifiesVOList = getMessages(userId, type);
        if(notifiesVOList.size() < 1){
            return null;
        }
        return notifiesVOList.get(0);
    }

    /**
     * 获取某用户所有消息数据
     *
     * @param userId 用户标识
     * @param type 消息类型
     *
     * @return 所有消息列表
     */
    public List<NotifiesVO> getMessages(@NonNull String userId,@NonNull int type) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC", TABLE, COLUM_USERID, COLUM_TYPE,COLUM_TIME);
        List<NotifiesVO> notifiesVOList = new ArrayList<NotifiesVO>();
        query(sql, notifiesVOList, new DataTransfer(),new String[]{userId, String.valueOf(type)});
        return notifiesVOList;
    }

    /**
     * 获取某用户未读消息数目
     *
     * @param userId 用户标识
     * @param type 消息类型
     *
     * @return 未读消息数目
     */
    public int getNewMessageCount(@NonNull String userId,@NonNull int type) {
        List<NotifiesVO> notifiesVOList = getNewMessages(userId, type);

        // Counts by loading every unread row, so the cost grows with the number of unread
        // messages.
        return notifiesVOList == null ? 0:notifiesVOList.size();
    }


    /**
     * 获取某用户未读消息列表
     *
     * @param userId 用户标识
     * @param type 消息类型
     *
     * @return 所有未读消息列表
     */
    public List<NotifiesVO> getNewMessages(@NonNull String userId,@NonNull int type) {
        // Read state is bound as "0"; INTEGER affinity converts it, so the match is against
        // numeric 0.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s = ? ORDER BY %s DESC", TABLE, COLUM_USERID, COLUM_TYPE,COLUM_READSTATE,COLUM_TIME);
        List<NotifiesVO> notifiesVOList = new ArrayList<NotifiesVO>();
        query(sql, notifiesVOList, new DataTransfer(),new String[]{userId, String.valueOf(type), "0"});
        return notifiesVOList;
    }

    /**
     * 内部私有方法, 实现数据由Cursor到对象的映射
     */
    class DataTransfer implements CursorTransferable<NotifiesVO> {
        @Override
        public NotifiesVO toObject(Cursor cursor) {
            NotifiesVO data = new NotifiesVO();
            // The id holds the message id, not the row id. Read state and user id are not mapped,
            // so results cannot tell read from unread.
            data.setId(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_MESSAGEID)));
            data.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_TITLE)));
            data.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_CONTENT)));
            data.setCtime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUM_TIME)));
            data.setState(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_STATE)));
            data.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUM_TYPE)));
            return data;
        }
    }
}
