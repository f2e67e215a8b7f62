/*
 * Creates the note_info table in note.db from a name-and-type column array. On any version change
 * it passes the table to dropTable and reruns onCreate, so an upgrade rebuilds the table instead
 * of migrating it. NoteDataBaseController uses the NOTE_INFO constants as column keys for its
 * queries, inserts, updates and deletes.
 */
package com.sohu.focus.apartment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sohu.focus.framework.db.FocusDataBaseHelper;

import java.util.List;

public class NoteDataBaseHelper extends FocusDataBaseHelper {
    public static final String NOTE_DATA_BASE_NAME = "note.db";

    public NoteDataBaseHelper(Context context) {
        super(context, NOTE_DATA_BASE_NAME, null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, NOTE_INFO.TABLE, getNoteInfoTableDefinition());

    }

    private void recreate(SQLiteDatabase db) {

        dropTable(db, NOTE_INFO.TABLE);

        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are not consulted; every upgrade takes the same rebuild
        // path.
        recreate(db);

    }

    public static interface NOTE_INFO extends BaseColumns {
        public static final String TABLE = "note_info";
        public static final String NOTE_ID = "note_id";
        public static final String PARAM_DATA = "param_date";
        public static final String HX_DATA = "hx_data";
        public static final String TIME_STAMP = "time_stamp";
        public static final String IMG_URLS = "img_urls";
        public static final String NOTE_UID = "note_uid";
    }

    /**
     * param_date, hx_data, time_stamp and note_uid are NOT NULL, so a note row can only be
     * inserted once all four are supplied. note_id and img_urls may stay null.
     */
    private static final String[][] CREATE_NOTE_INFO = new String[][] {
            { NOTE_INFO._ID, "INTEGER PRIMARY KEY AUTOINCREMENT" },
            { NOTE_INFO.NOTE_ID, "TEXT" },
            { NOTE_INFO.PARAM_DATA, "TEXT NOT NULL" },
            { NOTE_INFO.HX_DATA, "TEXT NOT NULL" },
            { NOTE_INFO.TIME_STAMP, "TEXT NOT NULL" },
            { NOTE_INFO.IMG_URLS, "TEXT" },
            { NOTE_INFO.NOTE_UID, "TEXT NOT NULL" }, };

    protected List<String[]> getNoteInfoTableDefinition() {
        return tableCreationStrings(CREATE_NOTE_INFO);
    }
}
