/*
 * Shows one apartment list screen whose mode comes from the "index" intent extra: 768 for followed
 * apartments, 512 for visited apartments, and any other value for an area-filterable list titled
 * by the "title" extra. onCreate sets the title and right-button text for the mode, and onStart
 * attaches or reuses an ApartmentListFragment tagged with it. One click listener routes both
 * title-bar buttons to finish, edit, delete or filter. Unfollowing runs as a chain:
 * deleteFollowing sorts the checked positions and starts the first request, and the success
 * listener removes each item and starts the next until all are done.
 */
package com.sohu.focus.apartment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.fragment.ApartmentListFragment;
import com.sohu.focus.apartment.model.Area;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.sohu.focus.apartment.widget.ApartmentListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 公寓列表类<br>
 * 包括我关注的公寓和我访问的公寓<br>
 * 包括编辑公寓记录的功能和区县筛选功能
 * 
 */
public class ApartmentListActivity extends ApartmentFragmentActivity {

    /** 动画时长---毫秒 */
    public static final int DURATION_MILLIS = 300;
    /** 列表上滑顶部浮现动画 */
    private static TranslateAnimation titleInAnimation = null;
    /** 列表下滑顶部隐藏动画 */
    private static TranslateAnimation titleOutAnimation = null;
    /** 标志位。填充数据类型，512---访问过的公寓;768---我的关注 */
    private int index = 0;
    /** 列表Fragment */
    private ApartmentListFragment listFragment = null;

    /**
     * 按钮监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The left title view works as the back control. In following mode the first press of
            // the right button enters edit mode, and a later press asks to delete only when at
            // least one row is checked. In visited mode it asks to clear all records, and
            // otherwise it opens the area filter.
            switch (v.getId()) {
                // 左上角
                case R.id.left_button_list:
                    finish();
                    // Runs right after finish so the closing screen slides out to the right.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    break;
                // 右上角
                case R.id.right_button_list:
                    // 我的关注
                    if (index == 768) {
                        // 当前是编辑模式
                        if (listFragment.isEditMode()) {
                            if (listFragment.getListAdapter().getCheckedList().size() > 0) {
                                showDeleteAlert();
                            }
                        } else {
                            listFragment.switchMode();
                            ((Button) v).setText(getString(R.string.btn_text_delete));
                        }
                    }
                    // 我访问的公寓
                    else if (index == 512) {
                        showDeleteAlert();
                    } else {
                        showAreaSelectionDialog();
                    }
                    break;
            }
        }
    };

    /** 区县选中的position */
    private int selectionPosition = 0;
    /** 记录当前移除的个数 */
    private int deleteCount = 0;
    /** 删除提示框 */
    private ProgressDialog deletingDialog = null;

    /** 待删除的列表 */
    private ArrayList<Integer> deleteList = null;

    /**
     * 取消关注成功的监听器
     */
    private FavoriteUtil.FavoriteSuccessListener listener = new FavoriteUtil.FavoriteSuccessListener() {

        @Override
        public void favoriteSuccessListener(boolean isFollowing) {
            // Called after each unfollow succeeds, with deleteCount pointing at the entry of
            // deleteList just handled. Because deleteList is sorted descending, removing the
            // highest position first leaves the lower positions valid: checked [1,4,2] becomes
            // [4,2,1], and items are removed at 4, then 2, then 1.
            ApartmentListAdapter adapter = listFragment.getListAdapter();
            adapter.remove(adapter.getItem(deleteList.get(deleteCount)));
            deleteCount++;
            // 继续取消下一个关注，全部完成后退出编辑模式
            if (deleteCount < deleteList.size()) {
                FavoriteUtil favoriteUtil = new FavoriteUtil(ApartmentListActivity.this);
                // Each next request is started only from this callback, reusing the same listener,
                // so the requests run one at a time.
                favoriteUtil.handleFavorite(adapter.getItem(deleteList.get(deleteCount)).getBuildid(),
                        adapter.getItem(deleteList.get(deleteCount)).getCityid(), listener);
            } else {
                // Edit mode is left and the progress dialog closed only while that dialog is still
                // showing.
                if (deletingDialog != null && deletingDialog.isShowing()) {
                    listFragment.switchMode();
                    deletingDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        // 获取listApartmentType
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing extra gives 0, which falls into the area-filter mode.
            index = getIntent().getIntExtra("index", 0);
        }

        // 初始化List界面
        TextView titleTextView = (TextView) findViewById(R.id.left_button_list);
        // 我的关注
        String title = null;
        if (index == 768) {
            Button rightButton = (Button) findViewById(R.id.right_button_list);
            rightButton.setText(getString(R.string.btn_text_edit));
            title = getResources().getString(R.string.follow);
        } else if (index == 512) {
            // 编辑按钮设为"清空"
            Button rightButton = (Button) findViewById(R.id.right_button_list);
            rightButton.setText(getString(R.string.clear_all));
            title = getResources().getString(R.string.history);
        } else {
            title = getIntent().getStringExtra("title");
        }
        // In filter mode with no title extra, the text from the layout is kept.
        if (title != null) {
            titleTextView.setText(title);
        }
        titleTextView.setOnClickListener(onClickListener);
        findViewById(R.id.right_button_list).setOnClickListener(onClickListener);
    }

    // 添加并显示Fragment
    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // After recreation the fragment is found again by its tag, the mode as text such as "768",
        // so a second copy is not added.
        if (listFragment == null) {
            listFragment = (ApartmentListFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
        }
        if (listFragment == null) {
            listFragment = new ApartmentListFragment();
            listFragment.setArguments(bundle);
            ft.add(R.id.list_content, listFragment, String.valueOf(index));
            ft.attach(listFragment);
        }
        // show and commit run on every onStart, whether the fragment was just added or reused.
        ft.show(listFragment);
        ft.commit();
    }

    /**
     * 停止时销毁列表加载器
     */
    @Override
    protected void onStop() {
        super.onStop();
        getSupportLoaderManager().destroyLoader(209715);
    }

    /**
     * 隐藏顶部标题栏
     */
    public void hideTitleBar() {
        View v = findViewById(R.id.title_bar);
        // The animation is static, so it is built once on first use and shared by every instance.
        // It moves the bar up by the title_bar_height dimension.
        if (titleOutAnimation == null) {
            titleOutAnimation = new TranslateAnimation(0f, 0f, 0f, -getResources().getDimension(R.dimen.title_bar_height));
            titleOutAnimation.setRepeatCount(0);
            titleOutAnimation.setDuration(DURATION_MILLIS);
        }
        // The visibility check stops repeated calls from replaying the animation while the bar is
        // already hidden.
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            v.startAnimation(titleOutAnimation);
        }
    }

    /**
     * 展示顶部标题栏
     */
    public void showTitleBar() {
        View v = findViewById(R.id.title_bar);
        if (titleInAnimation == null) {
            // Mirrors the hide animation: it starts one bar height above and slides down into
            // place.
            titleInAnimation = new TranslateAnimation(0f, 0f, -getResources().getDimension(R.dimen.title_bar_height), 0f);
            titleInAnimation.setRepeatCount(0);
            titleInAnimation.setDuration(DURATION_MILLIS);
        }
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.startAnimation(titleInAnimation);
        }
    }

