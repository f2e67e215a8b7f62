/*
 * Defines the SQLite schema for local inspection-build task data. It uses three tables, unit_info,
 * build_info and build_property_info. Each table is described by a column-name interface and a
 * matching array of column name and SQL type. On first creation the arrays go through
 * tableCreationStrings to the superclass's createTable. On any version change all three tables are
 * passed to dropTable and onCreate runs again, so an upgrade rebuilds the schema instead of
 * migrating it.
 */
package com.sohu.focus.apartment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sohu.focus.framework.db.FocusDataBaseHelper;

import java.util.List;

public class IBDataBaseHelper extends FocusDataBaseHelper{
    public static final String INSPECT_BUILDS_DATA_BASE_NAME = "inspect_builds.db";

    public IBDataBaseHelper(Context context) {
        // Raising this version number above 12 sends existing installs through onUpgrade, which
        // rebuilds every table defined here.
        super(context, INSPECT_BUILDS_DATA_BASE_NAME, null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, UNIT_TASK_INFO.TABLE, getUnitInfoTableDefinition());
        createTable(db, BUILD_TASK_INFO.TABLE, getBuildInfoTableDefinition());
        createTable(db, BUILD_PROPERTY_TASK_INFO.TABLE, getBuildPropertyInfoTableDefinition());
    }

    /**
     * No column definition declares a foreign key, so the drop order does not matter; onCreate
     * then rebuilds all three tables from the arrays below.
     */
    private void recreate(SQLiteDatabase db) {
        dropTable(db, UNIT_TASK_INFO.TABLE);
        dropTable(db, BUILD_TASK_INFO.TABLE);
        dropTable(db, BUILD_PROPERTY_TASK_INFO.TABLE);
        
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so an upgrade from any version takes the
        // same drop-and-recreate path.
        recreate(db);
    }

    /**
     * Each row pairs a column name with its SQL type and constraints, and _ID comes from
     * BaseColumns. A unit row is rejected unless it has the loudong id and name, user id, unit id
     * and mission id.
     */
    private static final String[][] CREATE_UNIT_INFO = new String[][]{ 
        {UNIT_TASK_INFO._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
        {UNIT_TASK_INFO.GROUP_ID, "TEXT"},
        {UNIT_TASK_INFO.LOUDONG_ID, "TEXT NOT NULL"},
        {UNIT_TASK_INFO.LOUDONG_NAME, "TEXT NOT NULL"},
        {UNIT_TASK_INFO.USER_ID, "TEXT NOT NULL"},
        {UNIT_TASK_INFO.UNIT_ID, "TEXT NOT NULL"},
        {UNIT_TASK_INFO.INSPECT_BUILDS_MISSION_ID, "TEXT NOT NULL"},
        {UNIT_TASK_INFO.UNIT_NAME, "TEXT"},
        {UNIT_TASK_INFO.ELEVATOR_NUM, "TEXT"},
        {UNIT_TASK_INFO.FLOOR_NUM, "TEXT"},
        {UNIT_TASK_INFO.HOUSEHOLD_NUM, "TEXT"},
        {UNIT_TASK_INFO.HOUSEHOLD_DETAIL, "TEXT"}
    };
    
    /**
     * unit_num, status and has_unit are plain TEXT, so any numeric or true/false meaning is up to
     * the code that writes and reads them.
     */
    private static final String[][] CREATE_BUILD_INFO = new String[][]{
        {BUILD_TASK_INFO._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
        {BUILD_TASK_INFO.GROUP_ID, "TEXT"},
        {BUILD_TASK_INFO.LOUDONG_ID, "TEXT NOT NULL"},
        {BUILD_TASK_INFO.USER_ID, "TEXT NOT NULL"},
        {BUILD_TASK_INFO.INSPECT_BUILDS_MISSION_ID, "TEXT NOT NULL"},
        {BUILD_TASK_INFO.LOUDONG_NAME, "TEXT"},
        {BUILD_TASK_INFO.UNIT_NUM, "TEXT"},
        {BUILD_TASK_INFO.STATUS, "TEXT"},
        {BUILD_TASK_INFO.HAS_UNIT, "TEXT"}
    };

    /**
     * Only the user id is required here; the name, phone and account columns may be null.
     */
    private static final String[][] CREATE_BUILD_PROPERTY_INFO = new String[][]{
        {BUILD_PROPERTY_TASK_INFO._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
        {BUILD_PROPERTY_TASK_INFO.GROUP_ID, "TEXT"},
        {BUILD_PROPERTY_TASK_INFO.USER_ID, "TEXT NOT NULL"},
        {BUILD_PROPERTY_TASK_INFO.PROPERTY_NAME, "TEXT"},
        {BUILD_PROPERTY_TASK_INFO.PROPERTY_PHONE, "TEXT"},
        {BUILD_PROPERTY_TASK_INFO.PROPERTY_ACCOUNT, "TEXT"}
    };

    /**
     * These constants serve as column keys for table creation and for any ContentValues or
     * selection built against the table. Renaming one changes the column only when the table is
     * next created, which for an existing database means after an upgrade.
     */
    public static interface UNIT_TASK_INFO extends BaseColumns {
        String TABLE = "unit_info";
        String GROUP_ID = "group_id";
        String LOUDONG_ID = "loudong_id";
        String LOUDONG_NAME = "loudong_name";
        String USER_ID = "user_id";
        String UNIT_ID = "unit_id";
        String INSPECT_BUILDS_MISSION_ID = "ib_mission_id";
        String UNIT_NAME = "unit_name";
        String ELEVATOR_NUM = "elevator_num";
        String FLOOR_NUM = "floor_num";
        String HOUSEHOLD_NUM = "household_num";
        String HOUSEHOLD_DETAIL = "household_detail";
    }
    
    /**
     * The group, loudong, user and mission column names match those in UNIT_TASK_INFO, but the
     * tables are created independently.
     */
    public static interface BUILD_TASK_INFO extends BaseColumns {
        String TABLE = "build_info";
        String GROUP_ID = "group_id";
        String LOUDONG_ID = "loudong_id";
        String USER_ID = "user_id";
        String INSPECT_BUILDS_MISSION_ID = "ib_mission_id";
        String LOUDONG_NAME = "loudong_name";
        String UNIT_NUM = "unit_num";
        String STATUS = "status";
        String HAS_UNIT = "has_unit";
    }

    public static interface BUILD_PROPERTY_TASK_INFO extends BaseColumns {
        String TABLE = "build_property_info";
        String GROUP_ID = "group_id";
        String USER_ID = "user_id";
        String PROPERTY_NAME = "property_name";
        String PROPERTY_PHONE = "property_phone";
        String PROPERTY_ACCOUNT = "property_account";
    }

    // column definitions of the unit info table
    protected List<String[]> getUnitInfoTableDefinition() {
        return tableCreationStrings(CREATE_UNIT_INFO);
    }
    
    // column definitions of the build info table
    protected List<String[]> getBuildInfoTableDefinition() {
        return tableCreationStrings(CREATE_BUILD_INFO);
    }

    // column definitions of the build property info table
    protected List<String[]> getBuildPropertyInfoTableDefinition() {
        return tableCreationStrings(CREATE_BUILD_PROPERTY_INFO);
    }
}
