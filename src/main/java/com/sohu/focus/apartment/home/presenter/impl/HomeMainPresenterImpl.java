/*
 * Drives the home screen's side effects: city switching, the double-press exit, a server switch
 * stored as a preference, and delayed starts of background services. Work is routed through a
 * single Handler that serves two purposes. It delays service start-up by 3000 ms, and it resets
 * the back-press flag 2000 ms after the first press. Callers must invoke initProgressDialog before
 * onCitySelected, because the city switch shows and later dismisses that dialog. A city switch
 * updates application state, persists the chosen city id, tells the view to refresh, and restarts
 * the ad service.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.home.listener.IHomeMainView;
import com.sohu.focus.apartment.home.presenter.IHomeMainPresenter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.InspectSwitchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class HomeMainPresenterImpl implements IHomeMainPresenter {

    private Context mContext;
    private IHomeMainView mHomeMainView;

    /**
     * Message that triggers startMsgService after the start-up delay.
     */
    private static final int MSG_START_NORMAL_SERVICE = 0x10;
    /**
     * Message that ends the exit window opened by the first back press.
     */
    private static final int MSG_QUIT = 0x99;
    /**
     * True only during the 2000 ms after a first back press; a second press in that window exits.
     */
    private boolean singleBackPressed = false;

    public HomeMainPresenterImpl(IHomeMainView homeMainView, Context context) {
        mHomeMainView = homeMainView;
        mContext = context;
    }

    /**
     * Set during a city switch and read by onLoadAppStyleSucceed for the toast text.
     */
    private City mSelectedCity;
    /**
     * Null until initProgressDialog runs.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCitySelected(final String cityId) {
        // Runs 300 ms later. Selecting the city that is already current does nothing, so no dialog
        // or toast appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cityId.equals(ApartmentApplication.getInstance().getCurrentCityId())) {
                    mProgressDialog.show();

                    // The order matters: related data is loaded and the city resolved before its
                    // id is persisted and the city becomes current. The view refresh, base URL
                    // parameters and analytics event then all see the new city.
                    ApartmentApplication.getInstance().loadCityRelatedData(cityId);
                    mSelectedCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
                    PreferenceManger.getInstance().saveDefaultData("last_selected_cityId",
                            mSelectedCity.getId());
                    ApartmentApplication.getInstance().setCurrentCityByUser(mSelectedCity);
                    onLoadAppStyleSucceed();
                    //基本信息需要更新
                    UrlUtils.initBaseParam();
                    MobclickAgent.onEvent(mContext, "切换城市", mSelectedCity.getName());
                }
            }
        }, 300L);
    }

    @Override
    public void initProgressDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so it stays until
        // onLoadAppStyleSucceed dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(mContext.getString(R.string.home_main_get_city_info));
    }

    @Override
    public void dealBackPressed() {
        // The first press shows the exit hint, sets the flag and schedules its reset. For example,
        // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint
        // twice.
        if (!singleBackPressed) {
            CommonUtils.makeToast(mContext.getString(R.string.finish_message));
            singleBackPressed = true;
            mHandler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
        } else {
            // Stops the city list and city-related services by action, limited to this app's
            // package, before the process ends.
            mContext.stopService(new Intent(mContext.getString(R.string.action_getcitylist)).setPackage(mContext.getPackageName()));
            mContext.stopService(new Intent(mContext.getString(R.string.action_getcityrelated)).setPackage(mContext.getPackageName()));

            mHomeMainView.finishHomeMainActivity();
            // Kills the process after finishing the activity, so nothing after this line runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void inspectSwitchRequest() {
        // The response is treated the same way whether it comes from the network or from cache.
        // Any failure, error code or empty list stores false.
        new Request<InspectSwitchModel>(mContext)
                .clazz(InspectSwitchModel.class)
                .cache(false)
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .url(UrlUtils.getInspectSwitchUrl())
                .listener(new ResponseListener<InspectSwitchModel>() {
                    @Override
                    public void loadFinish(InspectSwitchModel response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0
                                && CommonUtils.notEmpty(response.getData())) {
                            // Only the first data item's exist value is read.
                            setIsExtraCityKey(response.getData().get(0).getExist());
                        } else {
                            setIsExtraCityKey(0);
                        }
                    }

                    @Override
                    public void loadFromCache(InspectSwitchModel response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0
                                && CommonUtils.notEmpty(response.getData())) {
                            setIsExtraCityKey(response.getData().get(0).getExist());
                        } else {
                            setIsExtraCityKey(0);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        setIsExtraCityKey(0);
                    }
                })
                .exec();
    }

    /**
     * 是否是多城市
     */
    private void setIsExtraCityKey(final int isInspectCitySwitchOn) {
        // Exactly 1 stores true; any other value, such as 0 or 2, stores false.
        if (isInspectCitySwitchOn == 1) {
            PreferenceManger.getInstance().saveDefaultData(
                    "is_extra_income_city", true);
        } else {
            PreferenceManger.getInstance().saveDefaultData(
                    "is_extra_income_city", false);
        }
    }

    @Override
    public void startNormalService() {
        // Delays service start-up by 3000 ms; each call queues another start.
        Message msg = mHandler.obtainMessage(MSG_START_NORMAL_SERVICE);
        mHandler.sendMessageDelayed(msg, 3000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_NORMAL_SERVICE:
                    startMsgService();
                    break;
                case MSG_QUIT:
                    // Ends the exit window, so the next back press shows the hint again.
                    singleBackPressed = false;
                    break;
                default:
                    break;
            }
        }

    };

    private void startMsgService() {
        // Starts the ad service, then the history rates service, both through the view.
        startGetAdService();

        Intent hisIntent = new Intent();
        hisIntent.setAction(mContext.getString(R.string.action_get_history_rates_service));
        hisIntent.setPackage(mContext.getPackageName());
        mHomeMainView.startCustomService(hisIntent);

        Intent intent2 = new Intent();
        intent2.setAction(mContext.getString(R.string.action_get_city_calculator_rules_service));
        intent2.setPackage(mContext.getPackageName());
    }

    private void onLoadAppStyleSucceed() {
        // Dismisses the dialog shown in onCitySelected, then asks the view to refresh and shows a
        // centred toast naming the new city.
        mProgressDialog.dismiss();
        mHomeMainView.observableUpdateInfo();
        Toast toast = Toast.makeText(mContext, "已切换至" + mSelectedCity.getName(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The ad service is started again after each city switch.
        startGetAdService();
    }

    private void startGetAdService() {
        Intent intent = new Intent();
        intent.setAction(mContext.getString(R.string.action_ad));
        intent.setPackage(mContext.getPackageName());
        mHomeMainView.startCustomService(intent);
    }

}
