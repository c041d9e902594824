/*
 * Small replacement of the outside ORM library com.tgb.lk.ahibernate (no registry serves it), written from
 * the app's callers: a DAO over SQLite for the entity class T given by the subclass (BaseDaoImpl<T>). Rows
 * map to the @Column fields through reflection (fields are set directly, not through setters); inserts
 * leave the @Id column to SQLite's autoincrement.
 */
package com.tgb.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.util.PlElectricAppDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseDaoImpl<T> {
	private final SQLiteOpenHelper mDbHelper;
	private final Class<T> mClazz;
	private final String mTableName;
	private final List<Field> mFields;
	private String mIdColumn;

	@SuppressWarnings("unchecked")
	public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
		mDbHelper = dbHelper;
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) type = ((Class<?>) type).getGenericSuperclass();
		mClazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		mTableName = PlElectricAppDBHelper.tableName(mClazz);
		mFields = PlElectricAppDBHelper.columnFields(mClazz);
		for (Field f : mFields) {
			if (f.isAnnotationPresent(Id.class)) mIdColumn = PlElectricAppDBHelper.columnName(f);
		}
	}

	private SQLiteDatabase db() {
		return mDbHelper.getWritableDatabase();
	}

	public long insert(T entity) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : mFields) {
				if (f.isAnnotationPresent(Id.class)) continue;
				Object v = f.get(entity);
				String col = PlElectricAppDBHelper.columnName(f);
				if (v == null) cv.putNull(col);
				else if (v instanceof Integer) cv.put(col, (Integer) v);
				else if (v instanceof Long) cv.put(col, (Long) v);
				else if (v instanceof Double) cv.put(col, (Double) v);
				else cv.put(col, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return db().insert(mTableName, null, cv);
	}

	public void insertAll(ArrayList<T> entities) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (T entity : entities) insert(entity);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	public ArrayList<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return toList(db().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	/** The last row of the query, or null when nothing matches. */
	public T findLastOne(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		ArrayList<T> list = find(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public List<T> rawQuery(String sql, String[] selectionArgs) {
		return toList(db().rawQuery(sql, selectionArgs));
	}

	public boolean hasMessage(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor c = db().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** The number of rows the given query returns. */
	public int getUnreadNum(String sql, String[] selectionArgs) {
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The values of the first column of the query. */
	public ArrayList<String> distinct(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = db().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (c.moveToNext()) list.add(c.getString(0));
		} finally {
			c.close();
		}
		return list;
	}

	public void delete(String whereClause, String[] whereArgs) {
		db().delete(mTableName, whereClause, whereArgs);
	}

	public void delete(int id) {
		db().delete(mTableName, mIdColumn + " = ?", new String[]{String.valueOf(id)});
	}

	public void deleteAll() {
		db().delete(mTableName, null, null);
	}

	public void executeSql(String sql) {
		db().execSQL(sql);
	}

	private ArrayList<T> toList(Cursor c) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				T entity = mClazz.getDeclaredConstructor().newInstance();
				for (Field f : mFields) {
					int i = c.getColumnIndex(PlElectricAppDBHelper.columnName(f));
					if (i < 0 || c.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
					else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
					else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
					else f.set(entity, c.getString(i));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}
}
