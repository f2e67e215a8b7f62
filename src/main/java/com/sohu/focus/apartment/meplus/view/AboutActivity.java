/*
 * Shows the about screen, with a link that opens a web page in another app and a phone entry that
 * asks for confirmation before calling. On create it logs an analytics event and requests the
 * service phone for the current city. A successful response overwrites the phone field, and the
 * call dialog reads that field when tapped. Because the request is asynchronous, a tap before the
 * response arrives shows and calls the default number.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.model.ServicePhoneUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于activity
 */
@BizAlias("gywm")
public class AboutActivity extends BaseFragmentActivity {

    /**
     * Default number until the city lookup succeeds; the dialog message and the tel: URI both read
     * this field at click time, so a later response changes what is called.
     */
    private String phone = "400-000-0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        initTitle();
        MobclickAgent.onEvent(this, "关于");
        // Runs after the title and its listeners are set up, so the screen is usable while the
        // number loads in the background.
        initServicePhone(ApartmentApplication.getInstance().getCurrentCityId());
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // Replaces the left title text with a single space, leaving only the click behaviour set
        // just above.
        TextView tv = (TextView) findViewById(R.id.left_view);
        tv.setText(" ");

        mTitleHelper.setCenterView("关于");

        findViewById(R.id.about_link).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from starting the viewer, for example when no app can handle the
                // URL, is caught and ignored, so the tap does nothing.
                try {
                    Uri content_url = Uri.parse("http://portal.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.about_tel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutActivity.this, "电话");
                new FocusAlertDialog.Builder(AboutActivity.this)
                        .setTitle("确定拨打电话")
                        .setMessage(phone)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL starts the call at once without the system dialer's
                                // own step, so the dialog above is the only confirmation; Android
                                // requires the CALL_PHONE permission for this action.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }).setCancelable(true).create().show();
            }
        });
    }

    private void initServicePhone(String cityId) {
        new Request<ServicePhoneUnit>(this).cache(false).clazz(ServicePhoneUnit.class).url(UrlUtils.getServicePhoneUrl(cityId))
                .tag(ServicePhoneUnit.class.getSimpleName()).listener(new ResponseListener<ServicePhoneUnit>() {
            @Override
            public void loadFromCache(ServicePhoneUnit response, long dataTime) {

            }

            @Override
            public void loadFinish(ServicePhoneUnit response, long dataTime) {
                // Only error code 0 with at least one entry changes the number, and only the first
                // entry is used; commas become hyphens, so "400,000,0000" would be stored as
                // "400-000-0000". Any other response, and loadError, keep the current number.
                if (response.getErrorCode() == 0) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        ServicePhoneUnit.ServicePhone servicePhone = response.getData().get(0);
                        phone = servicePhone.getPhone().replace(",", "-");
                    }
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {

            }
        }).exec();
    }

}
