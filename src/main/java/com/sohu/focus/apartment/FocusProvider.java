/*
 * Exposes one SQLite table through a ContentProvider. Every operation first maps its Uri to the
 * table with getTable, which throws IllegalArgumentException for any other Uri, then runs on
 * DataBaseHelper's database. Successful writes notify observers of the Uri that was passed, so
 * cursors watching SEARCH_HISTORY_URI refresh.
 */
package com.sohu.focus.apartment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.database.DataBaseHelper.HOUSES_SEARCH_KEY_HISTORY;

/**
 * 应用内的数据提供者，目前提供关键字搜索历史（promotion.db 的 houses_search_key_history 表）。
 * 查询默认按最近搜索在前排列。
 */
public class FocusProvider extends ContentProvider {

	public static final String AUTHORITY = "com.sohu.focus.apartment.FocusProvider";

	public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ HOUSES_SEARCH_KEY_HISTORY.TABLE);

	private static final int SEARCH_HISTORY = 1;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Only the bare table path is registered, so a row Uri such as the one insert returns (the
		// table path plus "/12") does not match and is rejected.
		sMatcher.addURI(AUTHORITY, HOUSES_SEARCH_KEY_HISTORY.TABLE, SEARCH_HISTORY);
	}

	private DataBaseHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DataBaseHelper(getContext());
		return true;
	}

	private String getTable(Uri uri) {
		if (sMatcher.match(uri) != SEARCH_HISTORY) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		return HOUSES_SEARCH_KEY_HISTORY.TABLE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTable(uri);
		if (sortOrder == null) {
			// With no order given, the highest _ID comes first: rows inserted as ids 1, 2, 3 come
			// back as 3, 2, 1.
			sortOrder = HOUSES_SEARCH_KEY_HISTORY._ID + " DESC";
		}
		SQLiteDatabase db = mHelper.getReadableDatabase();
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		// Works on a copy, so the caller's ContentValues are not given the added time column.
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(HOUSES_SEARCH_KEY_HISTORY.CREATE_TIME)) {
			// Stored as text: the epoch milliseconds as a decimal string.
			row.put(HOUSES_SEARCH_KEY_HISTORY.CREATE_TIME, String.valueOf(System.currentTimeMillis()));
		}
		long id = mHelper.getWritableDatabase().insert(table, null, row);
		if (id < 0) {
			// SQLiteDatabase.insert reports failure as -1; the caller then gets null and no change
			// notification is sent.
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Called only to validate the Uri: an unknown Uri throws here, as it does in the other
		// operations.
		getTable(uri);
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + HOUSES_SEARCH_KEY_HISTORY.TABLE;
	}
}
