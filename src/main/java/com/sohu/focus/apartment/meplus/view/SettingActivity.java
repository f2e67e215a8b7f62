/*
 * Builds and drives the settings screen: a push switch backed by a stored preference, a column of
 * rows (cache clearing, QR code, feedback, about, version check, feature intro, promo code)
 * separated by dashed dividers, and a logout button shown only when signed in. onCreate sets the
 * layout, then initView reads the push flag and calls initNorView, which builds the rows, gives
 * them resource ids by name and hands them to initArea to add in display order. Every tap lands in
 * onClick, which dispatches on view id to open other screens, confirm cache clearing, start a
 * version check or confirm logout. Results from the cache clear and the version request update the
 * cache label and the new-version badge by sending messages to mHandler. The stored
 * "new_check_version" flag decides whether the badge shows when the rows are built, and the
 * version check and download dialog rewrite it.
 */
package com.sohu.focus.apartment.meplus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.model.CheckVersionUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.FootBtnDialog;
import com.sohu.focus.apartment.widget.business.NormalView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.SwitchButton;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：设置页面<br>
 */
@BizAlias("sz")
public class SettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 缓存临界值
	private static final long CACHE_NUMBER = 1024 * 1024;

	// 推送开关
	private SwitchButton mSettingIsPushSB;

	// 第二个区域
	private LinearLayout mSettingSecondAreaLL;

	// 清除缓存
	private NormalView mCacheNv;

	// 二维码
	private NormalView mQRCodeNv;

	// 版本更新
	private NormalView mCheckVersionNv;

	// 意见反馈
	private NormalView mFeedBackNv;

	// 关于我们
	private NormalView mAboutNv;
	// 邀请码
	private NormalView mInvitationCodeNv;

	// 推送说明
	private TextView mPushTip;

	// 新功能介绍
	private NormalView mNewFuncIntroNV;

	// 上下文
	private Context mContext;

	// 是否接受推送服务
	private boolean isPush;

	// 退出登录按钮
	private Button mLoginOutBt;

	// 加载框
	private ProgressDialog mProgressDialog;

	// 信息是否已经清除
	private static final int IS_COMPLETECLEAR = 10;

	// 是否有新版本
	private static final int IS_HASNEWVERSION_VISIABLE = 11;

	// 用于更新界面
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the activity, because the handler is built
		// without an explicit looper; IS_COMPLETECLEAR recomputes the cache size label, and
		// IS_HASNEWVERSION_VISIABLE shows or hides the badge on the version row using a Boolean in
		// msg.obj.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_COMPLETECLEAR:
				mCacheNv.setContentText(getCacheText());
				break;
			case IS_HASNEWVERSION_VISIABLE:
				// A message without obj is ignored, so the badge keeps its current state.
				if (null != msg.obj) {
					boolean isVisiable = (Boolean) msg.obj;
					mCheckVersionNv.setHasNewInfoVisiable(isVisiable);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById lookups would otherwise
		// return null.
		setContentView(R.layout.layout_setting);
		mContext = this;
		initTitle();
		initView();
		// 友盟计数
		MobclickAgent.onEvent(this, "设置");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Created up front; the null checks before later show() calls recreate it only if it is
		// null at that point.
		mProgressDialog = new ProgressDialog(this);
		// 消息推送
		mSettingIsPushSB = (SwitchButton) findViewById(R.id.setting_ispush_switchbutton);
		// 第二个区域
		mSettingSecondAreaLL = (LinearLayout) findViewById(R.id.setting_secondarea_ll);
		// 推送说明
		mPushTip = (TextView) findViewById(R.id.push_tip2);
		// A missing preference counts as push enabled; the value is read here because initNorView
		// uses isPush to set the switch's starting state.
		isPush = PreferenceManger.getInstance().getDefaultBoolData(
				"is_receive_push", true);
		setPushTip(isPush);
		// 设置普通地VIEW
		initNorView();
		// 退出登录
		mLoginOutBt = (Button) findViewById(R.id.login_out_bt);
		// Login state is read only once, when the screen is built.
		if (AccountManger.getInstance().isLoginState()) {
			mLoginOutBt.setVisibility(View.VISIBLE);
			mLoginOutBt.setOnClickListener(this);
		} else {
			mLoginOutBt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置普通区域
	 */
	private void initNorView() {
		// The switch is set before its listener is attached, so restoring the stored state neither
		// saves the preference again nor logs an analytics event.
		mSettingIsPushSB.setChecked(isPush);
		mSettingIsPushSB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is written straight to the same "is_receive_push" key that
						// initView reads, so the next visit to this screen starts from the new
						// value.
						PreferenceManger.getInstance().saveDefaultData(
								"is_receive_push", isChecked);
						setPushTip(isChecked);
						if (isChecked) {
							MobclickAgent.onEvent(mContext, "推送开关on");
						} else {
							MobclickAgent.onEvent(mContext, "推送开关off");
						}

					}
				});

		// 清除缓存
		mCacheNv = new NormalView.Builder(mContext).setTitle("清除缓存")
				.setContent(getCacheText()).setHasRightArrow(false)
				.setHasNewInfo(false).init();
		// 二维码
		mQRCodeNv = new NormalView.Builder(mContext).setTitle("购房助手二维码")
				.setHasRightArrow(true).setHasNewInfo(false).init();
		// 版本更新
		mCheckVersionNv = new NormalView.Builder(mContext).setTitle("版本更新")
				.setHasRightArrow(true).setHasNewInfo(getHasNewVersion())
				.init();
		// 意见反馈
		mFeedBackNv = new NormalView.Builder(mContext).setTitle("意见反馈")
				.setHasRightArrow(true).setHasNewInfo(false).init();
		// 关于我们
		mAboutNv = new NormalView.Builder(mContext).setTitle("关于我们")
				.setHasRightArrow(true).setHasNewInfo(false).init();
		// 邀请码
		mInvitationCodeNv = new NormalView.Builder(mContext).setTitle("输入推广码参与抽奖")
				.setHasRightArrow(true).setHasNewInfo(false).init();
		// 新功能介绍
		mNewFuncIntroNV = new NormalView.Builder(mContext).setTitle("新功能介绍")
				.setHasRightArrow(true).setHasNewInfo(false).init();

		// 设置id
		int cacheNvId = getResources().getIdentifier("nv_cache_setting", "id",
				"com.sohu.focus.apartment");
		// Ids are resolved by resource name at runtime. Each name has to match an R.id constant in
		// onClick's switch; otherwise getIdentifier yields 0, and taps on that row fall to the
		// default branch and do nothing.
		int qRCodeNvId = getResources().getIdentifier("nv_qrcode_setting",
				"id", "com.sohu.focus.apartment");
		int checkVersionNvId = getResources().getIdentifier(
				"nv_checkversion_setting", "id", "com.sohu.focus.apartment");
		int feedBackNvId = getResources().getIdentifier("nv_feedback_setting",
				"id", "com.sohu.focus.apartment");
		int AboutNvId = getResources().getIdentifier("nv_about_setting", "id",
				"com.sohu.focus.apartment");
		int invitationNvId = getResources().getIdentifier(
				"nv_invitation_setting", "id", "com.sohu.focus.apartment");
		int newFuncIntroNvId = getResources().getIdentifier(
				"nv_new_function_introduction", "id",
				"com.sohu.focus.apartment");
		mCacheNv.setId(cacheNvId);
		mQRCodeNv.setId(qRCodeNvId);
		mCheckVersionNv.setId(checkVersionNvId);
		mFeedBackNv.setId(feedBackNvId);
		mAboutNv.setId(AboutNvId);
		mInvitationCodeNv.setId(invitationNvId);
		mNewFuncIntroNV.setId(newFuncIntroNvId);
		// 设置监听
		mCacheNv.setOnClickListener(this);
		mQRCodeNv.setOnClickListener(this);
		mCheckVersionNv.setOnClickListener(this);
		mFeedBackNv.setOnClickListener(this);
		mAboutNv.setOnClickListener(this);
		mInvitationCodeNv.setOnClickListener(this);
		mNewFuncIntroNV.setOnClickListener(this);

		// 构建-第二个区域
		initArea();
	}

	/**
	 * 构建-第二个区域
	 */
	private void initArea() {
		// Rows are added in screen order with a divider between each pair and none after the last.
		// getLineView is called anew for every divider because a view can have only one parent.
		mSettingSecondAreaLL.addView(mCacheNv);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mQRCodeNv);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mFeedBackNv);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mAboutNv);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mCheckVersionNv);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mNewFuncIntroNV);
		mSettingSecondAreaLL.addView(getLineView());
		mSettingSecondAreaLL.addView(mInvitationCodeNv);
	}

	/**
	 * 设置推送的提示
	 * 
	 * @param push
	 */
	private void setPushTip(boolean push) {
		// Picks the tip text from the push flag; it is called at start-up and on every switch
		// toggle, so the tip tracks the switch.
		if (push) {
			mPushTip.setText(R.string.closed_push_tip);
		} else {
			mPushTip.setText(R.string.opened_push_opened);
		}
	}

	/**
	 * 获取缓存
	 * 
	 * @return
	 */
	private String getCacheText() {
		// Sizes above CACHE_NUMBER (1,048,576) are shown in MB and the rest in KB, both by integer
		// division that drops the remainder. For example, 5,500,000 gives 5,500,000 / 1,048,576 =
		// 5, shown as "5MB", while 800,000 gives 800,000 / 1024 = 781, shown as "781KB". Exactly
		// 1,048,576 is not greater than the threshold, so it shows as "1024KB". The size is
		// fetched again for each use, so the compared value and the shown value come from separate
		// calls.
		return RequestLoader.getInstance(mContext.getApplicationContext())
				.getDiskCacheSize() > CACHE_NUMBER ? RequestLoader
				.getInstance(mContext.getApplicationContext())
				.getDiskCacheSize()
				/ (CACHE_NUMBER) + "MB" : RequestLoader
				.getInstance(mContext.getApplicationContext())
				.getDiskCacheSize()
				/ (1024) + "KB";
	}

	/**
	 * 是否显示新版本信息
	 * 
	 * @return
	 */
	private boolean getHasNewVersion() {
		// Defaults to false when nothing is stored. It is read only when the version row is built,
		// so later writes to this key reach the badge only through mHandler or on the next visit.
		return PreferenceManger.getInstance()
				.getDefaultBoolData("new_check_version", false);

	}

	/**
	 * 获得分割线
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private ImageView getLineView() {
		ImageView view = new ImageView(mContext);
		// A full-width strip 1 dp tall with 10 dp margins on each side; FIT_XY stretches the
		// dashed drawable to fill it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, valueToDp(1));
		params.setMargins(valueToDp(10), 0, valueToDp(10), 0);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(params);
		view.setImageDrawable(getResources().getDrawable(R.drawable.meplus_dashed));
		return view;
	}

	private int valueToDp(int value) {
		// Converts a dp value to pixels for the current screen density, and the int cast
		// truncates. At density 2.0, 10 becomes 20 px; at 1.5, a value of 1 becomes 1 px rather
		// than 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * 设置标题栏
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		// 返回按钮
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back button finishes through scrollToFinishActivity, the same call
				// the hardware back key makes in onKeyDown.
				scrollToFinishActivity();
			}
		});
		// 标题
		mTitleHelper.setCenterView(getString(R.string.title_setting));
	}

	@Override
	public void onClick(View v) {
		// Cases match the ids assigned by name in initNorView, plus the logout button's layout id;
		// any other view is ignored.
		switch (v.getId()) {
		case R.id.nv_cache_setting:
			// 清除缓存
			showCacheDialog();
			break;
		case R.id.nv_qrcode_setting:
			// 二维码
            MobclickAgent.onEvent(this, "二维码700");
			// The QR code, about, promo code and feedback rows call overridePendingTransitions
			// after starting their screens; the feature intro row starts its screen without it.
			startActivity(new BizIntent(mContext, MyQRCodeActivity.class));
			overridePendingTransitions();
			break;
		case R.id.nv_checkversion_setting:
			// 检查版本
			if (null == mProgressDialog) {
				mProgressDialog = new ProgressDialog(mContext);
			}
			mProgressDialog.show();

			// 友盟计数
			MobclickAgent.onEvent(this, "版本检测");
			checkVersion();

			break;
		case R.id.nv_about_setting:
			// 关于我们
			startActivity(new BizIntent(mContext, AboutActivity.class));
			overridePendingTransitions();
			break;
		case R.id.nv_invitation_setting:
			// 邀请码
			startActivity(new Intent(mContext, InvitationCodeActivity.class));
			overridePendingTransitions();
			break;
		case R.id.nv_feedback_setting:
			// 意见反馈
			startActivity(new BizIntent(mContext, FeedBackActivity.class));
			overridePendingTransitions();
			break;
		case R.id.nv_new_function_introduction:
			// 新功能介绍
			startActivity(new Intent(mContext,
					NewFunctionIntroductionActivity.class));
			break;
		case R.id.login_out_bt:
			// 退出登录
			// 弹出Popup，确认退出登录
			showPopup(mLoginOutBt);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出popup窗VIEW
	 * 
	 * @param view
	 */
	private void showPopup(View view) {
		// Declared final so both button listeners can refer to the same dialog and dismiss it.
		final FootBtnDialog mFootBtnDialog = new FootBtnDialog(mContext);
		mFootBtnDialog.setFirstBtnText(getResources().getString(
				R.string.exit_accoiunt), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout steps run in this order: the chat agent is stopped and given this
				// context, the account is logged out, the application's JPush alias is set again,
				// UrlUtils is re-initialised, the dialog is closed, push is rebound for the
				// current city with false, and the chat service is started again. Any exception
				// skips the remaining steps and is printed but not rethrown.
				try {
					// 清空聊天及相关属性
					ChatAgent.stop();
					ChatAgent.setContext(mContext);

					AccountManger.getInstance().logout();
					// 更新Jpush
					((ApartmentApplication)getApplication())
					.setJpushAlias();
					UrlUtils.init();
					// 关闭对话框
					if (null != mFootBtnDialog && mFootBtnDialog.isShowing()) {
						mFootBtnDialog.dismiss();
					}
					JPushUtils.boundPush(SettingActivity.this, ApartmentApplication.getInstance().getCurrentCityId(), false);
					
					// 启动聊天服务
					ChatUtil.startChatService();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 关闭当前页面
				mLoginOutBt.postDelayed(new Runnable() {
					// The screen closes 200 ms later whether or not the logout steps threw, with
					// the slide-out transition applied after finish.
					@Override
					public void run() {
						finish();
						overridePendingTransition(
								R.anim.alpha_nochange,
								R.anim.slide_out_right);
						
					}
				}, 200);
			}
		});
		// 设置取消按钮
		mFootBtnDialog.setSecondBtnText(getResources().getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 关闭对话框
						if (null != mFootBtnDialog && mFootBtnDialog.isShowing()) {
							mFootBtnDialog.dismiss();
						}

					}
				});

		// 弹出对话框
		mFootBtnDialog.show();

	}

	/**
	 * 检查版本信息
	 */
	private void checkVersion() {
		// Fetches version data from UrlUtils.CheckVersionUrl() with caching off, tagged with the
		// class's simple name; only loadFinish and loadError act on the result.
		new Request<CheckVersionUnit>(mContext)
				.url(UrlUtils.CheckVersionUrl())
				.cache(false)
				.clazz(CheckVersionUnit.class)
				.tag(CheckVersionUnit.class.getSimpleName())
				.listener(new ResponseListener<CheckVersionUnit>() {

					@Override
					public void loadFromCache(CheckVersionUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(CheckVersionUnit response,
							long dataTime) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Error code 0 means the data is usable. Any other code shows a server
						// error toast and clears the stored badge flag, while the badge currently
						// on screen is left as it is.
						if (response.getErrorCode() == 0) {
							if (response.getData().isNewVersion()) {
								// 是否有新版本
								if (TextUtils.isEmpty(response.getData()
										.getUrl())) {
									// A new version without a download URL ends here. The progress
									// dialog is already closed, but no upgrade dialog, badge
									// change or preference write follows.
									return;
								}
								
								// 显示升级对话框
								UpgradeDialog upgradeDialog = new UpgradeDialog(
										SettingActivity.this,
										response.getData().getDescription(),
										response.getData().isStrict(), response
												.getData().getUrl(),
										R.drawable.ic_launcher);
								upgradeDialog.show();
								// 用于更新视图层的Visiabel标志位
								Message msg = mHandler
										.obtainMessage(IS_HASNEWVERSION_VISIABLE);
								// Makes the badge visible through the handler; this path does not
								// write the stored flag.
								msg.obj = true;
								msg.sendToTarget();
							} else {
								// Already up to date, so both the stored flag and the visible
								// badge are cleared.
								PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
								// 否则不更新
								showToast(R.string.is_new_version);
								
								Message msg = mHandler
										.obtainMessage(IS_HASNEWVERSION_VISIABLE);
										msg.obj = false;
										msg.sendToTarget();
							}
						} else {
							// 统一提示
							showToast(R.string.server_err);
							PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
						}

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// 提示的是网络错误，还是服务端错误
						if (NetWorkUtil.getNetType(mContext) == -1) {
							// NetWorkUtil's network type of -1 is reported as no network; any
							// other value is reported as a server error.
							showToast(R.string.no_network);
						} else {
							showToast(R.string.server_err);
						}
						// The stored badge flag is cleared on every request failure.
						PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
					}

				}).exec();
	}
	
	/**
	 * 显示下载确认对话框
	 * 
	 * @param apkUrl
	 */
	private void showDownLoadDialog(final String apkUrl) {
		// 显示提示对话框
		new FocusAlertDialog.Builder(mContext)
				.setTitle(
						getResources().getString(R.string.update_tip_title))
				.setMessage(
						getResources().getString(
								R.string.is_download_new_version_tip))
				.setPositiveButton(R.string.confirm,
						new View.OnClickListener() {
							// Confirming starts the download, hides the badge and clears the
							// stored flag. Cancelling stores true, so the badge appears the next
							// time the version row is built.
							@Override
							public void onClick(View v) {
								downloadApk(apkUrl);
								// 用于更新视图层的Visiabel标志位
								Message msg = mHandler
										.obtainMessage(IS_HASNEWVERSION_VISIABLE);
								msg.obj = false;
								msg.sendToTarget();
								PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
							}
						})
				.setNegativeButton(R.string.cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PreferenceManger.getInstance().saveDefaultData("new_check_version", true);
							}
						}).create().show();

	}

	/**
	 * 下载app
	 * 
	 * @param apkUrl
	 */
	private void downloadApk(String apkUrl) {

		// Starts the upgrade with the given URL and the launcher icon; the finish callback
		// receives whether the upgrade started but takes no action.
		new Upgrade.Builder(mContext)
				.setUrl(apkUrl)
				.serIconId(R.drawable.ic_launcher)
				.upgrade(
						new Upgrade.UpgradeDialogFinishListener() {

							@Override
							public void onUpgradeDialogFinish(
									boolean isUpgradeStarted) {
							}
						});

	}

	/**
	 * 显示删除缓存对话框
	 */
	private void showCacheDialog() {
		// The negative button has no listener, so cancelling only closes the dialog.
		new FocusAlertDialog.Builder(mContext)
				.setMessage(
						getResources().getString(R.string.is_clean_cache_tip))
				.setPositiveButton(R.string.confirm,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The progress dialog stays up until clearCache's completion
								// callback dismisses it.
								if (null == mProgressDialog) {
									mProgressDialog = new ProgressDialog(
											mContext);
								}
								mProgressDialog.show();
								clearCache();
							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();

	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// The completion Runnable dismisses the progress dialog, shows a toast and sends
		// IS_COMPLETECLEAR. The cache label is then recomputed on mHandler's thread from the size
		// after clearing.
		RequestLoader.getInstance(this).clearDiskCache(new Runnable() {
			public void run() {
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showToast(R.string.clean_cache);
				Message msg = mHandler.obtainMessage(IS_COMPLETECLEAR);
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 监听系统返回按钮
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On key-down, the back key calls scrollToFinishActivity, and the event is still passed to
		// the superclass afterwards, so both handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			scrollToFinishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}
