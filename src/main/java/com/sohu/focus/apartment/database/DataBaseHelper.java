/*
 * Defines the schema of the promotion.db SQLite database as three tables: click history, house
 * search-key history and refer. It creates, upgrades and resets them through the
 * FocusDataBaseHelper base class. Each table is described by an array of {column, SQL type} pairs,
 * with names taken from the nested column interfaces, and a getter turns the array into the list
 * form that createTable takes. onCreate builds all three tables. onUpgrade and onDowngrade mostly
 * fall back to recreate, which drops tables by name and calls onCreate again. clearSearchKeyDB
 * resets only the search-key table on demand.
 */
package com.sohu.focus.apartment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sohu.focus.framework.db.FocusDataBaseHelper;
import com.sohu.focus.framework.util.LogUtils;

import java.util.List;

public class DataBaseHelper extends FocusDataBaseHelper {


    public static final String DATABASE_NAME = "promotion.db";

    /**
     * Each row is a {column name, SQL type and constraints} pair. _ID comes from BaseColumns, so
     * these tables use the standard "_id" key column as an autoincrement primary key.
     */
    private static final String[][] CREATE_HOUSES_SEARCH_KEY_HISTORY = {
        { HOUSES_SEARCH_KEY_HISTORY._ID, "INTEGER PRIMARY KEY AUTOINCREMENT" },
        { HOUSES_SEARCH_KEY_HISTORY.SEARCH_KEY, "TEXT NOT NULL" },
        { HOUSES_SEARCH_KEY_HISTORY.CREATE_TIME, "TEXT NOT NULL" }
    };

    private static final String[][] CREATE_CLICK_HISTORY = {
        { CLICK_HISTORY._ID, "INTEGER PRIMARY KEY AUTOINCREMENT" },
        { CLICK_HISTORY.ITEM_TYPE, "INTEGER NOT NULL" },
        { CLICK_HISTORY.ITEM_ID, "TEXT" },
        { CLICK_HISTORY.ITEM_EXTRA_ID, "TEXT" },
        { CLICK_HISTORY.CITY_ID, "TEXT" },
        { CLICK_HISTORY.BUILD_ID, "TEXT" },
        { CLICK_HISTORY.GROUP_ID, "TEXT" },
        { CLICK_HISTORY.CREATE_TIME, "TEXT" }
    };
    
    //指示来源
    private static final String[][] CREATE_REFER = {
        { REFER._ID, "INTEGER PRIMARY KEY AUTOINCREMENT" },
        { REFER.PATH,"TEXT" },
        { REFER.TIME,"TEXT" },
        { REFER.CITYID,"TEXT" }
    };
      

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.i( "Helper onCreate......" );
       
        createTable(db, CLICK_HISTORY.TABLE, getClickHistoryTableDefinition());
        createTable(db, HOUSES_SEARCH_KEY_HISTORY.TABLE, getKeywordHistoryTableDefinition());
        createTable(db, REFER.TABLE, getReferTableDefinition());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("Helper onUpgrade......");
        // Only the exact 7-to-8 step takes the narrow path that just creates the search-key table.
        // Any other version pair, for example 11 to 12, goes through recreate and rebuilds every
        // table from onCreate.
        if (oldVersion == 7 && newVersion == 8) {
            createTable(db, HOUSES_SEARCH_KEY_HISTORY.TABLE, getKeywordHistoryTableDefinition());
        } else {
            recreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades have no migration path, so the tables are rebuilt exactly as for an upgrade
        // that onUpgrade does not special-case.
        recreate(db);
    }

    /**
     * Drops all tables, and creates new empty tables
     * @param db
     */
    private void recreate(SQLiteDatabase db) {
        dropTable(db, CLICK_HISTORY.TABLE);
        dropTable(db, HOUSES_SEARCH_KEY_HISTORY.TABLE);
        // These two names are dropped here although onCreate never creates them, so they do not
        // remain after a reset.
        dropTable(db,"share_promotion");
        dropTable(db,"promotion_to_build");
        dropTable(db,"refer");
        
        // onCreate runs only after all the drops, so each table is rebuilt from its current
        // definition array.
        onCreate(db);
    }


    /**
     * Each getter feeds one definition array to tableCreationStrings, and onCreate, onUpgrade and
     * clearSearchKeyDB pass the result to createTable.
     */
    protected List<String[]> getClickHistoryTableDefinition() {
        return tableCreationStrings(CREATE_CLICK_HISTORY);
    }
    
    protected List<String[]> getKeywordHistoryTableDefinition() {
        return tableCreationStrings(CREATE_HOUSES_SEARCH_KEY_HISTORY);
    }
    
  
    protected List<String[]> getReferTableDefinition() {
        return tableCreationStrings(CREATE_REFER);
    }
       
    public interface HOUSES_SEARCH_KEY_HISTORY extends BaseColumns {
        public static final String TABLE = "houses_search_key_history";
        public static final String SEARCH_KEY = "search_key";
        public static final String CREATE_TIME = "create_time";
    }
    
    public void clearSearchKeyDB() {
    	// Drops and recreates only the search-key table, leaving click history and refer as they
    	// are, then closes the database it opened.
    	SQLiteDatabase db = getWritableDatabase();
    	dropTable(db, HOUSES_SEARCH_KEY_HISTORY.TABLE);	
    	createTable(db, HOUSES_SEARCH_KEY_HISTORY.TABLE, getKeywordHistoryTableDefinition());
    	db.close();
    }
    
    public interface CLICK_HISTORY extends BaseColumns {
        public static final String TABLE = "click_history";

        public static final String ITEM_TYPE = "item_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_EXTRA_ID = "item_extra_id";
        public static final String CITY_ID = "city_id";
        public static final String BUILD_ID = "build_id";
        public static final String GROUP_ID = "group_id";
        public static final String CREATE_TIME = "create_time";
    }
    
    public interface REFER extends BaseColumns {
        public static final String TABLE = "refer";

        public static final String PATH = "path";
        public static final String TIME = "time";
        public static final String CITYID = "cityid";
       
    }
}
