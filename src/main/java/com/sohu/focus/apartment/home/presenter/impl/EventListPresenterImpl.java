/*
 * Fetches a server event list after a delay, picks the first event meant for the current login
 * state, and may show it in a popup. getEventList only posts a delayed message. The handler then
 * calls requestEventList, and a successful response flows through loadEvent, then checkEventPop,
 * then popEventWindow, each step able to stop the chain early. Showing the dialog also fires a
 * record request through sendToEventPopInfo. The "event_list" preference entry is shared state: it
 * is cleared before each fetch and rewritten only when a non-empty list arrives.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.home.model.EventModel;
import com.sohu.focus.apartment.home.model.NeedEventPopModel;
import com.sohu.focus.apartment.home.presenter.IEventListPresenter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;

public class EventListPresenterImpl implements IEventListPresenter {

    /**
     * The only message this handler reacts to; any other what value is ignored.
     */
    private static final int MSG_GET_EVENT_LIST = 0x11;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_EVENT_LIST:
                    requestEventList();
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;

    public EventListPresenterImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void getEventList() {
        // Each call queues its own message, so two calls within the 3000 ms window lead to two
        // separate fetches.
        Message message = mHandler.obtainMessage(MSG_GET_EVENT_LIST);
        mHandler.sendMessageDelayed(message, 3000);
    }

    private void requestEventList() {

        // Clears the stored list first, so a failed or empty fetch leaves nothing stored instead
        // of the previous list.
        if(PreferenceManger.getInstance().getObject("event_list", EventModel.class) != null){
            PreferenceManger.getInstance().setObject("event_list",null);
        }

        new Request<EventModel>(mContext)
                .url(UrlUtils.getEventListUrl())
                .cache(false)
                .clazz(EventModel.class)
                .method(0)
                .listener(new ResponseListener<EventModel>() {
                    @Override
                    public void loadFinish(EventModel response, long dataTime) {
                        // A null body, null list or empty list ends the chain without storing
                        // anything.
                        if (response == null || response.getData() == null || response.getData().size() <= 0) {
                            return;
                        }
                        loadEvent(response);
                    }

                    @Override
                    public void loadFromCache(EventModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    private void loadEvent(EventModel eventModel) {
        // The whole response is stored before filtering, so events that are never shown are kept
        // as well.
        PreferenceManger.getInstance().setObject("event_list",eventModel);
        for (EventModel.EventData event : eventModel.getData()) {
            // Only type "1" events qualify. Target "1" needs a logged-in user, "2" a logged-out
            // user, and "0" matches everyone. For example, with a logged-out user, events targeted
            // [1, 0, 2] skip the first and select the second. The break means at most one event is
            // checked per fetch.
            if ("1".equals(event.getEventTypeId()) &&
                    ((AccountManger.getInstance().isLoginState() && "1".equals(event.getTarUser())) ||
                            (!AccountManger.getInstance().isLoginState() && "2".equals(event.getTarUser())) ||
                            ("0".equals(event.getTarUser())))) {
                checkEventPop(event);
                break;
            }
        }
    }

    private void checkEventPop(final EventModel.EventData event) {
        // An event without a URL is never popped, because the dialog's button would have nothing
        // to open.
        if (!CommonUtils.notEmpty(event.getEventUrl())) {
            return;
        }

        new Request<NeedEventPopModel>(mContext)
                .url(UrlUtils.getIsNeedEventPop(event.getId()))
                .cache(false)
                .clazz(NeedEventPopModel.class)
                .method(0)
                .listener(new ResponseListener<NeedEventPopModel>() {
                    @Override
                    public void loadFinish(NeedEventPopModel response, long dataTime) {
                        // The popup appears only when the server's data is exactly "0". Null,
                        // empty or any other value stops here.
                        if (response == null || CommonUtils.isEmpty(response.getData()) ||
                                !"0".equals(response.getData())) {
                            return;
                        }
                        popEventWindow(event);
                    }

                    @Override
                    public void loadFromCache(NeedEventPopModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    private void popEventWindow(final EventModel.EventData event) {
        // The "go to see it" button opens the event URL in the web view, titled with the event
        // title. The "no interest" button gets no listener.
        new FocusAlertDialog.Builder(mContext)
                .setTitle(event.getEventTitle())
                .setMessage(event.getEventContent())
                .setNegativeButton(mContext.getString(R.string.go_to_see_it), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", event.getEventTitle());
                        intent.putExtra("url", event.getEventUrl());
                        mContext.startActivity(intent);
                    }
                }, mContext.getResources().getColor(R.color.standard_text_red), mContext.getResources().getColor(R.color.white))
                .setPositiveButton(mContext.getString(R.string.no_interest), null)
                .create()
                .show();
        // The record is sent as soon as the dialog is shown, whichever button the user later
        // presses.
        sendToEventPopInfo(event.getId());
    }

    private void sendToEventPopInfo(final String eventId) {
        // An empty event id sends nothing.
        if (!CommonUtils.notEmpty(eventId)) {
            return;
        }
        // Fire-and-forget: every callback is empty, so the outcome never reaches the user.
        new Request<BaseModel>(mContext)
                .url(UrlUtils.getEventPopRecord(eventId))
                .cache(false)
                .clazz(BaseModel.class)
                .method(0)
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {

                    }

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }
}
