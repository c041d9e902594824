/*
 * Data access for recommended-member records: getAll loads every stored record and add inserts
 * one.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetia.mallmanagement.db.DBHelper;
import com.belmetia.mallmanagement.entity.RecommendEntity;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.ArrayList;

/**
 * 推荐会员信息
 */
public class RecommendDao extends BaseDaoImpl<RecommendEntity> {

	public RecommendDao(Context context){
		super(new DBHelper(context));
	}
	public RecommendDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	public ArrayList<RecommendEntity> getAll(){
		return find();
	}
	public boolean add(RecommendEntity entity){
		this.insert(entity);
		// Always returns true. The insert result is not checked.
		return true;
	}
}
