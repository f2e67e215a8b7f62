/*
 * Defines the SQLite schema for the upload module's database file and builds or rebuilds it. Each
 * of the two tables is described as an array of column name and type pairs. tableCreationStrings
 * turns each array into a definition, and onCreate hands that to createTable. Any call to
 * onUpgrade drops both tables and runs onCreate again, so stored rows do not survive a schema
 * version change. The nested interfaces hold the table and column names that query code refers to.
 */
package com.sohu.focus.lib.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sohu.focus.framework.db.FocusDataBaseHelper;

import java.util.List;

public class UploadDataBaseHelper extends FocusDataBaseHelper {

    /**
     * Database file name given to the parent helper; every UploadDataBaseHelper instance works on
     * this same file.
     */
    public static final String NOTE_DATA_BASE_NAME = "upload.db";


    /**
     * Names for the upload_img table and its columns; extending BaseColumns supplies the _ID
     * column used as the autoincrement primary key.
     */
    public interface UPLOAD_IMG extends BaseColumns {
        public static final String TABLE = "upload_img";
        public static final String UPLOAD_ID = "upload_id";
        public static final String IS_UPLOAD_TAG = "is_upload_tag";
        public static final String PATH = "path";
        public static final String IMG_PURPOSE = "img_purpose";
        public static final String IMG_URL = "img_url";
        public static final String RESERVED_FIELD = "reserved_field";//预留字段
        public static final String TIME_STAMP = "time_stamp";
        public static final String SMALL_IMG_URL = "small_img_url";

    }

    /**
     * Names for the ib_upload_img table; it also gets _ID from BaseColumns, which is why
     * CREATE_IB_UPLOAD_IMG can refer to BaseColumns._ID directly.
     */
    public interface INSPECT_BUILDS_UPLOAD_IMG extends BaseColumns {
        public static final String TABLE = "ib_upload_img";               //表格名称
        public static final String USER_ID = "uid";
        public static final String GROUP_ID = "group_id";
        public static final String LOUDONG_ID = "loudong_id";
        public static final String UNIT_ID = "unit_id";
        public static final String TIME_STAMP = "time_stamp";
        public static final String IMG_URL = "img_url";
        public static final String THUMNAIL_PATH = "thumnail_path";
        public static final String PATH = "path";                           //本地路径
        public static final String INSPECT_BUILDS_MISSION_TYPE = "ib_mission_type";      //验收类型
        public static final String INSPECT_BUILDS_MISSION_SUBTYPE = "ib_mission_subtype";//验收子类型
        public static final String INSPECT_BUILDS_MISSION_ID = "ib_mission_id";           //任务 id
        public static final String IS_UPLOAD_TAG = "is_upload_tag";

    }


    // images  meta data
    private static final String[][] CREATE_UPLOAD_IMG = new String[][]{
            {UPLOAD_IMG._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {UPLOAD_IMG.UPLOAD_ID, "TEXT"},
            {UPLOAD_IMG.PATH, "TEXT NOT NULL"},                 // 本地路径
            {UPLOAD_IMG.IMG_URL, "TEXT"},                  // 上传到服务器返回的图片路径
            {UPLOAD_IMG.TIME_STAMP, "TEXT NOT NULL"},      // 时间戳，用于归类同一批次数据
            {UPLOAD_IMG.IS_UPLOAD_TAG, "INTEGER NOT NULL"},  //上传状态标记
            {UPLOAD_IMG.SMALL_IMG_URL, "TEXT"},            // 缩略图地址
            {UPLOAD_IMG.IMG_PURPOSE, "INTEGER NOT NULL"},//图片用处
            {UPLOAD_IMG.RESERVED_FIELD, "TEXT"},//预留字段

    };
    /**
     * Same pair layout as CREATE_UPLOAD_IMG: the first element is a column name and the second is
     * its SQL type with constraints; uid, time_stamp, img_url, thumnail_path and is_upload_tag are
     * NOT NULL here.
     */
    private static final String[][] CREATE_IB_UPLOAD_IMG = new String[][]{
            {BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {INSPECT_BUILDS_UPLOAD_IMG.USER_ID, "TEXT NOT NULL"},
            {INSPECT_BUILDS_UPLOAD_IMG.GROUP_ID, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.LOUDONG_ID, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.UNIT_ID, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.TIME_STAMP, "TEXT NOT NULL"},
            {INSPECT_BUILDS_UPLOAD_IMG.IMG_URL, "TEXT NOT NULL"},
            {INSPECT_BUILDS_UPLOAD_IMG.THUMNAIL_PATH, "INTEGER NOT NULL"},
            {INSPECT_BUILDS_UPLOAD_IMG.PATH, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.INSPECT_BUILDS_MISSION_TYPE, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.INSPECT_BUILDS_MISSION_SUBTYPE, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.INSPECT_BUILDS_MISSION_ID, "TEXT"},
            {INSPECT_BUILDS_UPLOAD_IMG.IS_UPLOAD_TAG, "INTEGER NOT NULL"}
    };


    /**
     * Schema version passed to the parent constructor together with the file name; onUpgrade below
     * does not look at the old or new number.
     */
    private static final int NOTE_DATA_BASE_VERSION = 12;       //数据库版本

    /**
     * Only the helper's own constants are passed up, so the caller's Context is the only input; no
     * cursor factory is supplied.
     */
    public UploadDataBaseHelper(Context context) {
        super(context, NOTE_DATA_BASE_NAME, null, NOTE_DATA_BASE_VERSION);
    }

    /**
     * Builds both tables from their column arrays; recreate reuses this method after dropping
     * them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, UPLOAD_IMG.TABLE, getUploadImgTableDefinition());
        createTable(db, INSPECT_BUILDS_UPLOAD_IMG.TABLE, getIBUploadImgTableDefinition());
    }

    /**
     * Tables are dropped before onCreate runs so that the tables created afterwards follow the
     * current column arrays rather than the old layout.
     */
    private void recreate(SQLiteDatabase db) {

        dropTable(db, UPLOAD_IMG.TABLE);
        dropTable(db, INSPECT_BUILDS_UPLOAD_IMG.TABLE);
        onCreate(db);
    }

    /**
     * Both version arguments are ignored: any upgrade rebuilds both tables and discards every
     * stored upload record.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int olderVersion, int newVersion) {
        recreate(db);
    }

    /**
     * Protected so a subclass can supply a different upload_img layout; onCreate always goes
     * through this method rather than reading the array itself.
     */
    protected List<String[]> getUploadImgTableDefinition() {
        return tableCreationStrings(CREATE_UPLOAD_IMG);
    }

    /**
     * Counterpart of getUploadImgTableDefinition for the ib_upload_img table.
     */
    protected List<String[]> getIBUploadImgTableDefinition() {
        return tableCreationStrings(CREATE_IB_UPLOAD_IMG);
    }
}
