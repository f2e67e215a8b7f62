/*
 * Lets the user create or edit one intended floor-plan record. onCreate binds the views and fills
 * a six-option multi-select feature grid. If a HuXingData arrives under "note_intent_data", it is
 * copied into the form. Right after loading, the form is read back into tempData as a snapshot.
 * Leaving by the left title button or the back key reads the form again into editData and asks for
 * confirmation only when the two differ by equals. Saving returns editData under the same key with
 * RESULT_OK, but only once a room/hall/bath type other than "0,0,0" is chosen; deleting returns
 * RESULT_CODE_DELETE_INTENT_DATA with no data.
 */
package com.sohu.focus.apartment.view.activity;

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
import com.sohu.focus.apartment.model.note.HuXingData;
import com.sohu.focus.apartment.model.note.SimpleRecordModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.view.adapter.NoteInfoBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.help.TitleHelpler;
import com.sohu.focus.apartment.view.listener.SelecteableGridViewListener;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.SelectableGridView;
import com.sohu.focus.apartment.widget.SelectorPopWindowBuilder;
import com.sohu.focus.apartment.widget.WheelViewPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记项目中意向户型编辑页面
 */
@BizAlias("yxhxy")
public class NoteIntentHouseActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Result code 0x100 (256), sent back when the user confirms deletion. It carries no Intent, so
	 * the caller can tell it apart from RESULT_OK only by the code.
	 */
	public static final int RESULT_CODE_DELETE_INTENT_DATA = 0x100;
	/**
	 * Fade-in and fade-out of 200 ms each, played on mTranslucent when the wheel pop-up opens and
	 * closes.
	 */
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Translucent backdrop behind the wheel pop-up; tapping it closes the pop-up.
	 */
	private View mTranslucent;
	private WheelViewPopWindow mPopWindow;

	private Button deleteBtn;// 删除意向户型数据
	private TextView huxingKind;// 房型
	private EditText huxingName;// 名称
	private EditText huxingArea;// 面积
	private EditText huxingTotalPrice;// 总价
	private EditText huxingDownPayment;// 首付
	private EditText huxingMonthPayment;// 月供
	private EditText huxingDong;
	private EditText huxingDanYuan;
	private EditText huxingCeng;
	private EditText huxingFangJian;
	private RelativeLayout deleteLayout;

	/**
	 * Six feature labels, in the same order as selectIcons and unSelectIcons: index 0 "明厨" pairs
	 * with the mingchu icons, and so on down the three arrays.
	 */
	private String[] features = new String[] { "明厨", "南北通透", "明卫", "落地窗", "边户",
			"中户" };
	private int[] selectIcons = new int[] { R.drawable.mingchu_select,
			R.drawable.tongtou_select, R.drawable.mingwei_select,
			R.drawable.luodichuang_select, R.drawable.bianhu_select,
			R.drawable.zhonghu_select };
	private int[] unSelectIcons = new int[] { R.drawable.mingchu_unselect,
			R.drawable.tongtou_unselect, R.drawable.mingwei_unselect,
			R.drawable.luodichuang_unselect, R.drawable.bianhu_unselect,
			R.drawable.zhonghu_unselect };

	private SelectableGridView<SimpleRecordModel<String>> featureView;
	private List<SimpleRecordModel<String>> feaListData;
	private NoteInfoBaseAdapter adapter;
	private HuXingData intentData;// 传递的意向户型数据
	private HuXingData editData;// 编辑状态中的意向户型数据
	private HuXingData tempData;// 调入页面时的意向户型数据，用于和editData对比

	/**
	 * Room, hall and bath counts of the chosen type, held as strings. getHuxingNum writes an empty
	 * entry as "0", so this default gives "0,0,0", which saving rejects as no type chosen.
	 */
	String[] huxingParam = { "", "", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intent_house);
		init();
		initData();
		MobclickAgent.onEvent(this, "意向户型编辑页");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper = new TitleHelpler(this);
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("意向户型");
		mTitleHelper.setRightView("保存", this);
		mTitleHelper.mRightTextView.setTextColor(getResources().getColor(
				R.color.new_text_black));
	}

	/**
	 * Looks up the form views and wires their clicks. It must run before initData, which fills
	 * these views.
	 */
	private void init() {
		featureView = (SelectableGridView<SimpleRecordModel<String>>) this
				.findViewById(R.id.feature_grid);
		deleteBtn = (Button) findViewById(R.id.delete);
		deleteBtn.setOnClickListener(this);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		huxingKind = (TextView) findViewById(R.id.huxing_kind);
		huxingName = (EditText) findViewById(R.id.huxing_name);
		huxingArea = (EditText) findViewById(R.id.huxing_area);
		huxingTotalPrice = (EditText) findViewById(R.id.huxing_total_price);
		huxingDownPayment = (EditText) findViewById(R.id.huxing_down_payment);
		huxingMonthPayment = (EditText) findViewById(R.id.huxing_month_payment);
		huxingDong = (EditText) findViewById(R.id.huxing_dong);
		huxingDanYuan = (EditText) findViewById(R.id.huxing_danyuan);
		huxingCeng = (EditText) findViewById(R.id.huxing_ceng);
		huxingFangJian = (EditText) findViewById(R.id.huxing_fangjian);

		huxingKind.setOnClickListener(this);

		mTranslucent = findViewById(R.id.note_intent_bg);
		mTranslucent.setVisibility(View.GONE);
		// Tapping the backdrop closes the pop-up. The tap is ignored when
		// SingleTapUtil.isFastClick(400) reports a repeated tap.
		mTranslucent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SingleTapUtil.isFastClick(400)) {
					dismissPopwindowAndBg();
				}
			}

		});
		// The wheel reports its pick as one comma-joined string such as "3,2,1". It is split back
		// into huxingParam, so saving and the next opening of the wheel both use the new counts.
		mPopWindow = new WheelViewPopWindow(this,
				findViewById(R.id.intent_parent),
				new SelectorPopWindowBuilder.OnSelectListener() {

					@Override
					public void onSelectFinish(String parama) {
						mTranslucent.setVisibility(View.GONE);
						mTranslucent.startAnimation(outAnimation);
						huxingParam = parama.split(",");
						huxingKind.setText(getHuxingStr(getHuxingNum(huxingParam)));
					}

				});

		inAnimation = new AlphaAnimation(0, 1);
		inAnimation.setDuration(200);
		outAnimation = new AlphaAnimation(1, 0);
		outAnimation.setDuration(200);

		initTitleView();
	}

	private void initData() {
		// Builds one model per feature label; the capacity comes from selectIcons because the
		// arrays have the same length.
		feaListData = new ArrayList<SimpleRecordModel<String>>(selectIcons.length);
		SimpleRecordModel<String> model;
		for (String data : features) {
			model = new SimpleRecordModel<String>(data);
			feaListData.add(model);
		}

		adapter = new NoteInfoBaseAdapter(this, selectIcons, unSelectIcons);
		adapter.setData(feaListData);
		featureView.setAdapter(adapter);
		// Several features can be ticked at once; getHuxingData later collects them through
		// getMultiSelectedItem.
		featureView.setMultiSelecteable();
		featureView.setOnItemClickListener(new SelecteableGridViewListener(
				featureView));

		// Null when the page opens to add a new entry. In that case initHuxingData fills nothing
		// and does not show the delete row.
		intentData = (HuXingData) getIntent().getSerializableExtra(
				"note_intent_data");

		initHuxingData(intentData);
	}

	/**
	 * Any touch the activity itself receives closes an open pop-up before normal handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			dismissPopwindowAndBg();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Copies an existing record into the form, then snapshots the form into tempData even when
	 * data is null. isDataChanged therefore compares against what the form showed on arrival,
	 * after normalisation, not against the raw record.
	 */
	private void initHuxingData(HuXingData data) {
		if (data != null) {
			deleteLayout.setVisibility(View.VISIBLE);

			if (!CommonUtils.isEmpty(data.getHuxing())) {
				huxingParam = data.getHuxing().split(",");
			}
			// Only a three-part type is shown in the label.
			if (huxingParam != null && huxingParam.length == 3) {
				huxingKind.setText(getHuxingStr(getHuxingNum(huxingParam)));
			}

			huxingName.setText(data.getHuxingName());
			huxingArea.setText(data.getHouseArea());
			huxingTotalPrice.setText(data.getTotalMoney());
			huxingDownPayment.setText(data.getDownPayment());
			huxingMonthPayment.setText(data.getPerMonth());

			// Floor is stored as building, unit, floor and room joined by commas, with "0" for
			// blanks, as getHouseFloor writes it. For example, "5,0,12,0" fills 5 and 12 and
			// leaves the other two fields empty through convertZeroToNull.
			String[] floorParam = {"","","",""};
			if (!CommonUtils.isEmpty(data.getHouseFloor())) {
				floorParam = data.getHouseFloor().split(",");
			}
			if (floorParam != null && floorParam.length == 4) {
				huxingDong.setText(convertZeroToNull(floorParam[0]));
				huxingDanYuan.setText(convertZeroToNull(floorParam[1]));
				huxingCeng.setText(convertZeroToNull(floorParam[2]));
				huxingFangJian.setText(convertZeroToNull(floorParam[3]));
			}

			String featureStr = data.getFeature();
			if (!CommonUtils.isEmpty(featureStr)) {
				// Rewrites "名厨" to "明厨" and "中卫" to "中户" so the stored labels match entries of
				// features before they are selected.
				featureStr = featureStr.replace("名厨", "明厨").replace("中卫", "中户");
				String[] featureParam = featureStr.split(",");
				if (featureParam != null && featureParam.length > 0) {
					for (String temp : featureParam) {
						SimpleRecordModel<String> model = new SimpleRecordModel<String>(temp);
						// A fresh model per label is handed to the grid so that it marks that
						// feature selected.
						featureView.setSelectObj(model);
					}
				}
			}
		}
		tempData = new HuXingData();
		getHuxingData(tempData);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Left title button runs the same unsaved-changes check as the back key. "不保存" finishes
		// without setting a result; "继续编辑" only closes the dialog.
		case R.id.left_view:
			editData = new HuXingData();
			getHuxingData(editData);
			if (isDataChanged()) {
				new FocusAlertDialog.Builder(this)
						.setMessage("意向户型尚未保存，是否退出？")
						.setPositiveButton("不保存", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								overridePendingTransitions();
								finish();
							}
						})
						.setNegativeButton("继续编辑", null).setCancelable(true)
						.create().show();
			} else {
				scrollToFinishActivity();
			}
			break;
		// Save reads the form into editData and returns it under "note_intent_data". Without a
		// chosen type only a toast is shown and the page stays open.
		case R.id.right_view:
			intent = new Intent();
			editData = new HuXingData();
			getHuxingData(editData);
			if (isHuxingNameNotNull()) {
				intent.putExtra("note_intent_data", editData);
				setResult(RESULT_OK, intent);
				scrollToFinishActivity();
			} else {
				CommonUtils.makeToast("请选择一种户型类别！");
			}
			break;
		// Delete asks for confirmation first; the positive button sets only the result code before
		// finishing.
		case R.id.delete:
			new FocusAlertDialog.Builder(this)
					.setMessage("确定删除该意向户型吗")
					.setPositiveButton(R.string.confirm,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setResult(RESULT_CODE_DELETE_INTENT_DATA);
									scrollToFinishActivity();
								}
							}).setNegativeButton(R.string.cancel, null)
					.setCancelable(true).create().show();
			break;
		// Opens the wheel preset to the current counts, for example "0,0,0" when none is chosen
		// yet, and fades the backdrop in.
		case R.id.huxing_kind:
			mPopWindow.show();
			mPopWindow.initSelection(getHuxingNum(huxingParam));
			mTranslucent.setVisibility(View.VISIBLE);
			mTranslucent.startAnimation(inAnimation);

			break;
		default:
			break;
		}
	}

	/**
	 * Reads every form field into result in one normalised form, used for both the tempData
	 * snapshot and editData, so an unchanged form gives equal records. Floor and type blanks
	 * become "0" and most text is trimmed. Each selected feature's string form is followed by a
	 * comma, and the final comma is then removed.
	 */
	private void getHuxingData(HuXingData result) {
		result.setDownPayment(huxingDownPayment.getText().toString().trim());
		result.setHouseArea(huxingArea.getText().toString());
		result.setHouseFloor(getHouseFloor());
		result.setHuxing(getHuxingNum(huxingParam));
		result.setHuxingName(huxingName.getText().toString().trim());
		result.setPerMonth(huxingMonthPayment.getText().toString().trim());
		result.setTotalMoney(huxingTotalPrice.getText().toString().trim());
		List<SimpleRecordModel<String>> items = featureView.getMultiSelectedItem();
		StringBuilder sb = new StringBuilder();
		for (SimpleRecordModel<String> featrue : items) {
			sb.append(featrue + ",");
		}
		if (!sb.equals("") && !sb.equals("null") && sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		result.setFeature(sb.toString());
	}

	/**
	 * Joins the three type parts with commas and writes blanks as "0": {"3","","1"} gives "3,0,1".
	 */
	private String getHuxingNum(String[] param) {
		return new StringBuilder().append(convertNullToZero(param[0]))
				.append(",").append(convertNullToZero(param[1])).append(",")
				.append(convertNullToZero(param[2])).toString();
	}

	/**
	 * Turns a string like "3,2,1" into a label by passing the room/hall/bath units and the counts
	 * to CommonUtils.getSplitString. An empty input yields "".
	 */
	private String getHuxingStr(String huxingNum) {
		if(CommonUtils.isEmpty(huxingNum)){
			return "";
		}
		String[] unit = { "室", "厅", "卫" };
		return CommonUtils.getSplitString(unit, huxingNum, ",");
	}


	/**
	 * 楼层参数统一拼接
	 */
	private String getHouseFloor() {
		// Blank fields become "0". For example, building 5, empty unit, floor 12 and empty room
		// give "5,0,12,0", the four-part form that initHuxingData splits.
		return new StringBuilder().append(convertNullToZero(huxingDong.getText().toString().trim()))
				.append(",")
				.append(convertNullToZero(huxingDanYuan.getText().toString().trim()))
				.append(",")
				.append(convertNullToZero(huxingCeng.getText().toString().trim()))
				.append(",")
				.append(convertNullToZero(huxingFangJian.getText().toString().trim())).toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while the pop-up is open only closes it. Returning without calling super
		// keeps this press from reaching the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mPopWindow != null && mPopWindow.isShowing()) {
				dismissPopwindowAndBg();
				return false;
			} else {
				editData = new HuXingData();
				getHuxingData(editData);
				// With unsaved changes the dialog is shown and the press is not passed on.
				// Otherwise scrollToFinishActivity runs and the event still goes to super.
				if (isDataChanged()) {
					new FocusAlertDialog.Builder(this)
							.setMessage("意向户型尚未保存，是否退出？")
							.setPositiveButton("不保存", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									overridePendingTransitions();
									finish();
								}
							}).setNegativeButton("继续编辑", null)
							.setCancelable(true).create().show();
					return false;
				} else {
					scrollToFinishActivity();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps null or empty to "0" so every slot of the joined strings has a value.
	 */
	private String convertNullToZero(String s) {
		return CommonUtils.isEmpty(s) ? "0" : s;
	}

	/**
	 * The reverse, used for display: "0" or empty becomes "".
	 */
	private String convertZeroToNull(String s) {
		return s.equals("0") || CommonUtils.isEmpty(s) ? "" : s;
	}

	/**
	 * 判断意向户型数据是否改变
	 */
	private boolean isDataChanged() {
		// Relies on HuXingData.equals comparing the two records built by getHuxingData.
		return !editData.equals(tempData);
	}

	/**
	 * 是否已选择户型类别
	 */
	private boolean isHuxingNameNotNull() {
		// A type counts as chosen when it is non-empty and not "0,0,0"; for example, "0,1,0"
		// passes.
		return CommonUtils.notEmpty(editData.getHuxing())
				&& !editData.getHuxing().equals("0,0,0");
	}

	/**
	 * Fades out the backdrop and closes the pop-up. Backdrop taps, outside touches and the back
	 * key all use it.
	 */
	private void dismissPopwindowAndBg() {
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.startAnimation(outAnimation);

		mPopWindow.dismiss();
	}
}
