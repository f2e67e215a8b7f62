/*
 * Hosts a photo-upload fragment for a note and returns the resulting image lists to the caller.
 * The timestamp, full-size and small image URL lists and upload id come from the starting Intent.
 * The fragment is added once, and a delayed message after each resume pushes the current lists
 * into it. A result with request code 401 replaces both lists, and code 400 hands the picture
 * saving to PhotoEventUtils. Each exit path, whether title back, save or the back key, returns
 * RESULT_OK with both lists under "note_new_img_urls" and "note_new_small_urls".
 */
package com.sohu.focus.apartment.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户笔记时上传图片
 */
@BizAlias(value = "sczpy")
public class NoteUploadPicActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String mTimeStamp;
    private String uploadId;// 上传图片资源id
    /**
     * Full-size image paths. The initial empty list is replaced by the Intent extra in init and by
     * results in onActivityResult.
     */
    private ArrayList<String> urls = new ArrayList<String>();// 要上传的url路径
    private ArrayList<String> smallUrls = new ArrayList<String>();
    private Fragment uploadPicFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_note_upload_pic);
        init();
        
        MobclickAgent.onEvent(this, "笔记上传图片");
    }
    
    void init(){
        initTitleView();
        // The timestamp is passed both to the fragment and to PhotoEventUtils.savePic, tying them
        // to the same note.
        mTimeStamp = getIntent().getStringExtra("note_time_stamp");
        urls = getIntent().getStringArrayListExtra("note_img_urls");//该笔记上传的图片路径
        smallUrls = getIntent().getStringArrayListExtra("note_small_urls");
        uploadId = getIntent().getStringExtra("note_id");
        
        // 30 is passed to the fragment as its maximum number of photos.
        initUploadPicFragment(30);
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        
        mTitleHelper = new TitleHelper(this);
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("上传照片");
        mTitleHelper.setRightView("保存照片", this);
        TextView right = (TextView)findViewById(R.id.right_view);
        right.setTextColor(this.getResources().getColor(R.color.standard_text_gray));
    }
    
    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so this refresh, 100 ms later, shows
        // lists just replaced there.
        super.onResume();
        
        // 延迟刷新图片列表
        mRefreshHandler.sendEmptyMessageDelayed(0, 100);
        
    }
    
    /**
     * Passes the activity's current list references to the fragment, since onActivityResult may
     * replace them.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //在内部，更新了UI的某些属性值
            if (uploadPicFragment != null) {
                ((PhotoShowFragment)uploadPicFragment).refreshPhoto(urls,smallUrls);
            }
        }
        
    };
    
    private void initUploadPicFragment(int maxNum) {
        FragmentManager fm = this.getSupportFragmentManager();
        // Reuses a fragment already in the container, such as after the activity is recreated, so
        // a second copy is not added.
        uploadPicFragment = fm.findFragmentById(R.id.comment_pic_upload_ll);
        if (uploadPicFragment == null) {
            uploadPicFragment = PhotoShowFragment.getInstance(mTimeStamp, 1, maxNum, urls, uploadId,
                    true, R.id.background_layout,smallUrls);
            
            fm.beginTransaction().add(R.id.comment_pic_upload_ll, uploadPicFragment).commit();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            // The title back button returns the same result as save, so leaving never drops the
            // current lists.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("note_new_img_urls", urls);
            intent.putStringArrayListExtra("note_new_small_urls", smallUrls);
            setResult(RESULT_OK, intent);
            scrollToFinishActivity();
            break;
        case R.id.right_view:
            Intent intent2 = new Intent();
            intent2.putStringArrayListExtra("note_new_img_urls", urls);
            intent2.putStringArrayListExtra("note_new_small_urls", smallUrls);
            setResult(RESULT_OK, intent2);
            scrollToFinishActivity();
            break;
        default:
            break;
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result and starts the finish before passing the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("note_new_img_urls", urls);
            intent.putStringArrayListExtra("note_new_small_urls", smallUrls);
            setResult(RESULT_OK, intent);
            scrollToFinishActivity();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // If data is null, the first read throws before any assignment, so both lists keep
            // their old values and only a log entry is written.
            if (requestCode == 401) {
                try {
                    urls = data.getStringArrayListExtra("zoom_list");
                    smallUrls = data.getStringArrayListExtra("small_list");
                } catch (Exception e) {
                    LogUtils.e("NoteUplloadPicActivity", "笔记上传没有返回url地址");
                }
            } else if (requestCode == 400) {
                // Code 400 uses the same mode value 1 that was passed to the fragment.
                PhotoEventUtils.savePic(mTimeStamp, this, 1);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
