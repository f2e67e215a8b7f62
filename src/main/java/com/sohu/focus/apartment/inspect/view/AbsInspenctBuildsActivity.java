/*
 * Base screen for one inspection task on a building group, which gates editing and saving behind
 * login and claiming the task. On creation it reads the group id and coordinates from the intent,
 * and asks the application whether this group's task is already claimed. Save goes through
 * clickSaveBtn, which sends the user to login, offers to claim the task over the network, or
 * checks validity. After a valid save, photo rows in the upload database are retagged for the
 * user, group and mission type, then the subclass's saveInfo runs. The photo fragments in
 * mFragmentList receive camera results and back the image checks. The shared isReceivedTask flag
 * drives the fragments, toasts and saving.
 */
package com.sohu.focus.apartment.inspect.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.NoShareWebActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.FocusAlertGPSDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class AbsInspenctBuildsActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Starts from the application's record for this group, and becomes true once a claim request
     * succeeds; it gates photo taking, saving and the edit-text reminders.
     */
    protected boolean isReceivedTask = false;
    protected String groupId;
    /**
     * Filled by subclasses with one fragment per photo slot; activity results are routed by each
     * fragment's click flags.
     */
    protected ArrayList<PhotoShowInspectFragment> mFragmentList = new ArrayList<PhotoShowInspectFragment>(4);
    private ProgressDialog mProgressDialog;
    private static final int IB_TASK_LOGIN_REQUEST_CODE = 1;

    /**
     * Subclasses set "1" to "4"; the value picks the help page and tags every upload record built
     * here.
     */
    protected String MISSION_TYPE = "-1";
    /**
     * Not assigned here; dispatchTouchEvent dereferences it when hiding the keyboard, so it must
     * be set before the first touch.
     */
    protected InputMethodManager imm;
    
    /**
     * Matches any character that is not an ASCII letter, digit or CJK ideograph (U+4E00 to
     * U+9FA5); with stringFilter, "A-1 楼" becomes "A1楼".
     */
    protected String nameFilter = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    protected String priceFilter = "[^[1-9]/d*/./d*|0/./d*[1-9]/d*$]";
    
    /**
     * Toast shown when save is pressed on a claimed task whose data fails isDataValid.
     */
    protected String showText = "请完善信息并提供相应照片";
    
    /**
     * Target coordinates from the intent; they stay 0 when the extra is missing or empty, and
     * MyLocationLegal measures from them.
     */
    private double mLongitude;
    private double mLatitude;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在领取任务...");
        groupId = getIntent().getStringExtra("group_id");
        String longi = getIntent().getStringExtra("longitude");
        // Parsed only when non-empty; non-numeric text would make parseDouble throw
        // NumberFormatException.
        if(CommonUtils.notEmpty(longi)) {
        	mLongitude = Double.parseDouble(longi);
        }
        String lati = getIntent().getStringExtra("latitude");
        if(CommonUtils.notEmpty(lati)) {
        	mLatitude = Double.parseDouble(lati);
        }
        // Claim state is looked up per group id, so reopening a claimed group starts editable.
        isReceivedTask = ApartmentApplication.getInstance().checkInspectTaskBuild(groupId);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unsaved changes: the dialog decides, and false is returned without calling super, so
            // the default back handling does not start; leaving happens only through the discard
            // button.
            if (isDataChanged()) {
                new FocusAlertDialog.Builder(this).setMessage("任务尚未保存，是否退出？")
                        .setPositiveButton("不保存", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Discard path: undo this session's images before closing.
                                unSave();
                                scrollToFinishActivity();
                            }
                        }).setNegativeButton("继续编辑", null).setCancelable(true).create().show();
                return false;
            }
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Same discard confirmation as the back key.
			if(isDataChanged()) {
			    new FocusAlertDialog.Builder(this).setMessage("任务尚未保存，是否退出？")
				        .setPositiveButton("不保存", new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	unSave();
				                scrollToFinishActivity();
				            }
				        }).setNegativeButton("继续编辑", null).setCancelable(true).create().show();
			} else {
				scrollToFinishActivity();
			}
			
			break;
		case R.id.save:
			// clickSaveBtn returns true only when logged in, the task is claimed and the subclass
			// data is valid.
			if(clickSaveBtn(isDataValid())) {
				UploadImgModel.UploadImgData uploadData = new UploadImgModel.UploadImgData();
				uploadData.setUserId(AccountManger.getInstance().getUid());
				uploadData.setGroupId(groupId);
			    uploadData.setIbMission(MISSION_TYPE);
				// Order: images are removed with the "-2" argument (unSave passes "-1"), then the
				// remaining mission images are retagged, then the subclass saves its fields, then
				// the screen closes.
				IBUploadDbController.getInstance(this).deleteRemoveImg("-2");
				IBUploadDbController.getInstance(this).updateMissionImgUploadTag(updateNecessaryId(uploadData));
				saveInfo();
				scrollToFinishActivity();
			}
			break;
		case R.id.right_view:
            // Help page chosen by mission type; for any other type the intent carries no url or
            // title extras.
            Intent intent = new Intent(this, NoShareWebActivity.class);
            if(MISSION_TYPE.equals("1")) {
            	intent.putExtra("url", "https://help.app.example/public_photo/appPage/help/scene.html");
                intent.putExtra("title", "实景图片审核标准");
            } else if (MISSION_TYPE.equals("2")) {
            	intent.putExtra("url", "https://help.app.example/public_photo/appPage/help/estate.html");
                intent.putExtra("title", "物业信息审核标准");
            } else if (MISSION_TYPE.equals("3")) {
            	intent.putExtra("url", "https://help.app.example/public_photo/appPage/help/building.html");
                intent.putExtra("title", "楼栋信息审核标准");
            } else if (MISSION_TYPE.equals("4")) {
            	intent.putExtra("url", "https://help.app.example/public_photo/appPage/help/task.html");
                intent.putExtra("title", "单元信息审核标准");
            }
            startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs when the user leaves without saving: images are removed with the "-1" argument, and
	 * then the same retagging as save runs, but saveInfo does not.
	 */
	private void unSave() {
		IBUploadDbController.getInstance(getApplicationContext()).deleteRemoveImg("-1");
    	UploadImgModel.UploadImgData uploadData = new UploadImgModel.UploadImgData();
		uploadData.setUserId(AccountManger.getInstance().getUid());
		uploadData.setGroupId(groupId);
	    uploadData.setIbMission(MISSION_TYPE);
		IBUploadDbController.getInstance(getApplicationContext()).updateMissionImgUploadTag(updateNecessaryId(uploadData));
	}

    /**
     * isDataChanged decides whether leaving asks for confirmation; isDataValid is evaluated on
     * each save press.
     */
    protected abstract boolean isDataChanged();
    protected abstract boolean isDataValid();

    /**
     * Called with true after a successful claim, so the subclass can update its views.
     */
    protected abstract void setReceiveTaskStatus(boolean isReceivedTask);

    /**
     * Enables or disables photo taking on every fragment according to the claim state; an empty
     * list does nothing.
     */
    protected void setUploadFragmentClickable() {
        if (CommonUtils.notEmpty(mFragmentList)) {
            for(PhotoShowInspectFragment fragment : mFragmentList) {
                fragment.setCanClickTakePhoto(isReceivedTask);
            }
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an intent are ignored entirely, whatever their request or result code.
		if (data != null) {
			// Camera result: each fragment still flagged for taking a photo has its flag cleared
			// first and gets a record tagged -1; the fragment is refreshed only when the database
			// write succeeds.
			if(requestCode == 400){
				String path = data.getStringExtra("path");
				String thumbPath = data.getStringExtra("thumbPath");
				String timeStamp = data.getStringExtra("time");
				for (int i = 0; i < mFragmentList.size(); i++) {
					if (mFragmentList.get(i).isClickTakePhoto()) {
						mFragmentList.get(i).setClickTakePhoto(false);
						UploadImgModel.UploadImgData uploadData = new UploadImgModel.UploadImgData();
						uploadData.setUserId(AccountManger.getInstance().getUid());
						uploadData.setGroupId(groupId);
						uploadData.setTimeStamp(timeStamp);
						uploadData.setThumnailPath(thumbPath);
						uploadData.setPath(path);
						uploadData.setIbMission(MISSION_TYPE);
						uploadData.setIbMissionSubType(mFragmentList.get(i).getMissionSubType());
						uploadData.setIsUploadTag(-1);
						if(PhotoEventUtils.savePicToDB(this, updateNecessaryId(uploadData))) {
							mFragmentList.get(i).takePhotoRefresh(uploadData);
						}
					}
				}
			} else if (resultCode == 401) {
			    // Result 401 with isDelete: each fragment whose photo was opened clears that flag
			    // and reloads its images.
			    boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        if (mFragmentList.get(i).isClickPhoto()) {
                            mFragmentList.get(i).setClickPhoto(false);
                            mFragmentList.get(i).refresh();
                        }
                    }
                }
			} else if (requestCode == IB_TASK_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
				ApartmentApplication.getInstance().setLoginFromTaskActivity(true); 
            } else if (resultCode == 402) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    mFragmentList.get(i).setClickTakePhoto(false);
                }
            }
		}
	}
    
	/**
	 * Hook applied before each of the three database writes here; this version returns the record
	 * unchanged, and subclasses can add ids to it.
	 */
	protected UploadImgModel.UploadImgData updateNecessaryId(UploadImgModel.UploadImgData uploadData) {
    	return uploadData;
    }

    protected abstract void saveInfo();

	/**
	 * Not logged in: opens login for result with code 1. Logged in but unclaimed: offers the
	 * claim, where "领取" claims and "取消" closes the screen. Claimed: toasts "已保存" and returns
	 * isValid, or toasts showText. Every path but the last returns false.
	 */
	protected boolean clickSaveBtn(boolean isValid) {
		if (AccountManger.getInstance().isLoginState()) {
			if (isReceivedTask) {
				if (isValid) {
					CommonUtils.makeToast("已保存");
					return true;
				} else {
					CommonUtils.makeToast(showText);
				}
			} else {
				new FocusAlertDialog.Builder(this)
						.setMessage("任务领取后，您需要在48小时内完成任务")
						.setNegativeButton("领取", new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(AbsInspenctBuildsActivity.this, "踩盘任务领取");
								// Sends the claim with method "0"; the dialog itself does not
								// change any state.
								loadSendInspectBuildTaskRequest(groupId, "0");
							}
						}).setPositiveButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								scrollToFinishActivity();
							}
						}).setCancelable(true)
						.create().show();
			}
		} else {
			BizIntent intent = new BizIntent(this, LoginWebActivity.class);
			startActivityForResult(intent, IB_TASK_LOGIN_REQUEST_CODE);
			overridePendingTransitions();
		}
		return false;
	}
	
	/**
	 * GPS prompt: "立即开启" opens the system location settings, "取消" only dismisses. The checkbox
	 * stores the preference InspectGPSHint as the inverse of its checked state.
	 */
	private void popDialog() {
		new FocusAlertGPSDialog.Builder(this).setTitle("请打开GPS开关").setMessage("请打开GPS开关,即可获得精准定位服务").setGPSHintText("不再提示")
				.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("立即开启", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 转入GPS设置页面
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// 设置完成后返回到原来的界面
						startActivityForResult(intent, 0); 
					}
				}).setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// 不再提示
						if (isChecked) {
							PreferenceManger.getInstance().saveDefaultData("InspectGPSHint", false);
						} else {
							PreferenceManger.getInstance().saveDefaultData("InspectGPSHint", true);
						}
					}
				}).create().show();
	}
	
	/**
	 * The progress dialog is dismissed on both finish and error. Error code 0 marks the task
	 * claimed here and in the application, then notifies the subclass and enables the fragments.
	 * Codes 1 to 4 and any other value, or a null response, only show a toast.
	 */
	private void loadSendInspectBuildTaskRequest(final String groupId, String method) {
		mProgressDialog.show();
		Request<BaseModel> request = new Request<BaseModel>(this);
		request.url(UrlUtils.sendInspectBuildTaskRequest(groupId, method)).clazz(BaseModel.class)
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(BaseModel response, long dataTime) {
					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						mProgressDialog.dismiss();
						if (response != null) {
							switch (response.getErrorCode()) {
							case 0:
							    isReceivedTask = true;
								// Records the group in the application so a later onCreate for the
								// same group finds it claimed.
								ApartmentApplication.getInstance().setInspectTaskBuildMap(groupId);
								ApartmentApplication.getInstance().setRequestTaskFromTaskActivity(true);
                                setReceiveTaskStatus(isReceivedTask);
                                setUploadFragmentClickable();
								CommonUtils.makeToast("楼盘任务领取成功！");
								break;
							case 3:
								CommonUtils.makeToast("最多可同时领取3个楼盘任务");
								break;
							case 4:
								CommonUtils.makeToast(response.getErrorMessage());
								break;
							case 1:
								CommonUtils.makeToast(getResources().getString(R.string.server_err));
								break;
							case 2:
								CommonUtils.makeToast("领取失败，您的资质不符合任务要求");
								break;
							default:
								CommonUtils.makeToast(getResources().getString(R.string.server_err));
								break;
							}
						} else {
							CommonUtils.makeToast(getResources().getString(R.string.server_err));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.makeToast(getResources().getString(R.string.net_error_tip));
					}
				}).exec();
	}
	
    /**
     * Location check for the photo fragments: it passes when CommonUtils.getDistance to the stored
     * coordinates is at most 1500 (1500 passes, 1500.5 fails). Failing checks can show the GPS
     * dialog.
     */
    public class MyLocationLegal implements PhotoShowInspectFragment.LocationLegal {

    	@Override
    	public boolean isLocationLegal() {
    		float distance = CommonUtils.getDistance(getApplicationContext(), mLongitude, mLatitude);
    		return  distance<= 1500;
    	}

    	@Override
    	public void popGPSDialog() {
    	    popDialog();
    	}
    }
    
    /**
     * Only reminds the user to claim the task first; the click itself is not blocked.
     */
    class EditTextClickListner implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isReceivedTask) {
                CommonUtils.makeToast("请先抢任务");
            }
        }

    }

    /**
     * Same reminder on gaining focus; losing focus or a claimed task shows nothing.
     */
    class EditTextFocusListner implements android.view.View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !isReceivedTask) {
                CommonUtils.makeToast("请先抢任务");
            }
        }

    }
    
	/**
	 * A press outside the focused EditText hides the keyboard; the event is still dispatched
	 * normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	/**
	 * Bounds are in window coordinates and strict, so a press exactly on the edge counts as
	 * outside and hides the keyboard.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] l = { 0, 0 };
	        v.getLocationInWindow(l);
	        int left = l[0],
	                top = l[1],
	                bottom = top + v.getHeight(),
	                right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击EditText的事件，忽略它。
	            return false;
	        } else {
	            return true;
	        }
	    }
	    // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
	    return false;
	}
	
	/**
	 * Removes every match of the given pattern; the pattern is compiled on each call, and an
	 * invalid one throws PatternSyntaxException.
	 */
	private static String stringFilter(String str, String nameF) throws PatternSyntaxException {  
        // 清除掉所有匹配正则的字符  
        String regEx = nameF;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
	
	/**
	 * Each edit strips characters matching the pattern and then caps the text at 50 characters.
	 */
	protected void setEdittextNoSpeChar(final EditText editText, String nameF) {
	    final String nameFilter = nameF;
        editText.addTextChangedListener(new TextWatcher() {   
            private int textCount = 0;  
            int selectionEnd = 0;
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            
            }   
          
            @Override   
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Overwritten after filtering, so afterTextChanged sees the filtered length.
                textCount = before + count;
                String editable = editText.getText().toString();   
                String str = stringFilter(editable, nameFilter);   
                if(!editable.equals(str)){   
                    // setText runs the watcher again; the filtered text has nothing left to
                    // remove, so that second pass does not set it again.
                    editText.setText(str);   
                }   
                // The cursor always moves to the end, even after typing in the middle.
                editText.setSelection(editText.length()); 
                textCount = editText.length();
            }   
               
            @Override   
            public void afterTextChanged(Editable s) {
                // With the cursor at the end, this trims to 50: pasting 60 characters gives
                // delete(50, 60), leaving 50.
                if (textCount > 50) {
                    selectionEnd = editText.getSelectionEnd();
                    s.delete(50, selectionEnd);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        editText.setText(s.toString());
                    }
                }
            }
        });
	}
	
	/**
	 * Dismisses the dialog in case a claim request is still running when the screen closes.
	 */
	@Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
	
	/**
	* @return 所有照片都齐全时返回true
	*/
	protected boolean isUploadImgValid() {
	    // An empty fragment list counts as complete and returns true.
	    for(PhotoShowInspectFragment fragment : mFragmentList) {
	        if (!fragment.isHaveImg()) {
	            return false;
	        }
	    }
	    return true;
	}
	
	protected boolean isUpladImgChanged() {
	    // True as soon as any fragment reports a change; an empty list gives false.
	    for(PhotoShowInspectFragment fragment : mFragmentList) {
            if (fragment.isDataChange()) {    
                return true;
            }
        }
	    return false;
	}
}
