/*
 * Persists task data for units, buildings and building property info in three SQLite tables
 * (unit_info, build_info and build_property_info) through one shared IBDataBaseHelper. Callers get
 * the single instance from getInstance, then use save (insert), update, delete and query methods.
 * Each method obtains a database from the helper, runs one statement and closes the database
 * before returning. A unit's household list has no columns of its own: it is stored as a Jackson
 * JSON string in household_detail, written from a HouseholdJsonModel on save and update and read
 * back into one on query. Rows are selected by combinations of group_id, loudong_id, unit_id and
 * user_id.
 */
package com.sohu.focus.apartment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.inspect.model.HouseholdJsonModel;
import com.sohu.focus.apartment.inspect.model.IBBuildPropertyInfoModel;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database Singleton Controller 持久化尽调选房数据
 */
public class IBDataBaseController {

    /**
     * Both fields are static. The helper is set by the private constructor, and getInstance calls
     * that constructor only while instance is null, so every caller shares the same helper.
     */
    private static IBDataBaseController instance;
    private static IBDataBaseHelper ibHelper;

    private IBDataBaseController(Context context) {
        ibHelper = new IBDataBaseHelper(context);
    }

    public static IBDataBaseController getInstance(Context context) {
        if (instance == null) {
            // The application context is passed instead of the caller's, so the long-lived
            // singleton does not hold on to an Activity or another short-lived context.
            instance = new IBDataBaseController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存单元数据
     *
     * @param date
     */
    public void saveUnitInfo(IBUnitTaskModel.IBUnitTaskData date) {
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("loudong_id", date.getLoudongId());
        contentValues.put("loudong_name", date.getLoudongName());
        contentValues.put("user_id", date.getUid());
        contentValues.put("unit_id", date.getUnitId());
        contentValues.put("ib_mission_id", date.getIbMissionId());
        contentValues.put("unit_name", date.getUnitName());
        contentValues.put("elevator_num", date.getElevatorNum());
        contentValues.put("floor_num", date.getFloorNum());
        contentValues.put("household_num", date.getHouseholdNum());
        // The household list is wrapped in a HouseholdJsonModel and serialized with a new
        // ObjectMapper. If serialization throws, the exception is only printed and postContent
        // keeps its initial value, which is what gets stored.
        HouseholdJsonModel hh = new HouseholdJsonModel();
        hh.setData(date.getList());
        ObjectMapper mapper = new ObjectMapper();
        String postContent = "";
        try {
            postContent = mapper.writeValueAsString(hh);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        contentValues.put("household_detail", postContent);

        if (db != null) {
            // insert always adds a new row without looking for one with the same ids, so saving
            // the same unit twice leaves two rows. SQLiteDatabase.insert reports failure by
            // returning -1 rather than by throwing.
            db.insert("unit_info", null, contentValues);
            db.close();
        }
    }


    /**
     * 保存楼栋数据
     *
     * @param date
     */
    public void saveBuildInfo(IBBuildTaskModel.IBBuildTaskData date) {
        // The building row holds only flat fields; unlike a unit, it has no JSON column.
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("loudong_id", date.getLoudongId());
        contentValues.put("user_id", date.getUid());
        contentValues.put("ib_mission_id", date.getIbMissionId());
        contentValues.put("loudong_name", date.getLoudongName());
        contentValues.put("unit_num", date.getUnitNum());
        contentValues.put("status", date.getStatus());
        contentValues.put("has_unit", date.getHasUnit());

        if (db != null) {
            db.insert("build_info", null, contentValues);
            db.close();
        }
    }

    /**
     * 保存物业信息
     *
     * @param date
     */
    public void saveBuildPropertyInfo(IBBuildPropertyInfoModel.IBBuildPropertyInfoData date) {
        // Property info carries only group and user ids, and that pair is what update, delete and
        // query select it by.
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("user_id", date.getUserId());
        contentValues.put("property_name", date.getPropertyName());
        contentValues.put("property_phone", date.getPropertyPhone());
        contentValues.put("property_account", date.getPropertyAccount());

        if (db != null) {
            db.insert("build_property_info", null, contentValues);
            db.close();
        }
    }

    /**
     * 更新单元数据
     *
     * @param date
     */
    public void updateUnitInfo(IBUnitTaskModel.IBUnitTaskData date) {
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("loudong_id", date.getLoudongId());
        contentValues.put("unit_id", date.getUnitId());
        contentValues.put("user_id", date.getUid());
        contentValues.put("ib_mission_id", date.getIbMissionId());
        contentValues.put("unit_name", date.getUnitName());
        contentValues.put("elevator_num", date.getElevatorNum());
        contentValues.put("floor_num", date.getFloorNum());
        contentValues.put("household_num", date.getHouseholdNum());

        // The household list goes through the same JSON wrapping as in saveUnitInfo, so
        // household_detail is replaced whole on each update rather than merged with the stored
        // list.
        HouseholdJsonModel hh = new HouseholdJsonModel();
        hh.setData(date.getList());
        ObjectMapper mapper = new ObjectMapper();
        String postContent = "";
        try {
            postContent = mapper.writeValueAsString(hh);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        contentValues.put("household_detail", postContent);
        if (db != null) {
            // Rows are matched on group_id, loudong_id and unit_id only, not user_id, so the new
            // values, user_id included, go to every row with those three ids. The missing space
            // before each "and" still parses, because SQLite reads the ? as a token of its own.
            String[] whereArgs = new String[]{date.getGroupId(), date.getLoudongId(), date.getUnitId()};
            String selection = "group_id=?and loudong_id=?and unit_id=?";
            // update changes matching rows only. When the unit was never saved, zero rows change
            // and no row is created.
            db.update("unit_info", contentValues, selection, whereArgs);
            db.close();
        }

    }

    /**
     * 更新楼栋数据
     *
     * @param date
     */
    public void updateBuildInfo(IBBuildTaskModel.IBBuildTaskData date) {
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("loudong_id", date.getLoudongId());
        contentValues.put("user_id", date.getUid());
        contentValues.put("ib_mission_id", date.getIbMissionId());
        contentValues.put("loudong_name", date.getLoudongName());
        contentValues.put("unit_num", date.getUnitNum());
        contentValues.put("status", date.getStatus());
        contentValues.put("has_unit", date.getHasUnit());

        if (db != null) {
            // Matches on group_id and loudong_id. Every row of that building in the group, for any
            // user, receives these values.
            String[] whereArgs = new String[]{date.getGroupId(), date.getLoudongId()};
            String selection = "group_id=?and loudong_id=?";
            db.update("build_info", contentValues, selection, whereArgs);
            db.close();
        }
    }

    /**
     * 更新物业信息
     *
     * @param date
     */
    public void updateBuildPropertyInfo(IBBuildPropertyInfoModel.IBBuildPropertyInfoData date) {
        SQLiteDatabase db = ibHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", date.getGroupId());
        contentValues.put("user_id", date.getUserId());
        contentValues.put("property_name", date.getPropertyName());
        contentValues.put("property_phone", date.getPropertyPhone());
        contentValues.put("property_account", date.getPropertyAccount());

        if (db != null) {
            // Here user_id is part of the match, so a property row is updated only for the same
            // user within the group.
            String[] whereArgs = new String[]{date.getGroupId(), date.getUserId()};
            String selection = "group_id=?and user_id=?";
            db.update("build_property_info", contentValues, selection, whereArgs);
            db.close();
        }
    }


    /**
     * 删除任务的单元本地数据
     *
     * @param groupId
     * @Param userId
     */
    public void deleteUnitTask(String groupId, String userId) {
        // Both ids must pass the CommonUtils.isEmpty check; otherwise nothing is deleted and only
        // an error is logged. The delete removes every unit row of that group and user, across all
        // buildings.
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getWritableDatabase();
            if (db != null) {
                String[] whereArgs = new String[]{groupId, userId};
                String selection = "group_id=?and user_id=?";
                db.delete("unit_info", selection, whereArgs);
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "deleteUnitTask...null");
        }
    }

    /**
     * 删除任务的楼栋本地数据
     *
     * @param groupId
     * @Param userId
     */
    public void deleteBuildTask(String groupId, String userId) {
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getWritableDatabase();
            if (db != null) {
                String[] whereArgs = new String[]{groupId, userId};
                String selection = "group_id=?and user_id=?";
                // Removes all building rows of the group for this user. Unit rows stay until
                // deleteUnitTask is called for the same pair.
                db.delete("build_info", selection, whereArgs);
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "deleteBuildTask...null");
        }
    }

    /**
     * 删除任务的楼栋本地数据
     *
     * @param groupId
     * @param loudongId
     * @param userId
     */
    public void deleteBuildTaskByLoudongId(String groupId, String loudongId, String userId) {
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId) && !CommonUtils.isEmpty(loudongId)) {
            SQLiteDatabase db = ibHelper.getWritableDatabase();
            if (db != null) {
                String[] whereArgs = new String[]{groupId, loudongId, userId};
                // Narrower than deleteBuildTask: only the rows of one building for this group and
                // user are removed.
                String selection = "group_id=?and loudong_id=?and user_id=?";
                db.delete("build_info", selection, whereArgs);
                db.close();
            }
        } else {
            // The log text is the same as deleteBuildTask's, so the two failures look alike in the
            // log.
            LogUtils.e("IB_CONTROLLER", "deleteBuildTask...null");
        }
    }

