/*
 * Keeps local records of images grouped into upload batches in the upload_img table, and lets
 * callers save, update, delete and query them. time_stamp is the batch key. Rows are narrowed
 * further by path, upload_id, img_purpose or is_upload_tag. For is_upload_tag, the code treats 0
 * as pending, excludes 1 from the "to upload" queries and removes it in deleteUploadedImg, and
 * targets -1 in updateToImgByTime and deleteNeverUploadImg. getInstance must run first because it
 * builds the shared helper. Every public instance method is synchronized on the single instance,
 * and each call that reaches the database opens its own handle and closes it again.
 */
package com.sohu.focus.lib.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.CommonUtils;

import java.util.ArrayList;

public class UploadDbController {
    /**
     * Lazily created single instance; all callers share it and therefore share its monitor.
     */
    private static UploadDbController instance;
    /**
     * Static so it outlives any caller; it is assigned once, when the constructor runs inside
     * getInstance.
     */
    private static UploadDataBaseHelper imgHelper;

    private UploadDbController(Context context) {
        imgHelper = new UploadDataBaseHelper(context);
    }

    public static UploadDbController getInstance(Context context) {
        if (instance == null) {
            // Only the application-wide context is used, because the helper lives as long as the
            // static field and the caller's context may be shorter-lived.
            instance = new UploadDbController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 本地保存未上传的图片
     * @param uploadId 上传成功的id
     * @param url 上传成功的地址
     * @param timeStamp 同一批次的数据时间戳
     * @param path 本地图片读取的地址
     * @param uploadTag 上传成功与否的标示
     * @param smallImgUrl 缩略图片的地址
     * @param purpose 图片的用处
     * @param reserved
     */
    public synchronized void saveUnUploadLocalImg(String uploadId, String url, String timeStamp, String path,int uploadTag, String smallImgUrl,int purpose,String reserved) {
        // Skips the insert when a pending row (tag 0) with the same time_stamp and path already
        // exists. A row for that path with tag 1 or -1 does not block a new insert. isInUploadDb
        // is synchronized on the same instance, and Java monitors are reentrant, so this nested
        // call does not block.
        if (!isInUploadDb(timeStamp, path)) {
            SQLiteDatabase db = imgHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID, uploadId);
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL, url);
                values.put(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL,smallImgUrl);
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG, uploadTag);
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE,purpose);
                // time_stamp and path are NOT NULL in the table. With an empty value the column is
                // left out, and the insert then adds no row.
                if (CommonUtils.notEmpty(timeStamp)) {
                    values.put(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP, timeStamp);
                }
                if (CommonUtils.notEmpty(path)) {
                    values.put(UploadDataBaseHelper.UPLOAD_IMG.PATH, path);
                }
                if (CommonUtils.notEmpty(reserved)){
                    values.put(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD,reserved);
                }
                    // Fields not given here (for example reserved when empty) stay NULL in the new
                    // row.
                    db.insert(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, values);

