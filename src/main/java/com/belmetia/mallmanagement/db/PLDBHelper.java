/*
 * Keeps a second, separate SQLite file, "PLDB.db", with three tables: group messages, secret
 * groups and shops. Android's SQLiteOpenHelper calls onCreate the first time the file is opened,
 * and onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.belmetia.mallmanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PLDBHelper extends SQLiteOpenHelper {

	private final String CREATE_GROUP_MESSAGE = "create table if not exists "
			+ TABLE_GROUP
			+ "(uuid integer primary key autoincrement, "
			+ "gId integer, id integer, name text, logo text,"
			+ "type integer, groupId text, lastContent text, lastTime text, isRead integer, shopCount integer, nonReadNum integer)";

	/**
	 * Unlike the group table, id and type are stored as text here, and an extra shopId column is
	 * kept.
	 */
	private final String CREATE_SECRET_GROUP = "create table if not exists "
			+ TABLE_SECRET_GROUP
			+ "(uuid integer primary key autoincrement, "
			+ "gId integer, id text, name text, logo text,"
			+ "type text, groupId text, lastContent text, lastTime text, isRead integer, shopCount integer, nonReadNum integer, shopId integer)";

	private final String CREATE_SHOP_TABLE = "create table if not exists "
			+ TABLE_SHOP
			+ "(uuid integer primary key autoincrement,"
			+ " shopFirstLetter varchar(2), shopName text, shopId long, pinYinName text, logo text)";

	public static final String DATABASENAME = "PLDB.db";
	/**
	 * Raising this number makes the next open run onUpgrade instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_GROUP = "table_group";
	public static final String TABLE_SECRET_GROUP = "table_secret_group";
	public static final String TABLE_SHOP = "table_shop";

	public PLDBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" in each statement lets these creates run without error when a table is
		// already present.
		db.execSQL(CREATE_GROUP_MESSAGE);
		db.execSQL(CREATE_SECRET_GROUP);
		db.execSQL(CREATE_SHOP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only rows are removed; each table keeps the columns it was created with, so edits to the
		// create strings do not reach existing files.
		db.execSQL("DELETE FROM " + TABLE_GROUP);
		db.execSQL("DELETE FROM " + TABLE_SECRET_GROUP);
	    db.execSQL("DELETE FROM " + TABLE_SHOP);
	}
}