    /**
     * 删除物业信息
     *
     * @param groupId
     * @Param userId
     */
    public void deleteBuildPropertyInfo(String groupId, String userId) {
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getWritableDatabase();
            if (db != null) {
                String[] whereArgs = new String[]{groupId, userId};
                String selection = "group_id=? and user_id=?";
                db.delete("build_property_info", selection, whereArgs);
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "deleteBuildPropertyInfo...null");
        }
    }

    /**
     * query unit data
     *
     * @param groupId
     * @param loudongId
     * @return
     * @Param userId
     */
    public IBUnitTaskModel.IBUnitTaskData queryUnitInfo(String groupId, String loudongId, String unitId, String userId) {
        IBUnitTaskModel.IBUnitTaskData unit = null;
        // All four ids are required. If any is empty, the method logs and returns null, the same
        // result as when no row matches.
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(loudongId) && !CommonUtils.isEmpty(unitId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getReadableDatabase();
            if (db != null) {
                String selection = "group_id=?and loudong_id=?and unit_id=?and user_id=?";
                String[] selectionArgs = new String[]{groupId, loudongId, unitId, userId};
                Cursor cursor = db.query("unit_info", null, selection, selectionArgs, null, null, null);
                ObjectMapper om = new ObjectMapper();
                // Each pass builds a fresh object and overwrites unit, so when several rows match
                // (for example after saving the same unit twice) the method returns the one from
                // the final row the cursor visits.
                if (cursor.moveToFirst()) {
                    do {
                        unit = new IBUnitTaskModel.IBUnitTaskData();
                        // These ids come from the arguments rather than the cursor, because the
                        // selection already requires the stored values to equal them.
                        unit.setGroupId(groupId);
                        unit.setLoudongId(loudongId);
                        unit.setLoudongName(cursor.getString(cursor.getColumnIndex("loudong_name")));
                        unit.setUnitId(unitId);
                        unit.setUid(userId);
                        unit.setUnitName(cursor.getString(cursor.getColumnIndex("unit_name")));
                        unit.setIbMissionId(cursor.getString(cursor.getColumnIndex("ib_mission_id")));
                        unit.setElevatorNum(cursor.getString(cursor.getColumnIndex("elevator_num")));
                        unit.setFloorNum(cursor.getString(cursor.getColumnIndex("floor_num")));
                        unit.setHouseholdNum(cursor.getString(cursor.getColumnIndex("household_num")));

                        String list = cursor.getString(cursor.getColumnIndex("household_detail"));
                        HouseholdJsonModel hh = new HouseholdJsonModel();
                        // If the stored JSON cannot be parsed, the exception is only printed, hh
                        // stays the freshly constructed model, and the unit's list is taken from
                        // that model instead of from the database.
                        try {
                            hh = om.readValue(list, HouseholdJsonModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        unit.setList(hh.getData());
                    } while (cursor.moveToNext());
                }
                // The cursor is closed before the database that produced it, and both are closed
                // even when no row matched.
                cursor.close();
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "queryUnitInfo...null");
        }
        return unit;
    }
	
	
    /**
     * query all unit data;
     *
     * @param groupId
     * @return
     * @Param userId
     */
    public List<IBUnitTaskModel.IBUnitTaskData> queryAllUnitInfo(String groupId, String userId) {
        // Always returns a list, never null: it is empty when an id is empty or nothing matches.
        // The 20 is only an initial capacity.
        List<IBUnitTaskModel.IBUnitTaskData> unitList = new ArrayList<IBUnitTaskModel.IBUnitTaskData>(20);
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getReadableDatabase();
            if (db != null) {
                String selection = "group_id=?and user_id=?";
                String[] selectionArgs = new String[]{groupId, userId};
                Cursor cursor = db.query("unit_info", null, selection, selectionArgs, null, null, null);
                ObjectMapper om = new ObjectMapper();
                if (cursor.moveToFirst()) {
                    do {
                        IBUnitTaskModel.IBUnitTaskData unit = new IBUnitTaskModel.IBUnitTaskData();
                        unit.setGroupId(groupId);
                        // Unlike queryUnitInfo, loudong_id and unit_id are read from each row,
                        // because this query spans every building and unit of the group for the
                        // user.
                        unit.setLoudongId(cursor.getString(cursor.getColumnIndex("loudong_id")));
                        unit.setLoudongName(cursor.getString(cursor.getColumnIndex("loudong_name")));
                        unit.setUnitId(cursor.getString(cursor.getColumnIndex("unit_id")));
                        unit.setUid(userId);
                        unit.setUnitName(cursor.getString(cursor.getColumnIndex("unit_name")));
                        unit.setIbMissionId(cursor.getString(cursor.getColumnIndex("ib_mission_id")));
                        unit.setElevatorNum(cursor.getString(cursor.getColumnIndex("elevator_num")));
                        unit.setFloorNum(cursor.getString(cursor.getColumnIndex("floor_num")));
                        unit.setHouseholdNum(cursor.getString(cursor.getColumnIndex("household_num")));

                        String list = cursor.getString(cursor.getColumnIndex("household_detail"));

                        HouseholdJsonModel hh = new HouseholdJsonModel();
                        try {
                            // One ObjectMapper is reused for every row. A row whose JSON fails to
                            // parse still gets added, with its list taken from an empty model.
                            hh = om.readValue(list, HouseholdJsonModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        unit.setList(hh.getData());
                        unitList.add(unit);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "queryAllUnitInfo...null");
        }
        return unitList;
    }


    /**
     * query build data;
     *
     * @param groupId
     * @return
     * @Param userId
     */
    public IBBuildTaskModel.IBBuildTaskData queryBuildInfo(String groupId, String loudongId, String userId) {
        IBBuildTaskModel.IBBuildTaskData build = null;
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(loudongId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getReadableDatabase();
            if (db != null) {
                String selection = "group_id=?and loudong_id=?and user_id=?";
                String[] selectionArgs = new String[]{groupId, loudongId, userId};
                Cursor cursor = db.query("build_info", null, selection, selectionArgs, null, null, null);
                // Uses the same overwrite-per-row loop as queryUnitInfo, so with several matches
                // the last row visited wins, and the result is null when nothing matches.
                if (cursor.moveToFirst()) {
                    do {
                        build = new IBBuildTaskModel.IBBuildTaskData();
                        build.setGroupId(groupId);
                        build.setLoudongId(loudongId);
                        build.setUid(userId);
                        build.setLoudongName(cursor.getString(cursor.getColumnIndex("loudong_name")));
                        build.setIbMissionId(cursor.getString(cursor.getColumnIndex("ib_mission_id")));
                        build.setUnitNum(cursor.getString(cursor.getColumnIndex("unit_num")));
                        build.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        build.setHasUnit(cursor.getString(cursor.getColumnIndex("has_unit")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "queryBuildInfo...null");
        }
        return build;
    }

    /**
     * query All build data;
     *
     * @param groupId
     * @return
     * @Param userId
     */
    public List<IBBuildTaskModel.IBBuildTaskData> queryAllBuildInfo(String groupId, String userId) {
        List<IBBuildTaskModel.IBBuildTaskData> buildList = new ArrayList<IBBuildTaskModel.IBBuildTaskData>(20);
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            SQLiteDatabase db = ibHelper.getReadableDatabase();
            if (db != null) {
                String selection = "group_id=?and user_id=?";
                String[] selectionArgs = new String[]{groupId, userId};
                // The query has no ORDER BY, so the list follows whatever order the cursor returns
                // rows in.
                Cursor cursor = db.query("build_info", null, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        IBBuildTaskModel.IBBuildTaskData build = new IBBuildTaskModel.IBBuildTaskData();
                        build.setGroupId(groupId);
                        build.setLoudongId(cursor.getString(cursor.getColumnIndex("loudong_id")));
                        build.setUid(userId);
                        build.setLoudongName(cursor.getString(cursor.getColumnIndex("loudong_name")));
                        build.setIbMissionId(cursor.getString(cursor.getColumnIndex("ib_mission_id")));
                        build.setUnitNum(cursor.getString(cursor.getColumnIndex("unit_num")));
                        build.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        build.setHasUnit(cursor.getString(cursor.getColumnIndex("has_unit")));
                        buildList.add(build);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "queryAllBuildInfo...null");
        }

        return buildList;
    }


    /**
     * Selects build_info rows of the group whose status equals the string "2", across all users
     * because user_id is not in the selection. The returned objects have no uid set. An empty
     * groupId only logs and yields an empty list.
     */
    public List<IBBuildTaskModel.IBBuildTaskData> queryNewBuilds(String groupId) {
        List<IBBuildTaskModel.IBBuildTaskData> list = new ArrayList<IBBuildTaskModel.IBBuildTaskData>();

        if (CommonUtils.isEmpty(groupId)) {
            LogUtils.e("IB_CONTROLLER", "queryNewBuilds...null");
        } else {
            SQLiteDatabase db = ibHelper.getReadableDatabase();
            if (db != null) {
                String selection = "group_id=?and status=?";
                String[] selectionArgs = new String[]{groupId, "2"};
                Cursor cursor = db.query("build_info", null, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        IBBuildTaskModel.IBBuildTaskData build = new IBBuildTaskModel.IBBuildTaskData();
                        build.setGroupId(groupId);

                        build.setLoudongId(cursor.getString(cursor.getColumnIndex("loudong_id")));
                        build.setLoudongName(cursor.getString(cursor.getColumnIndex("loudong_name")));
                        build.setIbMissionId(cursor.getString(cursor.getColumnIndex("ib_mission_id")));
                        build.setUnitNum(cursor.getString(cursor.getColumnIndex("unit_num")));
                        build.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        build.setHasUnit(cursor.getString(cursor.getColumnIndex("has_unit")));
                        list.add(build);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        }
        return list;
    }

    /**
     * query build property info;
     *
     * @param groupId
     * @return
     * @Param userId
     */
    public IBBuildPropertyInfoModel.IBBuildPropertyInfoData queryBuildPropertyInfo(String groupId, String userId) {
        IBBuildPropertyInfoModel.IBBuildPropertyInfoData data = null;
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(userId)) {
            // A writable database is requested even though this only reads. The result follows the
            // same last-row-wins loop, and null means either no match or an empty id.
            SQLiteDatabase db = ibHelper.getWritableDatabase();
            if (db != null) {
                String[] whereArgs = new String[]{groupId, userId};
                String selection = "group_id=? and user_id=?";
                Cursor cursor = db.query("build_property_info", null, selection, whereArgs, null, null, null);

                if (cursor.moveToFirst()) {
                    do {
                        data = new IBBuildPropertyInfoModel.IBBuildPropertyInfoData();
                        data.setGroupId(groupId);
                        data.setUserId(userId);
                        data.setPropertyName(cursor.getString(cursor.getColumnIndex("property_name")));
                        data.setPropertyPhone(cursor.getString(cursor.getColumnIndex("property_phone")));
                        data.setPropertyAccount(cursor.getString(cursor.getColumnIndex("property_account")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } else {
            LogUtils.e("IB_CONTROLLER", "queryBuildPropertyInfo...null");
        }
        return data;
    }


}
