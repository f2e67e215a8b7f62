/*
 * Edits one intended floor plan for a note: room/hall/bath counts, name, area, price and payments,
 * building location and a multi-select set of features. A record passed in under
 * "note_intent_data" fills the form, and a snapshot of the filled form is kept so that leaving can
 * ask before dropping changes. Save reads the form back into a new HuXingData and returns it under
 * the same extra key. Delete returns only RESULT_CODE_DELETE_INTENT_DATA. The room/hall/bath
 * counts come from a wheel popup shown over a translucent background, and both are shown and
 * hidden together.
 */
package com.sohu.focus.apartment.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.note.adapter.NoteInfoBaseAdapter;
import com.sohu.focus.apartment.note.listener.SelectableGridViewListener;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.note.model.SimpleRecordModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.SelectableGridView;
import com.sohu.focus.apartment.widget.publish.SelectorPopWindowBuilder;
import com.sohu.focus.apartment.widget.publish.WheelViewPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向户型编辑页面
 */
@BizAlias(value = "yxhxy")
public class NoteIntentHouseActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TextView huxingKind;
    /**
     * Record passed in by the caller; null when there is none, which keeps the form empty and the
     * delete row hidden.
     */
    private HuXingData intentData;
    /**
     * Rebuilt from the form on each save or exit attempt, then compared with tempData or returned
     * to the caller.
     */
    private HuXingData editData;
    
    private EditText huxingName;
    private EditText huxingArea;
    private EditText huxingTotalPrice;
    private EditText huxingDownPayment;
    private EditText huxingMonthPayment;
    
    private EditText huxingDong;//楼栋
    private EditText huxingDanYuan; //单元
    private EditText huxingFangJian;//房间
    private EditText huxingCeng;//层
   
    /**
     * Multi-select grid of the six features; its selection is written into the record as one
     * comma-joined string.
     */
    private SelectableGridView<SimpleRecordModel<String>> featureView;
    private RelativeLayout deleteLayout; 
    private Button deleteBtn;
    /**
     * Dimming layer behind the wheel popup: hidden at start, faded in when the popup opens and
     * faded out when it closes.
     */
    private View mTranslucent;
    private WheelViewPopWindow mPopWindow;
    private Animation inAnimation;
    private Animation outAnimation;
    
    private NoteInfoBaseAdapter adapter;
    private List<SimpleRecordModel<String>> feaListData;
    /**
     * Feature labels in grid order; selectIcons and unSelectIcons below list their icons at the
     * same indexes, six entries each.
     */
    private String[] features = { "明厨", "南北通透", "明卫", "落地窗", "边户", "中户" };
    private int[] selectIcons = { R.drawable.mingchu_select, R.drawable.tongtou_select,
            R.drawable.mingwei_select, R.drawable.luodichuang_select, R.drawable.bianhu_select,
            R.drawable.zhonghu_select };
    private int[] unSelectIcons = { R.drawable.mingchu_unselect, R.drawable.tongtou_unselect,
            R.drawable.mingwei_unselect, R.drawable.luodichuang_unselect, R.drawable.bianhu_unselect,
            R.drawable.zhonghu_unselect };

    /**删除意向户型*/
    public final static int RESULT_CODE_DELETE_INTENT_DATA = 256;
    
    /**
     * Room, hall and bath counts as strings; the empty default becomes "0,0,0" in getHuxingNum,
     * which the save check rejects as no floor plan chosen.
     */
    String[] huxingParam = new String[] { "", "", "" };
    /**
     * Form contents just after loading, used by isDataChanged to detect unsaved edits.
     */
    private HuXingData tempData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_intent_house);
        // init must run first because initData fills the views that init looks up.
        init();
        initData();
        
        MobclickAgent.onEvent(this, "意向户型编辑页");
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        
        mTitleHelper = new TitleHelper(this);
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("意向户型");
        mTitleHelper.setRightView("保存", this);
        mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.standard_text_black));
    }

    private void init() {
        featureView = (SelectableGridView<SimpleRecordModel<String>>) findViewById(R.id.feature_grid);
        deleteBtn = (Button) findViewById(R.id.delete);
        deleteBtn.setOnClickListener(this);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        
        huxingKind = (TextView)findViewById(R.id.huxing_kind);// 户型类别弹出框
        
        huxingName = (EditText)findViewById(R.id.huxing_name);
        huxingArea = (EditText)findViewById(R.id.huxing_area);
        huxingTotalPrice = (EditText)findViewById(R.id.huxing_total_price);
        huxingDownPayment = (EditText)findViewById(R.id.huxing_down_payment);
        huxingMonthPayment = (EditText)findViewById(R.id.huxing_month_payment);
        
        huxingDong = (EditText)findViewById(R.id.huxing_dong);
        huxingDanYuan = (EditText)findViewById(R.id.huxing_danyuan);
        huxingCeng = (EditText)findViewById(R.id.huxing_ceng);
        huxingFangJian = (EditText)findViewById(R.id.huxing_fangjian);
        
        huxingKind.setOnClickListener(this);
        
        mTranslucent = findViewById(R.id.note_intent_bg);
        mTranslucent.setVisibility(View.GONE);
        // Tapping the dimmed background closes the popup; taps within 400 ms of the last one are
        // ignored.
        mTranslucent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 防止快速点击
                if (!SingleTapUtil.isFastClick(400)) {
                    dismissPopwindowAndBg();
                }
            }
        });

        // The popup reports its selection as one comma-joined string, which replaces huxingParam
        // and refreshes the label.
        mPopWindow = new WheelViewPopWindow(this, findViewById(R.id.intent_parent), new SelectorPopWindowBuilder.OnSelectListener() {
            public void onSelectFinish(String s) {
                mTranslucent.setVisibility(View.GONE);
                mTranslucent.startAnimation(outAnimation);
                // getHuxingNum reads indexes 0 to 2, so this result must hold at least three
                // parts.
                huxingParam = s.split(",");
                huxingKind.setText(getHuxingStr(getHuxingNum(huxingParam)));
            }
        });

        /**初始化动画*/
        inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(200);

        outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(200);
        
        initTitleView();
    }

    private void initData() {
        
        feaListData = new ArrayList<SimpleRecordModel<String>>(6);
        for (String data : features) {
            SimpleRecordModel<String> model = new SimpleRecordModel<String>(data);
            feaListData.add(model);
        }
        adapter = new NoteInfoBaseAdapter(this, selectIcons, unSelectIcons);
        adapter.setData(feaListData);
        featureView.setAdapter(adapter);
        featureView.setMultiSelecteable();
        featureView.setOnItemClickListener(new SelectableGridViewListener(featureView));
        // Reads the record handed over by the caller; may be null for a new floor plan.
        intentData = (HuXingData)this.getIntent().getSerializableExtra("note_intent_data");
        initHuxingData(intentData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed, so tapping empty screen area closes an
        // open popup.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * 初始化意向户型数据
     * @param data
     */
    private void initHuxingData(HuXingData data) {
        if (data != null) {
            deleteLayout.setVisibility(View.VISIBLE);
            //户型
            if(!CommonUtils.isEmpty(data.getHuxing())){
                // Only a non-empty stored value replaces huxingParam; otherwise the "0,0,0"
                // default is kept.
                huxingParam = data.getHuxing().split(",");
            }
            //户型
            if (huxingParam != null && huxingParam.length == 3) {
                huxingKind.setText(getHuxingStr(getHuxingNum(huxingParam)));
            }
            
            //户型名称
            huxingName.setText(data.getHuxingName());
            
            //面积
            huxingArea.setText(data.getHouseArea());
            //总价
            huxingTotalPrice.setText(data.getTotalMoney());
            //首付
            huxingDownPayment.setText(data.getDownPayment());
            //每月还款
            huxingMonthPayment.setText(data.getPerMonth());
            //楼栋，单元，楼层，房间号
            String [] floorParam = new String[]{"","","",""};
            // The stored value is four comma-joined numbers; any other part count leaves the four
            // location fields untouched.
            if (!CommonUtils.isEmpty(data.getHouseFloor())) {
                floorParam = data.getHouseFloor().split(",");
            }
            //楼栋，单元，楼层，房间号
            if (floorParam != null && floorParam.length == 4) {
               
                // A stored "0" means the field was empty, so it is shown blank; for example
                // "3,0,12,0" fills building 3 and floor 12 only.
                huxingDong.setText(convertZeroToNull(floorParam[0]));
                huxingDanYuan.setText(convertZeroToNull(floorParam[1]));
                huxingCeng.setText(convertZeroToNull(floorParam[2]));
                huxingFangJian.setText(convertZeroToNull(floorParam[3]));
            }
            
            String featureStr = data.getFeature();
            if (!CommonUtils.isEmpty(featureStr)) {
                // Rewrites these two spellings to labels in features before selecting, so matching
                // grid items get checked.
                String[] featureParam = featureStr.replace("名厨",
                        "明厨").replace("中卫",
                                "中户").split(",");
                if (featureParam != null && featureParam.length > 0) {
                    for (String temp : featureParam) {
                        SimpleRecordModel<String> model = new SimpleRecordModel<String>(temp);
                        // Each stored label is wrapped in a new model and handed to the grid to
                        // mark as selected.
                        featureView.setSelectObj(model);
                        
                    }
                }
            }
        }
        // Taken after every field is filled, so an untouched form produces an equal record and no
        // exit prompt.
        tempData = new HuXingData();
        getHuxingData(tempData);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.left_view:
            // The title back button follows the same path as the hardware back key in onKeyDown.
            editData = new HuXingData();
            getHuxingData(editData);
            if (isDataChanged()) {
                FocusAlertDialog.Builder ab = new FocusAlertDialog.Builder(this);
                ab.setMessage("意向户型尚未保存，是否退出？").setPositiveButton("不保存",new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       overridePendingTransitions();
                       finish();
                    }
                }).setNegativeButton("继续编辑",
                        null).setCancelable(true).create().show();
                return;
            }
            
            scrollToFinishActivity();
            break;
        // The popup is shown first and then set to the current counts, so reopening starts at the
        // last choice.
        case R.id.huxing_kind:
            mPopWindow.show();
            mPopWindow.initSelection(getHuxingNum(huxingParam));
            
            mTranslucent.setVisibility(View.VISIBLE);
            mTranslucent.startAnimation(inAnimation);
            break;
        case R.id.delete:
            FocusAlertDialog.Builder db = new FocusAlertDialog.Builder(this);
            db.setMessage("确定删除该意向户型吗").setPositiveButton(R.string.confirm,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the delete code without an Intent; the caller gets only the
                            // code.
                            setResult(RESULT_CODE_DELETE_INTENT_DATA);
                            scrollToFinishActivity();
                        }
                    }).setNegativeButton(R.string.cancel, null)
                    .setCancelable(true).create().show();
            break;
        case R.id.right_view://右上角保存
            Intent intent = new Intent();
            editData = new HuXingData();
            getHuxingData(editData);
            // Save goes ahead only when a non-zero room/hall/bath choice exists; otherwise a toast
            // asks for one and the page stays.
            if (isHuxingNameNotNull()) {//判断户型类别是否为空
                intent.putExtra("note_intent_data", editData);
                setResult(RESULT_OK, intent);
                scrollToFinishActivity();
                return;
            } else {
                CommonUtils.makeToast("请选择一种户型类别！");
                return;
            }
        default:
            break;
        }
    }
    
    /**
     * 将界面上填写的内容写入data
     * @param data
     */
    private void getHuxingData(HuXingData data) {
        
        // Every field except area is trimmed before storing.
        data.setDownPayment(huxingDownPayment.getText().toString().trim());
        data.setHouseArea(huxingArea.getText().toString());
        data.setHouseFloor(getHouseFloor());
        // Empty counts become "0", so the record always holds three numbers, such as "2,1,0".
        data.setHuxing(getHuxingNum(huxingParam));
        
        data.setHuxingName(huxingName.getText().toString().trim());
        data.setPerMonth(huxingMonthPayment.getText().toString().trim());
        data.setTotalMoney(huxingTotalPrice.getText().toString().trim());
        
        // Each selected item's string form is appended with a trailing comma, and the last comma
        // is removed below.
        List<SimpleRecordModel<String>> items = featureView.getMultiSelectedItem();
        StringBuilder sb = new StringBuilder();
        for (SimpleRecordModel<String> featrue : items) {
            sb.append(featrue + ",");
        }
        // The length check keeps delete from running on an empty builder when no feature is
        // selected.
        if (!sb.equals("") && !sb.equals("null") && sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        data.setFeature(sb.toString());
    }
    
    /**
     * 将户型的室厅卫用0补空值，并且以逗号隔开（如：2,1,1）
     * @param param
     * @return
     */
    private String getHuxingNum(String[] param) {
        // Fills empty parts with "0": {"2", "", "1"} becomes "2,0,1". The array must have at least
        // three entries.
        return convertNullToZero(param[0]) + "," + convertNullToZero(param[1]) + ","
                + convertNullToZero(param[2]);
    }
    
    /**
     * 将逗号隔开的户型数字转换成室厅卫的显示文字
     * @param str
     * @return
     */
    private String getHuxingStr (String str){
       // Empty input gives an empty label; otherwise the numbers, the unit names 室/厅/卫 and the
       // comma separator go to CommonUtils.getSplitString.
       String s = "";
       if (CommonUtils.isEmpty(str)) {
        return "";
       } else {
        String [] unit = new String[]{"室","厅","卫"};
        return s = CommonUtils.getSplitString(unit,str, ",");
       }
    }
    
    /**
     * 楼栋ID,单元ID,楼层,房间ID
     * @return
     */
    private String getHouseFloor(){
       // Joins building, unit, floor and room with empty fields as "0": "3", "", "12", "" gives
       // "3,0,12,0"; convertZeroToNull undoes this when loading.
       return convertNullToZero(huxingDong.getText().toString().trim()) + "," + convertNullToZero(huxingDanYuan.getText().toString().trim()) + "," 
                + convertNullToZero(huxingCeng.getText().toString().trim()) + "," + convertNullToZero(huxingFangJian.getText().toString().trim()); 
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup, then asks about unsaved edits, and only then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                dismissPopwindowAndBg();
                // Returning false here keeps the press from reaching the default back handling, so
                // only the popup closes.
                return false;
            } 
            editData = new HuXingData();
            getHuxingData(editData);
            if (isDataChanged()) {
                FocusAlertDialog.Builder ab = new FocusAlertDialog.Builder(this);
                ab.setMessage("意向户型尚未保存，是否退出？").setPositiveButton("不保存",new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       overridePendingTransitions();
                       finish();
                    }
                }).setNegativeButton("继续编辑",
                        null).setCancelable(true).create().show();
                // The prompt stays open and the page stays until the user picks an option.
                return false;
            }
            scrollToFinishActivity();
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 空值转换成"0"
     * @param s
     * @return
     */
    private String convertNullToZero(String s){
        return CommonUtils.isEmpty(s) ? "0" : s;
    }
    
    private String convertZeroToNull(String s){
        // Both "0" and empty input show as blank, so a typed "0" comes back as an empty field
        // after a save and reload.
        return s.equals("0") || CommonUtils.isEmpty(s)? "" : s;
    }
    
    /**
     * 当前编辑的数据与初始数据是否不同
     */
    private boolean isDataChanged(){
       // Depends on HuXingData.equals comparing the fields written by getHuxingData.
       return !editData.equals(tempData);
    }
    
    /**
     * 是否已选择户型类别
     * @return
     */
    private boolean isHuxingNameNotNull(){
        // "0,0,0" is what getHuxingNum gives when no counts were chosen, so it counts as missing.
        return CommonUtils.notEmpty(editData.getHuxing()) && !editData.getHuxing().equals("0,0,0");
    }
    
    /**
     * Hides the background before dismissing so both disappear together, the background with a 200
     * ms fade.
     */
    private void dismissPopwindowAndBg() {
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.startAnimation(outAnimation);
        mPopWindow.dismiss();
    }
}
