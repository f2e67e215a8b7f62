/*
 * Keeps a local SQLite record, in the table ib_upload_img, of images queued for upload, reached
 * through one shared instance whose helper is built from the application context. Each row carries
 * the owner uid, group, loudong_id and unit ids, mission type, subtype and id, image paths, a
 * timestamp, a remote url and an is_upload_tag status drawn from the UPLOAD_TAG_* constants. The
 * public methods get the database from the helper, run an insert, update, delete or query, and
 * close it when done, and every public instance method is synchronized so these open/close cycles
 * on the one instance do not interleave. Mission-scoped operations pair an argument builder with a
 * where-clause builder that both branch on the mission type, so the count and order of arguments
 * must stay in step with the placeholders.
 */
package com.sohu.focus.lib.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class IBUploadDbController {

	/**
	 * Static, and assigned by the private constructor, so it is replaced only when the singleton
	 * is first built.
	 */
	private static UploadDataBaseHelper imgHelper;
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static IBUploadDbController instance;

	/**
	 * Mission types decide which id columns scope an operation: types 1 and 2 match by uid, group
	 * and type only, 3 adds loudong_id, and 4 adds loudong_id and unit_id.
	 */
	public static final String MISSION_TYPE_SUBDISTRICT = "1";
	public static final String MISSION_TYPE_PROPERTY = "2";
	public static final String MISSION_TYPE_BUILD = "3";
	public static final String MISSION_TYPE_UNIT = "4";

	/**
	 * Values stored in is_upload_tag; the mission and group queries below filter on these strings.
	 */
	public static final String UPLOAD_TAG_SAVE = "0";
	public static final String UPLOAD_TAG_UNSAVE = "-1";
	public static final String UPLOAD_TAG_DELETE = "-2";
	public static final String UPLOAD_TAG_UPLOAD = "1";

	private IBUploadDbController(Context ctx) {
		imgHelper = new UploadDataBaseHelper(ctx);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * ctx. The application context is kept so the helper does not hold on to a short-lived
	 * component.
	 */
	public static IBUploadDbController getInstance(Context ctx) {
		if (instance == null) {
			instance = new IBUploadDbController(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 数据库添加一个上传图片
	 */
	public synchronized boolean saveUnUploadImg(UploadImgData upLoadImgModel) {
		// Every field of the model, including its tag, is written as given; no defaults are filled
		// in here.
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uid", upLoadImgModel.getUserId());
		values.put("group_id", upLoadImgModel.getGroupId());
		values.put("loudong_id",
				upLoadImgModel.getLoudongId());
		values.put("unit_id", upLoadImgModel.getUnitId());
		values.put("time_stamp",
				upLoadImgModel.getTimeStamp());
		values.put("img_url", upLoadImgModel.getImgUrl());
		values.put("thumnail_path", upLoadImgModel.getThumnailPath());
		values.put("path", upLoadImgModel.getPath());
		values.put("ib_mission_type",
				upLoadImgModel.getIbMission());
		values.put("ib_mission_subtype",
				upLoadImgModel.getIbMissionSubType());
		values.put("ib_mission_id", upLoadImgModel.getIbMissionId());
		values.put("is_upload_tag",
				upLoadImgModel.getIsUploadTag());
		
		if (db != null) {
			// insert returns the new row id, or -1 on failure, so a positive result is reported as
			// success.
			long rtn = db.insert("ib_upload_img", null, values);
			db.close();
			if (rtn > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public synchronized void saveUnUploadImgList(List<UploadImgData> imgList) {
		// An empty list logs and returns before the database is opened.
		if (CommonUtils.isEmpty(imgList)) {
			LogUtils.e("IBUploadDbController", "saveUnUploadImgList...imgList>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		if (imgList != null && imgList.size() > 0 && db != null) {
			// Only the first element supplies uid, group, ids, timestamp, url, mission fields and
			// tag; every row in the batch gets those values, and only the two paths come from each
			// element.
			ContentValues values = new ContentValues();
			values.put("uid", imgList.get(0).getUserId());
			values.put("group_id", imgList.get(0).getGroupId());
			values.put("loudong_id", imgList.get(0).getLoudongId());
			values.put("unit_id", imgList.get(0).getUnitId());
			values.put("time_stamp", imgList.get(0).getTimeStamp());
			values.put("img_url", imgList.get(0).getImgUrl());
			values.put("ib_mission_type", imgList.get(0).getIbMission());
			values.put("ib_mission_subtype", imgList.get(0).getIbMissionSubType());
			values.put("ib_mission_id", imgList.get(0).getIbMissionId());
			values.put("is_upload_tag", imgList.get(0)
					.getIsUploadTag());
			// The inserts run in one transaction so the batch commits together; marking it
			// successful before endTransaction is what makes it commit.
			db.beginTransaction();
			for (UploadImgData imgModel : imgList) {
				// put replaces the previous element's path keys on the reused ContentValues, so
				// each insert carries the current element's paths with the shared fields from the
				// first element.
				values.put("thumnail_path", imgModel.getThumnailPath());
				values.put("path", imgModel.getPath());
				db.insert("ib_upload_img", null, values);
			}
			db.setTransactionSuccessful();			
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 更新几个图片uri的标识
	 * 
	 * @param timeStamp
	 */
	public synchronized void updateUploadImgByTimeStamp(String timeStamp) {
		if (CommonUtils.isEmpty(timeStamp)) {
			LogUtils.e("IBUploadDbController",
					"updateUploadImgByTimeStamp...timeStamp>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Sets tag 1 (UPLOAD_TAG_UPLOAD) on every row with this timestamp; rows saved together
		// through saveUnUploadImgList share one timestamp, so the whole batch is marked at once.
		values.put("is_upload_tag", 1);

		if (db != null) {
			String where = "time_stamp=?";
			String[] whereValue = { timeStamp };
			db.update("ib_upload_img", values, where, whereValue);
			db.close();
		}
	}

	/**
	 * 更新图片uri的标识
	 * 
	 * @param path
	 * @param url
	 */
	public synchronized void updateUploadImgByPath(String path, String url) {
		if (CommonUtils.isEmpty(path)) {
			LogUtils.e("IBUploadDbController", "updateUploadImgByPath...path>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The row is found by its local path, and the url passed in is stored alongside the
		// uploaded tag.
		values.put("is_upload_tag", 1);
		values.put("img_url", url);

		if (db != null) {
			String where = "path=?";
			String[] whereValue = { path };
			db.update("ib_upload_img", values, where, whereValue);
			db.close();
		}
	}

	/**
	 * 将任务下图片的上传标志更新为0
	 * 
	 * @param img
	 */
	public synchronized void updateMissionImgUploadTag(UploadImgData img) {
		if (img == null) {
			LogUtils.e("IBUploadDbController", "updateUploadImgUploadTag...>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Tag 0 matches UPLOAD_TAG_SAVE, returning the mission's images to the saved state.
		values.put("is_upload_tag", 0);

		if (db != null) {
			// Arguments and where clause are built by separate helpers that branch on the same
			// mission type; for type "3" the arguments are {uid, groupId, "3", loudongId}, filling
			// the four placeholders of the type-3 clause. The update count is not used.
			String[] whereValue = getUpdateTagArgs(img);
			getUpdateTagCursor(db, img, whereValue,
					values);
			db.close();
		}
	}

	/**
	 * 更新某一条图片上传标志
	 * 
	 * @param img
	 * @param setUploadTag
	 */
	public synchronized void updateMissionImgUploadTag(UploadImgData img,
			int setUploadTag) {
		if (img == null) {
			LogUtils.e("IBUploadDbController", "updateUploadImgUploadTag...>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_upload_tag", setUploadTag);

		if (db != null) {
			// Narrows the update to one image by owner and local path, whatever its mission.
			String where = "uid=?and path=?";
			String[] whereValue = {img.getUserId(),img.getPath()};
			db.update("ib_upload_img", values, where, whereValue);
			db.close();
		}
	}

	/**
	 * Returns null for an empty or unknown mission type; getUpdateTagCursor rejects the same
	 * types, so a null array is not bound to a query there.
	 */
	private String[] getUpdateTagArgs(UploadImgData img) {
		String[] whereValue = null;
		String missionType = img.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController", "getUpdateTagArgs...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getIbMission() };
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getIbMission(), img.getLoudongId() };
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getIbMission(), img.getLoudongId(), img.getUnitId() };
		} else {
			LogUtils.e("IBUploadDbController", "getUpdateTagArgs...MISSION_TYPE_ERROR");
		}
		return whereValue;
	}

	/**
	 * Returns the number of rows changed, or -100 when the mission type is empty or not one of the
	 * four constants, in which case no update runs.
	 */
	private int getUpdateTagCursor(SQLiteDatabase db, UploadImgData img,
			String[] whereValue, ContentValues values) {
		int isUpdate = -100;
		String missionType = img.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController", "getUpdateTagCursor...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			String where = "uid=?and group_id=?and ib_mission_type=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			String where = "uid=?and group_id=?and ib_mission_type=?and loudong_id=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			String where = "uid=?and group_id=?and ib_mission_type=?and loudong_id=?and unit_id=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else {
			LogUtils.e("IBUploadDbController", "getUpdateTagCursor...MISSION_TYPE_ERROR");
		}

		return isUpdate;
	}

	/**
	 * 根据uid和groupId删除图片
	 * 
	 * @param uid
	 * @param groupId
	 */
	public synchronized void deleteImgByGroupId(String uid, String groupId) {
		// Both ids must be non-empty, otherwise nothing is deleted.
		if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(uid)) {
			LogUtils.e("IBUploadDbController", "deleteImgByGroupId...>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		if (db != null) {
			String where = "uid=?and group_id=?";
			String[] whereValue = { uid, groupId };
			// Removes every row of this user and group whatever its upload tag.
			db.delete("ib_upload_img", where, whereValue);
			db.close();
		}
	}
	
	/**
	 * 根据uid和groupId删除上传标志为0的图片
	 * 
	 * @param uid
	 * @param groupId
	 */
	public synchronized void deleteFailedImgByGroupId(String uid, String groupId) {
		if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(uid)) {
			LogUtils.e("IBUploadDbController", "deleteFailedImgByGroupId...>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		if (db != null) {
			String where = "uid=?and group_id=?and is_upload_tag=?";
			// Only rows still carrying tag "0" (UPLOAD_TAG_SAVE) are removed; rows with other tags
			// stay.
			String[] whereValue = { uid, groupId, UPLOAD_TAG_SAVE };
			db.delete("ib_upload_img", where, whereValue);
			db.close();
		}
	}

	/**
	 * 从数据库中删除本条图片
	 * 
	 * @param imgPath
	 */
	public synchronized void deleteUploadImg(String imgPath) {
		if (CommonUtils.isEmpty(imgPath)) {
			LogUtils.e("IBUploadDbController", "deleteUploadImg...imgPath>>null");
			return;
		}
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		if (db != null) {
			String where = "path=?";
			String[] whereValue = { imgPath };
			// Deletes every row whose path matches, across all users and groups.
			db.delete("ib_upload_img", where, whereValue);
			db.close();
		}
	}

	/**
	 * 根据上传标志删除图片
	 * 
	 * @param setUploadTag
	 */
	public synchronized void deleteRemoveImg(String setUploadTag) {
		// The tag is not checked for emptiness, and the delete is not limited to a user or group;
		// for example, passing UPLOAD_TAG_DELETE removes every row tagged "-2".
		SQLiteDatabase db = imgHelper.getWritableDatabase();
		if (db != null) {
			String where = "is_upload_tag=?";
			String[] whereValue = { setUploadTag };
			db.delete("ib_upload_img", where, whereValue);
			db.close();
		}
	}

	/**
	 * 根据uid和groupId查询所有图片数量
	 * 
	 * @param uid
	 * @param groupId
	 */
	public synchronized int queryAllImgNumByGroupId(String uid, String groupId) {
		// Returned as 0 when either id is empty or the database cannot be opened.
		int imgNum = 0;
		if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(uid)) {
			LogUtils.e("IBUploadDbController", "queryAllImgNumByGroupId...>>null");
			return imgNum;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			String where = "uid=?and group_id=?";
			String[] whereValue = { uid,groupId };
			// All columns are fetched only to count rows; the loop adds one per row, and an empty
			// result leaves the count at 0.
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (c.moveToFirst()) {
				do {
					++imgNum;
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgNum;
	}

	/**
	 * 根据uid和groupId查询上传标志为1的图片数量
	 * 
	 * @param uid
	 * @param groupId
	 */
	public synchronized int queryUnloadedImgNumByBuildId(String uid, String groupId) {
		int imgNum = 0;
		// Only groupId is checked here; uid goes straight into the arguments.
		if (CommonUtils.isEmpty(groupId)) {
			LogUtils.e("IBUploadDbController", "queryAllImgByBuildId...groupId>>null");
			return imgNum;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			String where = "uid=?and group_id=?and is_upload_tag=?";
			// The literal "1" is the same value as UPLOAD_TAG_UPLOAD.
			String[] whereValue = { uid,groupId,"1" };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (c.moveToFirst()) {
				do {
					++imgNum;
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}

		return imgNum;
	}

	/**
	 * 根据任务信息获取图片
	 * 
	 * @param missionImg
	 */
	public synchronized ArrayList<UploadImgData> queryUploadImgByMission(
			UploadImgData missionImg) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (missionImg == null) {
			LogUtils.e("IBUploadDbController", "queryUploadImgByMission...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			// For type "4" the arguments are {uid, groupId, loudongId, unitId, "4", subtype},
			// matching the six placeholders built by getMissionQueryCursor; rows of every upload
			// tag match.
			String[] whereValue = getMissionQueryArgs(missionImg);
			Cursor c = getMissionQueryCursor(db, missionImg, whereValue);
			// An empty or unknown mission type yields a null array and a null cursor, and the
			// empty list is returned.
			if (whereValue == null || c == null) {
				LogUtils.e("IBUploadDbController", "queryUploadImgByMission...>>null");
				return imgList;
			}
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					// With a null projection the cursor holds every table column, and positions 1
					// to 12 are read as the model's fields in this order, so reordering or adding
					// columns in the schema shifts these reads.
					upLoadImgModel.setUserId(c.getString(1));
					upLoadImgModel.setGroupId(c.getString(2));
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					// The tag is read as an int even though the constants and query arguments use
					// strings.
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * 获取街道任务的图片
	 * 
	 * @param subdistrictRegistInfo
	 */
	public synchronized ArrayList<UploadImgData> querySubdistrictUploadImg(
			UploadImgData subdistrictRegistInfo) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (subdistrictRegistInfo == null) {
			LogUtils.e("IBUploadDbController", "querySubdistrictUploadImg...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			// Returns only uploaded rows (tag "1") for this user, group and mission type; unlike
			// queryUploadImgByMission, the subtype is not filtered.
			String where = "uid=?and group_id=?and ib_mission_type=?and is_upload_tag=?";
			String[] whereValue = new String[] {
					subdistrictRegistInfo.getUserId(),
					subdistrictRegistInfo.getGroupId(),
					subdistrictRegistInfo.getIbMission(), UPLOAD_TAG_UPLOAD };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (whereValue == null || c == null) {
				LogUtils.e("IBUploadDbController", "querySubdistrictUploadImg...>>null");
				return imgList;
			}
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					upLoadImgModel.setUserId(c.getString(1));
					upLoadImgModel.setGroupId(c.getString(2));
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * 根据singleLouDongRegistInfo获取某个单元的图片
	 * 
	 * @param singleLouDongRegistInfo
	 */
	public synchronized ArrayList<UploadImgData> queryUnitUploadImg(
			UploadImgData singleLouDongRegistInfo) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (singleLouDongRegistInfo == null) {
			LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			// Unit-level lookup: adds loudong_id and unit_id to the filter and, like the other
			// per-mission lookups here, keeps only rows tagged "1".
			String where = "uid=?and group_id=?and ib_mission_type=?and loudong_id=?and unit_id=?and is_upload_tag=?";
			String[] whereValue = new String[] {
					singleLouDongRegistInfo.getUserId(),
					singleLouDongRegistInfo.getGroupId(),
					singleLouDongRegistInfo.getIbMission(),
					singleLouDongRegistInfo.getLoudongId(),
					singleLouDongRegistInfo.getUnitId(), UPLOAD_TAG_UPLOAD };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (whereValue == null || c == null) {
				LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
				return imgList;
			}
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					upLoadImgModel.setUserId(c.getString(1));
					upLoadImgModel.setGroupId(c.getString(2));
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * 获取某栋楼的图片
	 * 
	 * @param singleLouDongRegistInfo
	 */
	public synchronized ArrayList<UploadImgData> queryBuildUploadImg(
			UploadImgData singleLouDongRegistInfo) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (singleLouDongRegistInfo == null) {
			LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			// Building-level lookup: unit_id is not filtered, so uploaded rows of every unit in
			// the building match.
			String where = "uid=?and group_id=?and ib_mission_type=?and loudong_id=?and is_upload_tag=?";
			String[] whereValue = new String[] {
					singleLouDongRegistInfo.getUserId(),
					singleLouDongRegistInfo.getGroupId(),
					singleLouDongRegistInfo.getIbMission(),
					singleLouDongRegistInfo.getLoudongId(), UPLOAD_TAG_UPLOAD };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (whereValue == null || c == null) {
				LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
				return imgList;
			}
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					upLoadImgModel.setUserId(c.getString(1));
					upLoadImgModel.setGroupId(c.getString(2));
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * 获取物业任务的图片
	 * 
	 * @param propertyRegistInfo
	 */
	public synchronized ArrayList<UploadImgData> queryPropertyUploadImg(
			UploadImgData propertyRegistInfo) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (propertyRegistInfo == null) {
			LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			// Same clause as querySubdistrictUploadImg; the two differ only by the mission type
			// carried in the argument model.
			String where = "uid=?and group_id=?and ib_mission_type=?and is_upload_tag=?";
			String[] whereValue = new String[] { propertyRegistInfo.getUserId(),
					propertyRegistInfo.getGroupId(),
					propertyRegistInfo.getIbMission(), UPLOAD_TAG_UPLOAD };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (whereValue == null || c == null) {
				LogUtils.e("IBUploadDbController", "queryUnitUploadImg...>>null");
				return imgList;
			}
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					upLoadImgModel.setUserId(c.getString(1));
					upLoadImgModel.setGroupId(c.getString(2));
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * 根据uid,groupId,和setUploadTag查询图片
	 * 
	 * @param uid
	 * @param groupId
	 * @param setUploadTag
	 */
	public synchronized ArrayList<UploadImgData> queryAllUploadImgByGroupId(
			String uid, String groupId, String setUploadTag) {
		ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
		if (CommonUtils.isEmpty(uid) || CommonUtils.isEmpty(groupId)) {
			LogUtils.e("IBUploadDbController", "queryAllUploadImgByGroupId...>>null");
			return imgList;
		}
		SQLiteDatabase db = imgHelper.getReadableDatabase();
		if (db != null) {
			String where = "uid=?and group_id=?and is_upload_tag=?";
			// setUploadTag is bound as given, so any of the UPLOAD_TAG_* strings selects that
			// status.
			String[] whereValue = { uid, groupId, setUploadTag };
			Cursor c = db.query("ib_upload_img", null, where,
					whereValue, null, null, null);
			if (c.moveToFirst()) {
				do {
					UploadImgData upLoadImgModel = new UploadImgData();
					// uid and groupId come from the arguments rather than columns 1 and 2, since
					// the where clause already requires the row to hold these values.
					upLoadImgModel.setUserId(uid);
					upLoadImgModel.setGroupId(groupId);
					upLoadImgModel.setLoudongId(c.getString(3));
					upLoadImgModel.setUnitId(c.getString(4));
					upLoadImgModel.setTimeStamp(c.getString(5));
					upLoadImgModel.setImgUrl(c.getString(6));
					upLoadImgModel.setThumnailPath(c.getString(7));
					upLoadImgModel.setPath(c.getString(8));
					upLoadImgModel.setIbMission(c.getString(9));
					upLoadImgModel.setIbMissionSubType(c.getString(10));
					upLoadImgModel.setIbMissionId(c.getString(11));
					upLoadImgModel.setIsUploadTag(c.getInt(12));
					imgList.add(upLoadImgModel);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}
		return imgList;
	}

	/**
	 * Returns true whenever a database was obtained, whether or not any row changed; the row count
	 * is only logged.
	 */
	public synchronized boolean updateThumbnailBy(UploadImgData img) {
		boolean result = false;
		if (img == null) {
			LogUtils.e("IBUploadDbController", "updateThumbnailBy...>>null");
			return result;
		}

		SQLiteDatabase db = imgHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// An empty thumbnail path leaves values empty, and then no update is run.
		if (CommonUtils.notEmpty(img.getThumnailPath())) {
			values.put("thumnail_path", img.getThumnailPath());
		}

		if (db != null) {
			String[] whereValue = getUpdateThumbnailArgs(img);
			// A non-empty path with an unknown mission type reaches getUpdateThumbnailCursor,
			// which returns -100 without updating.
			int isUpdate = values.size() == 0 ? 0 : getUpdateThumbnailCursor(db, img, whereValue,
					values);
			Log.i("updata", "update++   " + isUpdate);
			db.close();
			result = true;
		}
		return result;
	}

	/**
	 * The argument order must follow the clause in getUpdateThumbnailCursor; for type "1" it is
	 * {uid, groupId, path, "1", subtype}, and types 3 and 4 insert loudong_id and then unit_id
	 * after the group.
	 */
	private String[] getUpdateThumbnailArgs(UploadImgData img) {
		String[] whereValue = null;
		String missionType = img.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController",
					"getUpdateThumbnailArgs...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getPath(), img.getIbMission(),
					img.getIbMissionSubType() };
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getLoudongId(), img.getPath(), img.getIbMission(),
					img.getIbMissionSubType() };
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			whereValue = new String[] { img.getUserId(), img.getGroupId(),
					img.getLoudongId(), img.getUnitId(), img.getPath(),
					img.getIbMission(), img.getIbMissionSubType() };
		} else {
			LogUtils.e("IBUploadDbController",
					"getUpdateThumbnailArgs...MISSION_TYPE_ERROR");
		}
		return whereValue;
	}

	/**
	 * Matches on path as well as the mission scope and subtype, so at most the rows for that one
	 * image within the mission are changed; returns -100 for an unknown type.
	 */
	private int getUpdateThumbnailCursor(SQLiteDatabase db, UploadImgData img,
			String[] whereValue, ContentValues values) {
		int isUpdate = -100;
		String missionType = img.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController",
					"getUpdateThumbnailCursor...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			String where = "uid=?and group_id=?and path=?and ib_mission_type=?and ib_mission_subtype=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			String where = "uid=?and group_id=?and loudong_id=?and path=?and ib_mission_type=?and ib_mission_subtype=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			String where = "uid=?and group_id=?and loudong_id=?and unit_id=?and path=?and ib_mission_type=?and ib_mission_subtype=?";
			isUpdate = db.update("ib_upload_img", values, where,
					whereValue);
		} else {
			LogUtils.e("IBUploadDbController",
					"getUpdateThumbnailCursor...MISSION_TYPE_ERROR");
		}
		return isUpdate;
	}

	/**
	 * Builds the arguments for getMissionQueryCursor in the same order as its placeholders, with
	 * path absent compared with the thumbnail builder; returns null for an empty or unknown type.
	 */
	private String[] getMissionQueryArgs(UploadImgData missionImg) {
		String[] whereValue = null;
		String missionType = missionImg.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController",
					"getMissionQueryArgs...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			whereValue = new String[] { missionImg.getUserId(),
					missionImg.getGroupId(), missionImg.getIbMission(),
					missionImg.getIbMissionSubType() };
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			whereValue = new String[] { missionImg.getUserId(),
					missionImg.getGroupId(), missionImg.getLoudongId(),
					missionImg.getIbMission(), missionImg.getIbMissionSubType() };
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			whereValue = new String[] { missionImg.getUserId(),
					missionImg.getGroupId(), missionImg.getLoudongId(),
					missionImg.getUnitId(), missionImg.getIbMission(),
					missionImg.getIbMissionSubType() };
		} else {
			LogUtils.e("IBUploadDbController",
					"getMissionQueryArgs...MISSION_TYPE_ERROR");
		}
		return whereValue;
	}

	/**
	 * Returns null, without querying, for an empty or unknown mission type; the caller treats that
	 * as no results.
	 */
	private Cursor getMissionQueryCursor(SQLiteDatabase db,
			UploadImgData missionImg, String[] whereValue) {
		Cursor c = null;
		String missionType = missionImg.getIbMission();
		if (CommonUtils.isEmpty(missionType)) {
			LogUtils.e("IBUploadDbController",
					"getMissionQueryCursor...MISSION_TYPE_ERROR");
		} else if (missionType.equals(MISSION_TYPE_SUBDISTRICT)
				|| missionType.equals(MISSION_TYPE_PROPERTY)) {
			String where = "uid=?and group_id=?and ib_mission_type=?and ib_mission_subtype=?";
			c = db.query("ib_upload_img", null, where, whereValue, null,
					null, null);
		} else if (missionType.equals(MISSION_TYPE_BUILD)) {
			String where = "uid=?and group_id=?and loudong_id=?and ib_mission_type=?and ib_mission_subtype=?";
			c = db.query("ib_upload_img", null, where, whereValue, null,
					null, null);
		} else if (missionType.equals(MISSION_TYPE_UNIT)) {
			String where = "uid=?and group_id=?and loudong_id=?and unit_id=?and ib_mission_type=?and ib_mission_subtype=?";
			c = db.query("ib_upload_img", null, where, whereValue, null,
					null, null);
		} else {
			LogUtils.e("IBUploadDbController",
					"getMissionQueryCursor...MISSION_TYPE_ERROR");
		}
		return c;
	}
}
