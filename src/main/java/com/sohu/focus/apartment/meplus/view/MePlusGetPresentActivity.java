/*
 * Collects a name, a phone number and one contract cover photo, then posts them to apply for a
 * house purchase gift. init fills the fields from saved sign-in data, reads the line, group and
 * building values from the intent, and attaches a PhotoShowFragment keyed by mTimeStamp. Confirm
 * runs checkData and then startUpload. startUpload prepares the image file with getImagePath and
 * posts it with a URL built from the fields. When the reply's errorCode is "0", the form is
 * swapped for the success layout, and both the back button and the new "完成" right view then return
 * RESULT_OK.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.UploadRequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.LibIOUtil;
import com.sohu.focus.lib.upload.utils.PhoneUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;
import com.sohu.focus.lib.upload.utils.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@BizAlias("gfyl")
public class MePlusGetPresentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText mEditName;
    private EditText mEditPhone;
    private LinearLayout mImgLayout;
    private LinearLayout mPresentLayout;
    private LinearLayout mSuccessLayout;
    private String mLineId;
    private String mGroupId;
    private ProgressDialog mProgressDialog;
    private String mBuildName;
    private Fragment uploadPicFragment;
    private InputMethodManager imm;
    /**
     * This is the key for the photo fragment and PhotoEventUtils.savePic. It is saved as
     * "time_stamp" so that a recreated activity reuses its existing fragment instead of adding a
     * second one.
     */
    private String mTimeStamp;

    /**
     * Asks the fragment to redraw its chosen photos. It is posted from onResume, after the user
     * may have picked or taken a picture in another screen.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (uploadPicFragment != null) {
                ((PhotoShowFragment) uploadPicFragment).refreshPhoto(null, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_get_present);
        // Must be restored before init, because initUploadPicFragment decides from this value
        // whether to keep the existing fragment.
        if (savedInstanceState != null) {
            mTimeStamp = savedInstanceState.getString("time_stamp");
        }
        init();
        initTitle();
        MobclickAgent.onEvent(this,"领取礼品");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("time_stamp", mTimeStamp);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }
    @Override
    protected void initTitleView(){

        mTitleHelper.setRightViewHide();
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.setLeftViewOnClickListener(this);
        mTitleHelper.setCenterViewText("领取礼品");
    }
    private void init() {

        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);

        findViewById(R.id.confirm).setOnClickListener(this);
        mImgLayout = (LinearLayout) findViewById(R.id.image_layout);

        //获取默认的用户名以及手机号
        String name = PreferenceManger.getInstance().getDefaultStringData("signin_name", "");
        String phone = PreferenceManger.getInstance().getDefaultStringData("signin_phone", "");

        mEditName.setText(name);
        mEditPhone.setText(phone);

        mPresentLayout = (LinearLayout) findViewById(R.id.present_layout);
        mSuccessLayout = (LinearLayout) findViewById(R.id.success_layout);

        // mLineId and mGroupId are sent in the apply URL, and mGroupId is also part of the
        // fragment key.
        mLineId = getIntent().getStringExtra("line_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mBuildName = getIntent().getStringExtra("builds");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("购房礼物申请中...");
        TextView buildName = (TextView) findViewById(R.id.build_description);
        buildName.setText("请上传您购买" + mBuildName + "的购房合同封面照");
        //关闭软键盘
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditPhone.getWindowToken(), 0);

        initUploadPicFragment();
    }

    /**
     * When the fragment already exists and a key was restored, it is kept as it is. Otherwise a
     * new key is made from the current milliseconds and the group id, for example 12345 and "67"
     * give "12345_67", and a new fragment is added.
     */
    private void initUploadPicFragment() {
        FragmentManager fm = getSupportFragmentManager();
        uploadPicFragment = fm.findFragmentById(R.id.comment_pic_upload_ll);
        if (uploadPicFragment != null && mTimeStamp != null) {
            return;
        }

        mTimeStamp = new Date().getTime() + "_" + mGroupId;
        uploadPicFragment = PhotoShowFragment.getInstance(mTimeStamp, 1000, 1, null, null, true, R.id.background_layout, null);

        fm.beginTransaction()
                .add(R.id.comment_pic_upload_ll, uploadPicFragment)
                .commit();
    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless, for example a dismiss in
     * both the response and error paths.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * checkData has already rejected an empty image list, so the first picked image is assumed to
     * exist. Only that image is uploaded.
     */
    private String getImagePath() {
        String imagePath = "";
        UploadImgModel.UploadImgData imageData;
        List<UploadImgModel.UploadImgData> localImageList = ((PhotoShowFragment) uploadPicFragment).getLocalImageList();
        imageData = localImageList.get(0);
        imagePath = imageData.getPath();

        //计算图片的缩略采样率
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = getSampleSize(imagePath);
        // getSampleSize uses integer division and returns 0 when the image is smaller than the
        // target size, so 0 is raised to the minimum of 1.
        if (option.inSampleSize == 0) {
            option.inSampleSize = 1;
        }

        Bitmap transBit = null;
        int degree = PictureUtil.readPicDegree(imagePath);
        // A rotated photo is decoded within 480x800, turned upright and written to a copy in the
        // cache directory. The upload then sends that copy instead of the picked file.
        if (degree != 0) {
            // 按不超过480x800缩略后旋转，另存为副本
            int[] sample = UiUtil.getSimpleSize(imagePath, 480, 800);
            BitmapFactory.Options transOption = new BitmapFactory.Options();
            transOption.inSampleSize = sample[0];

            transBit = BitmapFactory.decodeFile(imagePath, transOption);
            transBit = PictureUtil.rotateBitmap(degree, transBit);
            LogUtils.i("photoShowFragment", imagePath);
            // The copy keeps the original file name inside the cache directory, so a later rotated
            // image with the same name overwrites it.
            imagePath = new File(getCacheDir(), new File(imagePath).getName()).getAbsolutePath();
            LibIOUtil.saveBitmap(imagePath, transBit);
        }
        // Only the saved file is needed after this point, so the bitmap's pixels are released at
        // once.
        if (transBit != null) {
            transBit.recycle();
        }
        return imagePath;
    }
    /**
     * With inJustDecodeBounds set, only the width and height are read and no pixels are decoded.
     * The longer side is divided by a quarter of the display width. For example, a display 1080
     * wide gives 270, and a 4000x3000 photo gives 4000 / 270 = 14.
     */
    public int getSampleSize(String filePath) {
        int sampleSize = 1;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);

        int width = option.outWidth;
        int height = option.outHeight;

        int imgSize;
        if (this == null) {
            imgSize = 4 * 4;
        } else {
            imgSize = PhoneUtil.getDisplayWidth(this) / 4;
        }

        if (width > height) {
            sampleSize = width / imgSize;
        } else {
            sampleSize = height / imgSize;
        }
        return sampleSize;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //延时刷新已选照片的显示
        mRefreshHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                // The form is hidden only after a successful submission, so back reports RESULT_OK
                // only then; before that it just closes.
                if (mPresentLayout.getVisibility() == View.GONE) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.confirm:
                startUpload();
                break;
            // This right view is shown only by the success path in startUpload.
            case R.id.right_view:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }
    /**
     * The checks run in order: name not blank, phone not blank, phone format, and at least one
     * picked image. The first failure shows its toast and stops the upload. The text is trimmed
     * only for these checks.
     */
    private boolean checkData() {

        if (mEditName.getText().toString().trim().length() == 0) {
            showToast("请输入姓名");
            return false;
        }

        if (mEditPhone.getText().toString().trim().length() == 0) {
            showToast("请输入电话号码");
            return false;
        }

        if (!CommonUtils.isMobile(mEditPhone.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
            return false;
        }

        List<UploadImgModel.UploadImgData> localImageList = ((PhotoShowFragment) uploadPicFragment).getLocalImageList();
        if (CommonUtils.isEmpty(localImageList)) {
            showToast("请上传图片");
            return false;
        }

        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Runs for request code 400 whatever the resultCode is. The photo is saved under the same
        // mTimeStamp key the upload fragment was created with.
        if(requestCode == 400) {
            //保存照片，并通知图库更新
            PhotoEventUtils.savePic(mTimeStamp, this, 1000);
        }
    }
    /**
     * Validation comes first, because getImagePath reads the first picked image without checking
     * that one exists.
     */
    private void startUpload() {
        boolean result = checkData();
        if (result) {
            proDialogShow();
            Context context = getApplicationContext();
            UploadRequestLoader upload = new UploadRequestLoader(context);
            // getImagePath runs before the request is built and may write a rotated copy of the
            // image to disk.
            upload.file(new File(getImagePath()))
                    .listener(new LoaderInterface.StringResponseListener() {
                        @Override
                        public void onResponse(String response, long dataTime) {
                            proDialogDismiss();
                            // Missing keys leave the strings empty. An error reply with no message
                            // therefore closes the dialog and shows nothing.
                            String errorCode = "";
                            String errorMessage = "";
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(response);
                                if (jo.has("errorCode"))
                                    errorCode = jo.getString("errorCode");
                                if (jo.has("errorMessage"))
                                    errorMessage = jo.getString("errorMessage");
                                // The error code is compared as a string, so a reply must carry
                                // "0" for the form to switch to the success layout.
                                if ("0".equals(errorCode)) {
                                    mPresentLayout.setVisibility(View.GONE);
                                    mSuccessLayout.setVisibility(View.VISIBLE);
                                    mTitleHelper.setCenterViewText("提交成功");
                                    mTitleHelper.setRightView("完成",MePlusGetPresentActivity.this);
                                } else {
                                    if(!"".equals(errorMessage)){
                                        showToast(errorMessage);
                                    }
                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON is only logged; the dialog was already
                                // dismissed above, so the form stays usable.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(FocusResponseError.CODE errorCode) {
                            // A network failure closes the dialog and logs; the user sees no
                            // message and can press confirm again.
                            proDialogDismiss();
                            Log.e("错误", "错误");
                        }

                        @Override
                        public void onCache(String response, long dataTime) {

                        }
                    })
                    .cache(false)
                    .url(UrlUtils.applyHouseShowGift(mLineId, "" + mEditName.getText(), "" + mEditPhone.getText(), mGroupId))
                    .post()
                    .exec();
        }
    }

    // 按空白区域，自动隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super, so taps still reach the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. The edges count as outside. For example, a field at left 40, top 300, sized
     * 600x100, keeps the keyboard for a touch at (50,350) but hides it for a touch at (50,500).
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