                db.close();
            }
        }

    }



    /**
     * 历史数据更新
     * @param uploadId
     * @param url
     * @param timeStamp
     * @param path
     * @param uploadTag
     * @param purpose
     * @param smallImgUrl
     */
    public synchronized void updateUploadImgByTime(String uploadId, String url, String timeStamp, String path,int uploadTag,String smallImgUrl,int purpose,
                                      String reserved) {
        // Every row in the batch gets the same values. For example, three rows under one
        // time_stamp called with path "/a.jpg" all end up with that path. Empty strings keep the
        // stored column, but uploadTag and purpose are always written.
        SQLiteDatabase db = imgHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            if (CommonUtils.notEmpty(uploadId)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID, uploadId);
            }
            if (CommonUtils.notEmpty(url)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL, url);
            }
            if (CommonUtils.notEmpty(smallImgUrl)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL,smallImgUrl);
            }
            if (CommonUtils.notEmpty(timeStamp)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP, timeStamp);
            }
            if (CommonUtils.notEmpty(path)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.PATH, path);
            }
            if (CommonUtils.notEmpty(reserved)){
                values.put(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD,reserved);
            }
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG, uploadTag);
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE,purpose);
            String sql = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?";
            // The same timeStamp both selects the batch and, when non-empty, is written back, so
            // the rows stay in their batch.
            String[] args = new String[]{timeStamp};
            db.update(UploadDataBaseHelper.UPLOAD_IMG.TABLE, values, sql, args);
            db.close();
        }
    }


    /**
     * Same field handling as updateUploadImgByTime. The difference is that only rows of the batch
     * whose tag is -1 are changed; rows with tag 0 or 1 are left alone.
     */
    public synchronized void updateToImgByTime(String uploadId, String url, String timeStamp, String path,int uploadTag,String smallImgUrl,int purpose,String reserved) {
        SQLiteDatabase db = imgHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            if (CommonUtils.notEmpty(uploadId)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID, uploadId);
            }
            if (CommonUtils.notEmpty(url)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL, url);
            }
            if (CommonUtils.notEmpty(smallImgUrl)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL,smallImgUrl);
            }
            if (CommonUtils.notEmpty(timeStamp)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP, timeStamp);
            }
            if (CommonUtils.notEmpty(path)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.PATH, path);
            }
            if (CommonUtils.notEmpty(reserved)){
                values.put(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD,reserved);
            }
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG, uploadTag);
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE,purpose);
            String sql = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?"+"and "+UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG+"=?";
            // The tag is bound as text. The INTEGER affinity of is_upload_tag makes '-1' compare
            // as the number -1.
            String[] args = new String[]{timeStamp,"-1"};
            db.update(UploadDataBaseHelper.UPLOAD_IMG.TABLE, values, sql, args);
            db.close();
        }
    }

    /**
     * 本地相加继续上传数据
     * @param uploadId
     * @param url
     * @param timeStamp
     * @param path
     * @param uploadTag
     * @param smallImgUrl
     * @param purpose
     * @param reserved
     */
    public synchronized void updateUploadImgByPath(String uploadId, String url, String timeStamp, String path,int uploadTag,String smallImgUrl,int purpose,String reserved) {
        // Targets one image by path within a batch. A non-empty path argument is also written
        // back, so the row keeps the path it was matched by.
        SQLiteDatabase db = imgHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            if (CommonUtils.notEmpty(uploadId)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID, uploadId);
            }
            if (CommonUtils.notEmpty(url)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL, url);
            }
            if (CommonUtils.notEmpty(smallImgUrl)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL,smallImgUrl);
            }
            if (CommonUtils.notEmpty(timeStamp)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP, timeStamp);
            }
            if (CommonUtils.notEmpty(path)) {
                values.put(UploadDataBaseHelper.UPLOAD_IMG.PATH, path);
            }
            if (CommonUtils.notEmpty(reserved)){
                values.put(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD,reserved);
            }
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG, uploadTag);
            values.put(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE,purpose);
            // Both path and time_stamp must match. The same file in another batch is a separate
            // row and is not touched.
            String sql = UploadDataBaseHelper.UPLOAD_IMG.PATH + "=?"+"and "+UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP+"=?";
            String[] args = new String[]{path,timeStamp};
            db.update(UploadDataBaseHelper.UPLOAD_IMG.TABLE, values, sql, args);
            db.close();
        }
    }

    /**
     * 缓存保存uploadId，避免uploadId被意外清空
     * @param uploadId
     * @param timeStamp
     */
    public synchronized void bindUnloadId(String uploadId, String timeStamp,int imgPurpose) {
        // Both keys are required; an empty value is only logged and the database is not opened.
        if (CommonUtils.isEmpty(uploadId)) {
            LogUtils.e("UPLOAD_CONTROLLER", "bindUnloadId...uploadId>>null");
        } else if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "bindUnloadId...timeStamp>>null");
        } else {
            SQLiteDatabase db = imgHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                if (CommonUtils.notEmpty(uploadId)) {
                    values.put(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID, uploadId);
                }
                // All rows sharing the batch time_stamp and the given purpose get the new
                // upload_id. This makes them removable together through deleteUploadImgById.
                String sql = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?"+"and "+UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE+"=?";
                // The int purpose is turned into a string for binding, e.g. 2 becomes "2".
                String[] args = new String[]{timeStamp,imgPurpose+""};
                db.update(UploadDataBaseHelper.UPLOAD_IMG.TABLE, values, sql, args);
                db.close();
            }
        }
    }

    /**
     * 删除上传图片记录
     * @param timeStamp
     */
    public synchronized void deleteUploadImgByTime(String timeStamp) {
        // Removes the whole batch, whatever the upload tag of each row.
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "deleteUploadImgByTime...timeStamp>>null");
        } else {
            SQLiteDatabase db = imgHelper.getWritableDatabase();
            if (db != null) {
                String sql = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?";
                String[] args = new String[]{timeStamp};
                db.delete(UploadDataBaseHelper.UPLOAD_IMG.TABLE, sql, args);
                db.close();
            }
        }

    }
    /**
     * Only timeStamp is checked before the delete. The row must match both path and time_stamp, so
     * other images of the batch remain.
     */
    public synchronized void deleteUploadImgByPath(String path,String timeStamp) {
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "deleteUploadImgByPath...timeStamp>>null");
        } else {
            SQLiteDatabase db = imgHelper.getWritableDatabase();
            if (db != null) {
                String sql = UploadDataBaseHelper.UPLOAD_IMG.PATH + "=?" + "and " + UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?";
                String[] args = new String[]{path,timeStamp};
                db.delete(UploadDataBaseHelper.UPLOAD_IMG.TABLE, sql, args);
                db.close();
            }
        }
    }
    /**
     * Deletes every row carrying this upload_id. After bindUnloadId that can be all rows of a
     * batch with one purpose.
     */
    public synchronized void deleteUploadImgById(String uploadId){
        if (CommonUtils.isEmpty(uploadId)){
            LogUtils.e("UPLOAD_CONTROLLER","deleteUploadImgById...uploadId>>null");
        }else {
            SQLiteDatabase db = imgHelper.getWritableDatabase();
            if (db != null) {
                String sql = UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID + "=?";
                String[] args = new String[]{uploadId};
                db.delete(UploadDataBaseHelper.UPLOAD_IMG.TABLE, sql, args);
                db.close();
            }

        }
    }

    /**
     * 查询所有本地图片
     * @param timeStamp
     * @return
     */
    public synchronized ArrayList<String> queryLocalImg(String timeStamp) {
        // An empty list is returned when timeStamp is empty or no database handle is obtained, so
        // callers never receive null.
        ArrayList<String> imges;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "queryLocalImg...timeStamp>>null");
            imges = new ArrayList<String>();
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            imges = new ArrayList<String>();
            if (db != null) {
                // Every matched row shares the same time_stamp, so this DESC sort does not fix
                // their order.
                String sortOrderDeac = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + " DESC";
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?";
                String[] args = new String[]{timeStamp};
                cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, sortOrderDeac);
                // moveToFirst is false on an empty result, so the do-while body never reads from
                // an empty cursor.
                if (cursor.moveToFirst()) {
                    do {
                        // Returns paths for every row of the batch regardless of upload tag.
                        String path = cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.PATH));
                        imges.add(path);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        }
        return imges;
    }
    /**
     * 根据时间戳判断是否存在图片记录
     * @param timeStamp
     * @return
     */
    public synchronized boolean isHasUnUploadImg(String timeStamp) {
        // True when the batch has any row at all, whatever its tag; false for an empty timeStamp.
        boolean flag = false;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "isHasUnUploadImg...timeStamp>>null");
            flag = false;
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            if (db != null) {
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?";
                String[] args = new String[]{timeStamp};
                cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, null);
                if (cursor.getCount() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                cursor.close();
                db.close();
            }
        }
        return flag;
    }

    /**
     * 根据时间戳判断是否有未上传成功的图片
     * @param timeStamp
     * @return
     */
    public synchronized boolean isHasToUploadImg(String timeStamp) {
        // Counts rows of the batch whose tag is not 1. Tags 0 and -1 both make the result true.
        boolean flag = false;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "isHasToUploadImg...timeStamp>>null");
            flag = false;
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            if (db != null) {
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?" +"and "+ UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "!=?";
                String[] args = new String[]{timeStamp, "1"};
                cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, null);
                if (cursor.getCount() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                cursor.close();
                db.close();
            }
        }
        return flag;
    }
    /**
     * True only for a row with this time_stamp and path whose tag is 0. An empty path returns
     * false without opening the database.
     */
    public synchronized boolean isInUploadDb(String timeStamp,String path){
        boolean flag = false;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "isInUploadDb...timeStamp>>null");
            flag = false;
        } else if (CommonUtils.isEmpty(path)){
            LogUtils.e("UPLOAD_CONTROLLER", "isInUploadDb...path>>null");
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            if (db != null) {
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?" +"and "+ UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "=?"+"and "+UploadDataBaseHelper.UPLOAD_IMG.PATH+"=?";
                String[] args = new String[]{timeStamp, "0",path};
                cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, null);
                if (cursor.getCount() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                cursor.close();
                db.close();
            }
        }
        return flag;

    }
    /**
     * 查询未上传成功的图片
     * @return
     */
    public synchronized ArrayList<UploadImgModel.UploadImgData> queryLocalUnUploadImg() {
        // Reads pending rows (tag 0) from every batch. time_stamp is TEXT, so DESC order is by
        // characters: "999" comes before "1000".
        SQLiteDatabase db = imgHelper.getReadableDatabase();
        ArrayList<UploadImgModel.UploadImgData> imges = new ArrayList<UploadImgModel.UploadImgData>();
        if (db != null) {
            String sortOrderDeac = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + " DESC";
            String selector = UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "=?";
            String[] args = new String[]{"0"};
            Cursor cursor = null;
            // Any exception while reading is logged and replaced by an empty list, so rows read
            // before the failure are dropped; the finally block still closes the database.
            try {
                cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, sortOrderDeac);
                if (cursor.moveToFirst()) {
                    do {
                        // Each row is copied into a new UploadImgData carrying all stored columns
                        // except _ID. Column indexes are looked up by name, so this does not
                        // depend on column order.
                        UploadImgModel.UploadImgData data = new UploadImgModel.UploadImgData();
                        data.setPath(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.PATH)));
                        data.setImgPurpose(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE)));
                        data.setImgUrl(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL)));
                        data.setIsUploadTag(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG)));
                        data.setReserved(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD)));
                        data.setSmallImg(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL)));
                        data.setTimeStamp(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP)));
                        data.setUploadId(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID)));
                        imges.add(data);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch (Exception e){
                LogUtils.e("UploadDBController","查询数据库时非法关闭了数据库...line433");
                imges = new ArrayList<UploadImgModel.UploadImgData>();
            }
            finally{
                db.close();
            }
        }
        return imges;
    }

    /**
     * 根据时间戳查询未上传成功的图片
     * @param timeStamp
     * @return
     */
    public synchronized ArrayList<UploadImgModel.UploadImgData> queryLocalUnUploadImgByTime(String timeStamp) {
        // Same row mapping as queryLocalUnUploadImg, limited to one batch and to tag 0.
        ArrayList<UploadImgModel.UploadImgData> imges;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "queryLocalUnUploadImgByTime...timeStamp>>null");
            imges = new ArrayList<UploadImgModel.UploadImgData>();
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            imges = new ArrayList<UploadImgModel.UploadImgData>();
            if (db != null) {
                String sortOrderDeac = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + " DESC";
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?" +"and "+ UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "=?";
                String[] args = new String[]{timeStamp, "0"};
                try {
                    cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, sortOrderDeac);
                    if (cursor.moveToFirst()) {
                        do {
                            UploadImgModel.UploadImgData data = new UploadImgModel.UploadImgData();
                            data.setPath(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.PATH)));
                            data.setImgPurpose(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE)));
                            data.setImgUrl(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL)));
                            data.setIsUploadTag(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG)));
                            data.setReserved(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD)));
                            data.setSmallImg(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL)));
                            data.setTimeStamp(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP)));
                            data.setUploadId(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID)));
                            imges.add(data);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                catch (Exception e){
                    LogUtils.e("UploadDBController","查询数据库时非法关闭了数据库...line490");
                    imges = new ArrayList<UploadImgModel.UploadImgData>();
                }finally {
                    db.close();
                }
            }
        }
        return imges;
    }

    /**
     * 根据时间戳查询所有非上传成功状态的图片
     * @param timeStamp
     * @return
     */
    public synchronized ArrayList<UploadImgModel.UploadImgData> queryLocalToUploadImgByTime(String timeStamp) {
        // Same row mapping, limited to one batch, but every tag except 1 is included. A row with
        // tag -1 appears here but not in queryLocalUnUploadImgByTime.
        ArrayList<UploadImgModel.UploadImgData> imges;
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("UPLOAD_CONTROLLER", "queryLocalToUploadImgByTime...timeStamp>>null");
            imges = new ArrayList<UploadImgModel.UploadImgData>();
        } else {
            SQLiteDatabase db = imgHelper.getReadableDatabase();
            imges = new ArrayList<UploadImgModel.UploadImgData>();
            if (db != null) {
                String sortOrderDeac = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + " DESC";
                Cursor cursor = null;
                String selector = UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP + "=?" +"and "+ UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "!=?";
                String[] args = new String[]{timeStamp, "1"};
                try
                {
                    cursor = db.query(UploadDataBaseHelper.UPLOAD_IMG.TABLE, null, selector, args, null, null, sortOrderDeac);
                    if (cursor.moveToFirst()) {
                        do {
                            UploadImgModel.UploadImgData data = new UploadImgModel.UploadImgData();
                            data.setPath(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.PATH)));
                            data.setImgPurpose(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_PURPOSE)));
                            data.setImgUrl(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IMG_URL)));
                            data.setIsUploadTag(cursor.getInt(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG)));
                            data.setReserved(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.RESERVED_FIELD)));
                            data.setSmallImg(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.SMALL_IMG_URL)));
                            data.setTimeStamp(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.TIME_STAMP)));
                            data.setUploadId(cursor.getString(cursor.getColumnIndex(UploadDataBaseHelper.UPLOAD_IMG.UPLOAD_ID)));
                            imges.add(data);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }catch (Exception e){
                    LogUtils.e("UploadDBController","查询数据库时非法关闭了数据库...line548");
                    imges = new ArrayList<UploadImgModel.UploadImgData>();
                }finally {
                    db.close();
                }

            }
        }
        return imges;
    }

    /**
     * 删除上传失败的图片
     */
    public synchronized void deleteNeverUploadImg(){
        // Removes rows with tag -1 from every batch at once.
        SQLiteDatabase db = imgHelper.getWritableDatabase();
        if (db != null) {
            String sql = UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "=?";
            String[] args = new String[]{"-1"};
            db.delete(UploadDataBaseHelper.UPLOAD_IMG.TABLE, sql, args);
            db.close();
        }

    }

    /**
     *删除上传成功的图片
     */
    public synchronized void deleteUploadedImg(){
        // Removes rows with tag 1 from every batch. Rows with tag 0 or -1 stay, so
        // isHasToUploadImg and the query methods are unaffected for them.
        SQLiteDatabase db = imgHelper.getWritableDatabase();
        if (db != null) {
            String sql = UploadDataBaseHelper.UPLOAD_IMG.IS_UPLOAD_TAG + "=?";
            String[] args = new String[]{"1"};
            db.delete(UploadDataBaseHelper.UPLOAD_IMG.TABLE, sql, args);
            db.close();
        }

    }


}
