/*
 * Data access for home-page banner records: getAll loads every stored banner and add inserts one.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;

/**
 *首页banner
 */
public class BannerDao extends BaseDaoImpl<BannerEntity> {

    public BannerDao(Context context) {
        super(new DBHelper(context));
    }

    public BannerDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public ArrayList<BannerEntity> getAll() {
        return find();
    }

    public boolean add(BannerEntity entity) {
        this.insert(entity);
        // Always returns true. The insert result is not checked.
        return true;
    }
}
