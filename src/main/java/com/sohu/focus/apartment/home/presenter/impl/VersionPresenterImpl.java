/*
 * Asks the server whether a newer version exists and records the answer under the
 * "new_check_version" preference. Every outcome writes that flag: it is true only when the error
 * code is 0 and the data reports a new version. A nonzero error code, no new version, or a load
 * error all write false. The upgrade dialog appears only when a new version also has a non-empty
 * download url, and it receives the strict flag and the description from the response.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.CheckVersionUnit;
import com.sohu.focus.apartment.home.presenter.IVersionPresenter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.UpgradeDialog;

public class VersionPresenterImpl implements IVersionPresenter {

    private Context mContext;

    public VersionPresenterImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void checkVersion() {
        // The request is uncached and tagged with the model class's simple name; the cache
        // callback is left empty, so only network results count.
        new Request<CheckVersionUnit>(mContext).url(UrlUtils.CheckVersionUrl()).cache(false)
                .clazz(CheckVersionUnit.class).tag(CheckVersionUnit.class.getSimpleName())
                .listener(new ResponseListener<CheckVersionUnit>() {

                    @Override
                    public void loadFromCache(CheckVersionUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(CheckVersionUnit checkVersion, long dataTime) {
                        if (checkVersion.getErrorCode() == 0) {
                            if (checkVersion.getData().isNewVersion()) {
                                // A new version with an empty url still stores true but shows no
                                // dialog.
                                if (!TextUtils.isEmpty(checkVersion.getData().getUrl())) {
                                    new UpgradeDialog(mContext, checkVersion.getData().getDescription()
                                            , checkVersion.getData().isStrict(), checkVersion.getData().getUrl()
                                            , R.drawable.ic_launcher).show();
                                }
                                //存储是否有新版本
                                PreferenceManger.getInstance().saveDefaultData("new_check_version", true);
                            } else {
                                PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                            }
                        } else {
                            PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A failed request counts as no new version and overwrites any true stored
                        // by an earlier check.
                        PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                    }
                })
                .exec();
    }
}