    /**
     * 区县筛选
     */
    private void showAreaSelectionDialog() {
        ApartmentApplication app = (ApartmentApplication) getApplication();
        CityRelatedUnit cityRelatedUnit = app.getCityRelatedUnit();
        // Without city data the list is empty, and the dialog offers only the "all" entry.
        final List<Area> areaList = cityRelatedUnit == null ? new ArrayList<Area>() : cityRelatedUnit.getAreas();
        // Choice 0 is always "all", so area i of the list sits at choice i + 1.
        String[] areas = new String[areaList.size() + 1];
        areas[0] = getString(R.string.all);
        for (int i = 0; i < areaList.size(); i++) {
            areas[i + 1] = areaList.get(i).getName();
        }
        new AlertDialog.Builder(this).setSingleChoiceItems(areas, selectionPosition, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the choice. Nothing loads until the positive button is pressed, and
                // the choice is kept as the preselected item the next time the dialog opens.
                selectionPosition = which;
            }
        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the choice back to an area id. Choice 0 loads with an empty id for
                        // all areas, and choice 3 loads with areaList.get(2).getId().
                        listFragment.startLoading(selectionPosition == 0 ? "" : areaList.get(selectionPosition - 1).getId());
                    }
                })
                .setNegativeButton("取消", null).show();

        // 友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        // The event is reported when the dialog opens, not when a choice is confirmed, and it is
        // labelled with the list's title extra.
        map.put("列表", getIntent().getStringExtra("title"));
        MobclickAgent.onEvent(ApartmentListActivity.this, getString(R.string.filter), map);
    }

    /**
     * 删除提示
     */
    private void showDeleteAlert() {
        // The message and the action both depend on the mode. 768 unfollows the checked rows, and
        // any other mode clears every visit record held by the application and empties the
        // adapter.
        new AlertDialog.Builder(this)
                .setMessage(
                        index == 768 ? getString(R.string.alert_confirm_delete) : getString(R.string.alert_confirm_delete_records))
                .setCancelable(true).setNegativeButton(getString(R.string.btn_text_cancel), null)
                .setPositiveButton(getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 我的关注
                        if (index == 768) {
                            deleteFollowing();
                        } else {
                            // 我访问的公寓
                            ((ApartmentApplication) getApplication()).clearBuildRecord();
                            ApartmentListAdapter adapter = listFragment.getListAdapter();
                            adapter.clear();
                        }
                    }
                }).show();
    }

    /**
     * 删除关注列表
     */
    public void deleteFollowing() {
        ApartmentListAdapter adapter = listFragment.getListAdapter();
        String uid = ((ApartmentApplication) getApplication()).getUserId_2();
        // Without a user id the method returns before showing the progress dialog or sending any
        // request.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Collections.sort(adapter.getCheckedList(), new Comparator<Integer>() {

            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Sorts in descending order. Subtraction cannot overflow here because adapter
                // positions are non-negative.
                return rhs - lhs;
            }
        });
        // deleteList is the adapter's checked list itself, already sorted in place above.
        deleteList = adapter.getCheckedList();
        deletingDialog = new ProgressDialog(ApartmentListActivity.this);
        deletingDialog.setIndeterminate(true);
        deletingDialog.setMessage("请稍候...");
        deletingDialog.setCancelable(true);
        deletingDialog.show();

        // The counter is reset before the first request, and the success listener advances it.
        deleteCount = 0;
        FavoriteUtil favoriteUtil = new FavoriteUtil(this);
        // Needs at least one checked position, which the click handler checks before asking. Only
        // the first unfollow starts here, and the listener carries on with the rest. The button
        // text returns to edit at once, while edit mode itself ends after the last success.
        favoriteUtil.handleFavorite(adapter.getItem(deleteList.get(deleteCount)).getBuildid(), adapter.getItem(deleteList.get(deleteCount)).getCityid(),
                listener);
        ((Button) findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_edit));
    }
}
