/*
 * Data access for LastAskDetail, which keeps only the newest message per group, user and mall for
 * the conversation list. refreshLastInfo takes each incoming message: it passes @-mentions on to
 * AtAskDetailDao, adds to the unread count when the chat window is closed, and replaces the stored
 * row. Other methods clear the unread count and isAt flag, set isMe, and list the groups that have
 * a stored last message.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.AtAskDetailEntity;
import com.belmetia.mallmanagement.entity.LastAskDetailEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;

/**
 * 最新的客服消息对话(每一group仅保留最新的一条)
 */
public class LastAskDetailDao extends BaseDaoImpl<LastAskDetailEntity> {

    public LastAskDetailDao(Context context) {
        super(new DBHelper(context));
    }

    public LastAskDetailDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public void deleteLastMessage(String groupId, String userId, String mallId) {
        delete("groupId=? and userIdForDB=? and mallId=?", new String[]{groupId, userId, mallId});
    }

    public boolean add(LastAskDetailEntity entity) {
        this.insert(entity);
        return true;
    }

    /**
     * 更新最新的聊天记录
     *
     * @param entity
     * @param atAskDetailDao
     * @param isUnRead 当前聊天窗口是否处于关闭状态
     */
    public void refreshLastInfo(LastAskDetailEntity entity, AtAskDetailDao atAskDetailDao, boolean isUnRead) {
        String groupId = entity.getGroupId();
        String userId = entity.getUserIdForDB();
        String mallId = entity.getMallId();
        // A non-blank senderInAt marks this row as an @-mention whether or not it is unread. The
        // same message is also copied into AtAskDetail, which has no mallId column in its queries.
        if (entity.getSenderInAt() != null && !entity.getSenderInAt().trim().equals("")) {
            entity.setIsAt(1);
            AtAskDetailEntity aak = new AtAskDetailEntity();
            aak.setGroupId(groupId);
            aak.setUserIdForDB(userId);
            aak.setSenderInAt(entity.getSenderInAt());
            aak.setIsAt(1);
            aak.setContent(entity.getContent());
            // The caller must pass a working AtAskDetailDao. It gets the same isUnRead flag and
            // does its own counting and replacing.
            atAskDetailDao.refreshLastInfo(aak, isUnRead);
        }
        if (isUnRead) {
            // Read before the delete below, since the delete removes the row holding the count.
            // For example, a stored count of 4 gives 5.
            int nonReadNum = getNonReadNum(groupId, userId, mallId);
            entity.setNonReadNum(nonReadNum + 1);// 未读时累加未读数目
        }
        // 如果原始数据库中存在该记录，那么需要删除并添加
        if (!findGroups(groupId, userId, mallId).isEmpty()) {
            deleteLastMessage(groupId, userId, mallId);
        }
        add(entity);
    }

    public LastAskDetailEntity findLastOne(String groupId, String userId, String mallId) {
        return findLastOne(null, "groupId=? and userIdForDB=? and mallId=?", new String[]{groupId, userId, mallId}, null, null, null, null);
    }

    /**
     * 更改isMe
     */
    public void updateIsMe(int isMe, String groupId, String userId, String mallId) {
        // isMe is written as a quoted text literal in the SQL.
        String sql = "update LastAskDetail set isMe = '" + isMe + "' where groupId = '" + groupId + "' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    public ArrayList<String> findGroups(String groupId, String userId, String mallId) {
        String[] columns = {"groupId"};
        return super.distinct(true, "LastAskDetail", columns, "userIdForDB = ? and groupId = ? and mallId = ?", new String[]{userId, groupId, mallId}, "groupId", null, null, null);
    }

    /**
     * 根据groupId获取未读消息数
     *
     * @param groupId
     * @return
     */
    public int getNonReadNum(String groupId, String userId, String mallId) {
        // A group with no stored row counts as 0 unread.
        int nonReadNum = 0;
        LastAskDetailEntity targetAskDetailEntity = findLastOne(groupId, userId, mallId);
        if (targetAskDetailEntity != null) {
            nonReadNum = targetAskDetailEntity.getNonReadNum();
        }
        return nonReadNum;
    }

    public ArrayList<String> findGroups(String userId, String mallId) {
        String[] columns = {"groupId"};
        // Returns each groupId once for the user and mall, sorted by descending id.
        return super.distinct(true, "LastAskDetail", columns, "userIdForDB = ? and mallId=?", new String[]{userId, mallId}, "groupId", null, "id desc", null);
    }

    /**
     * 更新未读消息数量
     *
     * @param groupId
     * @param userId
     */
    public void updateUnreadNum(String groupId, String userId, String mallId) {
        String sql = "update LastAskDetail set nonReadNum = 0 where groupId = '" + groupId + "' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    public void udpateIsAt(String groupId, String userId, String mallId) {
        String sql = "update LastAskDetail set isAt = 0 where groupId = '" + groupId + "' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        super.executeSql(sql);
    }

    public int getUnreadNumFuzzy(String groupId, String userId, String mallId) {
        // The groupId is matched as a substring, and there is no unread filter. The count comes
        // from getUnreadNum.
        String sql = "select * from LastAskDetail where  groupId like '%" + groupId + "%' and userIdForDB = '" + userId + "' and mallId = '" + mallId + "'";
        return getUnreadNum(sql, null);
    }

}
