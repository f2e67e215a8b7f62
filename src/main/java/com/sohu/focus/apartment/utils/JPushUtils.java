/*
 * Registers this device for push messages by posting the city id and login flag once, without
 * caching, and ignores every result.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;

import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 描述：JPUsh工具类
 *
 */
public class JPushUtils {

    /**
     * 绑定推送服务
     *
     * @param context
     * @param cityId
     */
    public static void boundPush(Context context, String cityId, boolean login) {
        // No status or error reaches the caller, and a failed binding stays silent until the next
        // call.
        new Request<BaseModel>(context)
                .url(UrlUtils.getPushBoundUrl())
                .cache(false)
                .method(1)
                .postContent(UrlUtils.getPushBoundParam(cityId, login))
                .clazz(BaseModel.class)
                .tag("push_bound")
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel data, long lastExecuteTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel data, long lastExecuteTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE error) {

                    }
                }).exec();
    }
}
