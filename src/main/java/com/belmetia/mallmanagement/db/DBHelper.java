/*
 * Declares the app's ORM-backed SQLite helper. It passes a fixed file name, schema version and
 * list of entity classes to the PlElectricAppDBHelper base constructor, which gets them all in one
 * call.
 */
package com.belmetia.mallmanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.AtAskDetailEntity;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.LastAskDetailEntity;
import com.belmetia.mallmanagement.entity.NavigationBaseEntity;
import com.belmetia.mallmanagement.entity.RecommendEntity;
import com.belmetia.mallmanagement.entity.SearchCategoryDetailEntity;
import com.belmetia.mallmanagement.entity.SearchCategoryEntity;
import com.tgb.lk.ahibernate.util.PlElectricAppDBHelper;

/**
 * Helper for the "belmetia.db" file, built by the base helper from the entity classes listed in
 * clazz.
 */
public class DBHelper extends PlElectricAppDBHelper {
	SQLiteDatabase db = null;
	public final static String dataBaseName = "belmetia.db";
	/**
	 * Passed to the base as the schema version for "belmetia.db".
	 */
	private final static int version = 4;
	/**
	 * Order and membership of this array are what the base receives. An entity class left out here
	 * is not handed to the base at all.
	 */
	public static final Class<?>[] clazz = { SearchCategoryEntity.class,
			SearchCategoryDetailEntity.class, NavigationBaseEntity.class,BannerEntity.class, RecommendEntity.class,
			AskDetailEntity.class, LastAskDetailEntity.class, AtAskDetailEntity.class};

	public DBHelper(Context context) {
		// The third argument is passed as null, in the position SQLiteOpenHelper uses for a cursor
		// factory.
		super(context, dataBaseName, null, version, clazz);
	}

}
