/*
 * Data access for the AtAskDetail table, which holds the latest @-mention message for each group
 * and user. refreshLastInfo keeps at most one row per group and user: it reads the old unread
 * count, adds to it, then deletes the old row and inserts the new one. Separate methods clear the
 * unread count and the isAt flag after the user has seen the conversation.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.AtAskDetailEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;

/**
 * 有人@你的客服消息对话
 */
public class AtAskDetailDao extends BaseDaoImpl<AtAskDetailEntity> {

    public AtAskDetailDao(Context context) {
        super(new DBHelper(context));
    }

    public AtAskDetailDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public void deleteLastMessage(String groupId, String userId) {
        delete("groupId=? and userIdForDB=?", new String[]{groupId, userId});
    }

    public boolean add(AtAskDetailEntity entity) {
        this.insert(entity);
        return true;
    }

    /**
     * 更新最新的聊天记录
     *
     * @param entity
     * @param isUnRead 当前聊天窗口是否处于关闭状态
     */
    public void refreshLastInfo(AtAskDetailEntity entity, boolean isUnRead) {
        String groupId = entity.getGroupId();
        String userId = entity.getUserIdForDB();
        if (isUnRead) {
            int nonReadNum = getNonReadNum(groupId, userId);
            entity.setNonReadNum(nonReadNum + 1);
            // Only a non-blank senderInAt, after trimming, marks the row as an @-mention.
            if (entity.getSenderInAt() != null && !entity.getSenderInAt().trim().equals("")) {
                entity.setIsAt(1);
            }
        }
        // 如果原始数据库中存在该记录，那么需要删除并添加
        if (!findGroups(groupId, userId).isEmpty()) {
            deleteLastMessage(groupId, userId);
        }
        add(entity);
    }

    public AtAskDetailEntity findLastOne(String groupId, String userId) {
        return findLastOne(null, "groupId=? and userIdForDB=?", new String[]{groupId, userId}, null, null, null, null);
    }

    public ArrayList<String> findGroups(String groupId, String userId) {
        String[] columns = {"groupId"};
        return super.distinct(true, "AtAskDetail", columns, "userIdForDB = ? and groupId = ?", new String[]{userId, groupId}, "groupId", null, null, null);
    }

    /**
     * 根据groupId获取未读消息数
     *
     * @param groupId
     * @return
     */
    public int getNonReadNum(String groupId, String userId) {
        // Starts at 0, so a group with no stored row counts as having nothing unread.
        int nonReadNum = 0;
        AtAskDetailEntity targetAskDetailEntity = findLastOne(groupId, userId);
        if (targetAskDetailEntity != null) {
            nonReadNum = targetAskDetailEntity.getNonReadNum();
        }
        return nonReadNum;
    }

    public ArrayList<String> findGroups(String userId) {
        String[] columns = {"groupId"};
        return super.distinct(true, "AtAskDetail", columns, "userIdForDB = ?", new String[]{userId}, "groupId", null, null, null);
    }

    /**
     * 更新未读消息数量
     *
     * @param groupId
     * @param userId
     */
    public void updateUnreadNum(String groupId, String userId) {
        String sql = "update AtAskDetail set nonReadNum = 0 where groupId = '" + groupId + "' and userIdForDB = '" + userId + "'";
        super.executeSql(sql);
    }

    public void udpateIsAt(String groupId, String userId) {
        String sql = "update AtAskDetail set isAt = 0 where groupId = '" + groupId + "' and userIdForDB = '" + userId + "'";
        super.executeSql(sql);
    }

    public int getUnreadNumFuzzy(String groupId, String userId) {
        // Unlike the exact-match updates, this finds rows whose groupId contains the given text.
        // It has no read-state filter, and the count comes from getUnreadNum.
        String sql = "select * from AtAskDetail where  groupId like '%" + groupId + "%' and userIdForDB = '" + userId + "'";
        return getUnreadNum(sql, null);
    }

}
