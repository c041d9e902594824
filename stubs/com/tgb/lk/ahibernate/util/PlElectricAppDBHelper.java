/*
 * Small replacement of the outside ORM library com.tgb.lk.ahibernate (no registry serves it), written from
 * the app's callers: an SQLiteOpenHelper that creates one table per entity class from its @Table/@Column/@Id
 * annotations, and drops and recreates them when the version rises.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlElectricAppDBHelper extends SQLiteOpenHelper {
	private final Class<?>[] mClazz;

	public PlElectricAppDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
			int databaseVersion, Class<?>[] clazz) {
		super(context, databaseName, factory, databaseVersion);
		mClazz = clazz;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : mClazz) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(c) + "\" (");
			String sep = "";
			for (Field f : columnFields(c)) {
				Class<?> t = f.getType();
				String type = t == int.class || t == long.class || t == Integer.class || t == Long.class ? "INTEGER"
						: t == double.class || t == Double.class ? "REAL" : "TEXT";
				sql.append(sep).append('"').append(columnName(f)).append("\" ").append(type);
				if (f.isAnnotationPresent(Id.class)) sql.append(" PRIMARY KEY AUTOINCREMENT");
				sep = ", ";
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> c : mClazz) db.execSQL("DROP TABLE IF EXISTS \"" + tableName(c) + "\"");
		onCreate(db);
	}

	public static String tableName(Class<?> c) {
		return c.getAnnotation(Table.class).name();
	}

	/** The stored fields of an entity: those with @Column (or @Id), made accessible. */
	public static List<Field> columnFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(Id.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	public static String columnName(Field f) {
		Column col = f.getAnnotation(Column.class);
		return col != null ? col.name() : f.getName();
	}
}
