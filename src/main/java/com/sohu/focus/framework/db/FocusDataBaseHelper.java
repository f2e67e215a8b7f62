/*
 * Gives subclasses statements built from {column name, type} pairs: createTable joins them into
 * one CREATE TABLE IF NOT EXISTS, and dropTable removes a table if it is present.
 */
package com.sohu.focus.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * SQLiteOpenHelper 的基类: 用 {列名, 类型} 对建表和删表
 */
public abstract class FocusDataBaseHelper extends SQLiteOpenHelper {

	public FocusDataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * {{列名, 类型}, ...} 转成 createTable 用的列定义
	 */
	protected List<String[]> tableCreationStrings(String[][] definition) {
		// Arrays.asList returns a fixed-size list backed by the given array.
		return Arrays.asList(definition);
	}

	/**
	 * 建表 (已存在时不变)
	 */
	protected void createTable(SQLiteDatabase db, String table, List<String[]> columns) {
		// Example: table t with {{"id", "INTEGER"}, {"name", "TEXT"}} gives CREATE TABLE IF NOT
		// EXISTS t (id INTEGER, name TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columns.get(i)[0]).append(' ').append(columns.get(i)[1]);
		}
		db.execSQL(sql.append(')').toString());
	}

	protected void dropTable(SQLiteDatabase db, String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}
}
