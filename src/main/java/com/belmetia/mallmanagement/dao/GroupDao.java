/*
 * Data access for groups created by adding people. It inserts one group or many, clears the table
 * and looks up one group by its groupId.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;

/**
 * 拉人创建的组表
 */
public class GroupDao extends BaseDaoImpl<GroupEntity> {

    public GroupDao(Context context) {
        super(new DBHelper(context));
    }

    public GroupDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public boolean add(GroupEntity ge) {
        this.insert(ge);
        return true;
    }

    public boolean addAll(ArrayList<GroupEntity> entities) {
        this.insertAll(entities);
        // Always returns true, whatever happens inside insertAll.
        return true;
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    public GroupEntity getGroup(String groupId) {
        ArrayList<GroupEntity> ges = find(null, "groupId = ?", new String[]{groupId}, null, null, null, null);
        // Returns the first row found when several share the groupId, or null when none match.
        return !ges.isEmpty() ? ges.get(0) : null;
    }
}
