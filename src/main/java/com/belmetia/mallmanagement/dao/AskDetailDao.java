/*
 * Data access for stored customer-service chat messages in the AskDetail table. Almost every query
 * is scoped by user (userIdForDB) and mall, and usually by groupId too. Messages are read back in
 * id order, counted and marked read through the isRead flag, and have their send status or content
 * changed by row id. The helper is kept as a field so updateImageContent can run a bound-argument
 * statement directly on the writable database.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服消息对话
 */
public class AskDetailDao extends BaseDaoImpl<AskDetailEntity> {

    /**
     * This is the same helper handed to the base class. It is used where an UPDATE needs bound
     * arguments.
     */
    private final SQLiteOpenHelper dbHelper;

    public AskDetailDao(Context context) {
        // Builds the app's own DBHelper from the context and passes it to the other constructor,
        // so the field and the base class share one helper.
        this(new DBHelper(context));
    }

    public AskDetailDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        this.dbHelper = dbHelper;
    }

    public ArrayList<AskDetailEntity> getAll() {
        return find();
    }

    public boolean add(AskDetailEntity entity) {
        this.insert(entity);
        // Returns true whatever insert returns. Use addAttachId when the insert result is needed.
        return true;
    }

    public long addAttachId(AskDetailEntity entity) {
        // Returns the long value that insert returns.
        return this.insert(entity);
    }

    @Override
    public void insertAll(ArrayList<AskDetailEntity> entitys) {
        super.insertAll(entitys);
    }

    @Override
    public List<AskDetailEntity> rawQuery(String sql, String[] selectionArgs) {
        return super.rawQuery(sql, selectionArgs);
    }

    public List<AskDetailEntity> findAll(String groupId, String userId, String mallId) {
        // Matches on group, user and mall and sorts by ascending id.
        return find(null, "groupId=? and userIdForDB=? and mallId = ?", new String[]{groupId, userId, mallId}, null, null, "id asc", null);
    }

    public void deleteMessage(String groupId, String userId, String mallId) {
        delete("groupId=? and userIdForDB=? and mallId=?", new String[]{groupId, userId, mallId});
    }

    public AskDetailEntity findLastOne(String groupId, String userId, String mallId) {
        return findLastOne(null, "groupId=? and userIdForDB=? and mallId=?", new String[]{groupId, userId, mallId}, null, null, "id asc", null);
    }


    /**
     * 获取未读消息数量
     *
     * @param groupId
     * @param userId
     * @return
     */
    public int getUnreadNumDao(String groupId, String userId, String mallId) {
        // Only rows with isRead = 0 for this exact group, user and mall are selected. getUnreadNum
        // turns that query into the returned count.
        String sql = "select * from AskDetail where isRead = 0 and groupId = '" + groupId + "' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        return getUnreadNum(sql, null);
    }

    public int getUnreadNumFuzzy(String groupId, String userId, String mallId) {
        // LIKE with % on both sides matches any groupId that contains the given text. For example,
        // "12" matches "12", "120" and "312", so counts from several groups can add together.
        String sql = "select * from AskDetail where isRead = 0 and groupId like '%" + groupId + "%' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        return getUnreadNum(sql, null);
    }

    /**
     * 更新未读消息数量
     *
     * @param groupId
     * @param userId
     */
    public void updateUnreadNum(String groupId, String userId, String mallId) {
        // Sets every matching message to isRead = 1. After this, getUnreadNumDao for the same
        // group, user and mall counts none of them.
        String sql = "update AskDetail set isRead = 1 where groupId = '" + groupId
                + "' and userIdForDB = '" + userId
                + "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    public List<AskDetailEntity> findAllByUserId(String userId, String mallId) {
        return find(null, "userIdForDB=? and mallId=?", new String[]{userId, mallId}, null, null, "id asc", null);
    }

    public boolean isMessageExist(String userId, String mallId) {
        return hasMessage(null, "userIdForDB=? and mallId=?", new String[]{userId, mallId}, null, null, null, null);
    }

    public boolean isMessageExist(String userId, long time, String mallId) {
        return hasMessage(null, "userIdForDB=? and sTime = ? and mallId = ?", new String[]{userId, String.valueOf(time), mallId}, null, null, null, null);
    }

    public boolean isMessageExist() {
        return hasMessage(null, null, null, null, null, null, null);
    }

    public void updateStatus(String groupId, String userId, int chatId, int status, String mallId) {
        // The row is picked by chatId as the id, and it must also belong to the given user and
        // mall.
        String sql = "update AskDetail set isSendSuccess = " + status + " where id = " + chatId +
                " and userIdForDB = '" + userId +
                "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    /**
     * 修改图片上传状态
     *
     * @param id
     * @param status
     */
    public void updateImageStatus(int id, int status, String userId, String mallId) {
        String sql = "update AskDetail set isSendSuccess = " + status + " where id = " + id +
                " and userIdForDb = '" + userId +
                "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    /**
     * 根据图片文本信息修改content
     *
     * @param id
     * @param content
     */
    public void updateImageContent(int id, String content, String userId, String mallId) {
        // The values here go in as ? placeholders with bound arguments, so the content text is
        // stored as given, quotes included.
        String sql = "update AskDetail set content = ? where id = ?" +
                " and userIdForDb = ?" +
                " and mallId = ?";
        dbHelper.getWritableDatabase().execSQL(sql, new Object[]{content, id, userId, mallId});
    }

    public ArrayList<String> findGroups(String userId, String mallId) {
        String[] columns = {"groupId"};
        // Returns each groupId once for the user and mall, sorted by sTime from newest to oldest.
        return super.distinct(true, "AskDetail", columns, "userIdForDB = ? and mallId = ?", new String[]{userId, mallId}, "groupId", null, "sTime desc", null);
    }
}
