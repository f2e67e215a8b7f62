/*
 * Sends follow and unfollow requests for buildings and reports the outcome twice: once as a toast
 * message and once through an optional FollowBuildListener. The caller supplies the context and
 * the listener once at construction, and each call then starts its own request with an anonymous
 * ResponseListener. Each finished request fires at most one listener callback. Cached responses
 * are ignored.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.build.model.FavResponse;
import com.sohu.focus.apartment.build.model.SingleBuild;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;

/**
 * 关注楼盘的工具类。
 * 关注结果由监听器对象通知，提醒信息由工具类提示。
 *
 */
public class FollowBuildUtils {


    /**
     * The context is passed to every Request this instance builds.
     */
    private Context mContext;
    /**
     * May be null; every callback site checks for null first, so the toasts still show without a
     * listener.
     */
    private FollowBuildListener mFollowListener;


    public FollowBuildUtils(Context context, FollowBuildListener listener) {
        mContext = context;
        mFollowListener = listener;
    }

    /**
     * Posts the city, building and group parameters with request method 1, and parses the reply as
     * FavResponse.
     */
    public void followBuild(int cityId, int buildId, String groupId) {

        new Request<FavResponse>(mContext)
                .url(UrlUtils.getFollowBuildUrl())
                .method(1)
                .postContent(UrlUtils.getFollowBuildParam(cityId, buildId, groupId))
                .listener(new ResponseListener<FavResponse>() {
                    @Override
                    public void loadFinish(FavResponse data, long lastExecuteTime) {
                        // Three outcomes: error code 0 with flag true means newly followed, error
                        // code 0 with flag false means already followed (dittoFollow), and any
                        // other code counts as a failure.
                        if (data.getErrorCode() == 0 && data.getData().isFlag()) {
                            CommonUtils.makeToast("关注成功，动态和优惠信息会推送给您", 0);
                            if (mFollowListener != null) {
                                mFollowListener.followSucceed();
                            }
                        } else if (data.getErrorCode() == 0 && data.getData().isFlag() == false) {
                            CommonUtils.makeToast("已经关注过了", 0);
                            if (mFollowListener != null) {
                                mFollowListener.dittoFollow();
                            }
                        } else {
                            CommonUtils.makeToast("关注失败", 0);
                            if (mFollowListener != null) {
                                mFollowListener.optionFailed();
                            }
                        }
                    }

                    @Override
                    public void loadFromCache(FavResponse data, long lastExecuteTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE error) {
                        // A network or parse error calls only optionFailed and shows no toast,
                        // unlike the failure branch in loadFinish.
                        if (mFollowListener != null) {
                            mFollowListener.optionFailed();
                        }
                    }
                })
                .clazz(FavResponse.class)
                .exec();

    }

    /**
     * Serializes the whole list of SingleBuild objects to JSON with Jackson and posts it as the
     * unfollow parameter.
     */
    public void cancelFollowBuild(ArrayList<SingleBuild> builds) {
        ObjectMapper mapper = new ObjectMapper();
        String result = "";
        try {
            // If serialization fails, result stays as the empty string and the request is still
            // sent with it.
            result = mapper.writeValueAsString(builds);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        new Request<BaseModel>(mContext)
                .url(UrlUtils.getCancelFollowBuildUrl())
                .method(1)
                .postContent(UrlUtils.getFollowBuildParam(result))
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFinish(BaseModel data, long lastExecuteTime) {
                        LogUtils.i("load Finish......");
                        // Only the error code is checked here; a nonzero code shows the
                        // cancel-failed toast and calls optionFailed.
                        if (data.getErrorCode() == 0) {
                            CommonUtils.makeToast("取消关注成功", 0);
                            if (mFollowListener != null) {
                                mFollowListener.cancelSucceed();
                            }
                        } else {
                            CommonUtils.makeToast("取消关注失败", 0);
                            if (mFollowListener != null) {
                                mFollowListener.optionFailed();
                            }
                        }
                    }

                    @Override
                    public void loadFromCache(BaseModel data, long lastExecuteTime) {
                        LogUtils.i("loadFromCache......");
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE error) {
                        LogUtils.i("loadError......");
                        if (mFollowListener != null) {
                            mFollowListener.optionFailed();
                        }
                    }
                })
                .clazz(BaseModel.class)
                .exec();

    }

    /**
     * optionFailed covers server-side failures and load errors for both follow and unfollow.
     */
    public interface FollowBuildListener {
        void followSucceed();
        void dittoFollow();
        void cancelSucceed();
        void optionFailed();
    }

}
