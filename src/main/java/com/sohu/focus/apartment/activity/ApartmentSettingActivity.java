/*
 * Settings screen with a push-news switch, a version check and a link to the about screen. The
 * switch's state lives in the application object and is read back when the screen opens.
 * checkVersion shows a progress dialog and starts a loader whose callbacks dismiss it and then
 * show either a "latest version" toast or an upgrade dialog. After the upgrade dialog finishes,
 * the current city is updated. onStop destroys the loader so the next check fetches again.
 */
package com.sohu.focus.apartment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.Version;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.util.LocationUtil;
import com.sohu.focus.apartment.util.VersionComparator;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.umeng.analytics.MobclickAgent;

public class ApartmentSettingActivity extends ApartmentFragmentActivity implements View.OnClickListener {

    //推送选择开关
    private CheckBox checkBox = null;
    private TextView pushDesc = null;

    /**
     * Description shown under the switch: the first text when push is on, the second when it is
     * off.
     */
    private String textOnString = "关闭后将不能收到关注楼盘的最新信息";
    private String textOffString = "开启后将收到关注楼盘的最新信息";

    private ProgressDialog progressDialog = null;

    /**
     * Keeps the description in step with the switch and stores each change in the application.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                pushDesc.setText(textOnString);
            } else {
                pushDesc.setText(textOffString);
            }
            ((ApartmentApplication) getApplication()).setPushNewsEnabled(b);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apartment_settings);
        pushDesc = (TextView) findViewById(R.id.push_desc);
        checkBox = (CheckBox) findViewById(R.id.push_checkbox);
        // The listener is attached before setChecked, so the initial state also sets the
        // description and writes the same value back to the application. If the stored value is
        // false, though, setChecked(false) on an unchecked box does not fire the listener.
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox.setChecked(((ApartmentApplication) getApplication()).getPushNewsEnabled());
        findViewById(R.id.title_relative_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        //版本检测、关于程序
        findViewById(R.id.check_version).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        getSupportLoaderManager().destroyLoader(ApartmentSettingActivity.class.hashCode());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_version:
                // Records an analytics event before starting the check.
                MobclickAgent.onEvent(this, "版本检测");
                checkVersion();
                break;
            case R.id.about:
                MobclickAgent.onEvent(this, "关于");
                // The about screen is started through an action string from resources rather than
                // a class.
                Intent intent = new Intent(getString(R.string.action_apartmentaboutactivity));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
        }
    }

    private void checkVersion() {
        // A new dialog is created on every click and kept in the field that onLoadFinished
        // dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
        // The id is this class's hash code, the same one onStop destroys. initLoader reuses a
        // loader already registered under this id, so only the first check after a stop issues a
        // new request.
        getSupportLoaderManager().initLoader(ApartmentSettingActivity.class.hashCode(), null, new LoaderManager.LoaderCallbacks<Version>() {
            @Override
            public Loader<Version> onCreateLoader(int i, Bundle bundle) {
                // Asks the server's checkversion function with type 2.
                final String url = new StringBuilder(ApartmentApplication.getBaseUrl()).
                        append("&func=").append("checkversion").
                        append("&type=").append(2).
                        toString();
                LoadContext<Version> context = new LoadContext<Version>();
                context.setClazz(Version.class);
                context.setFlag(17);
                context.setParam(url);
                // The loader uses an expiration of 1800000 ms (30 minutes) and the app cache
                // directory.
                return new JsonLoader<Version>(ApartmentSettingActivity.this, context, new Configuration.CREATOR().setExpiration(1800000L).setCacheDir(getCacheDir().toString()).create());
            }

            @Override
            public void onLoadFinished(Loader<Version> loader, Version data) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (data != null) {
                    // If the server version is not higher than the installed one, a toast says the
                    // app is up to date and nothing else happens.
                    if (!VersionComparator.isHigherVersion(ApartmentSettingActivity.this, data.getVersion())) {
                        Toast.makeText(ApartmentSettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Offers an upgrade to the server's URL and version. Once the dialog finishes,
                    // the current city is updated whatever alertShown says.
                    new Upgrade.Builder(ApartmentSettingActivity.this).setTitle("升级").setMessage("检测到升级，是否继续？")
                            .setUrl(data.getUrl())
                            .setVersion(data.getVersion())
                            .serIconId(R.drawable.ic_launcher)
                            .upgrade(new Upgrade.UpgradeDialogFinishListener() {
                                @Override
                                public void onUpgradeDialogFinish(boolean alertShown) {
                                    new LocationUtil(ApartmentSettingActivity.this)
                                            .updateCurrentCity();
                                }
                            });

                } else {
                    // A null result shows the exception that the loader recorded.
                    AlertUtil.alertException(ApartmentSettingActivity.this, ((JsonLoader<Version>) loader).getLoadContext().getException());
                }
            }

            @Override
            public void onLoaderReset(Loader<Version> loader) {
            }
        });
    }

}
