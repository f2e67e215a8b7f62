/*
 * Turns a JSON push payload into navigation: it parses the payload into PushContent and opens the
 * activity matching its numeric type. The view is prepared with initMainView before any dispatch.
 * Each case copies the needed ids, title or URL into intent extras, and every launch goes through
 * the view's startCustomActivity. Types 1 and 11 also move the main view to position 3 before
 * opening the advisory screen.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.home.listener.IHomeMainView;
import com.sohu.focus.apartment.home.presenter.IPushPresenter;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.push.model.PushContent;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.web.WebViewActivity;

import java.io.IOException;

public class PushPresenterImpl implements IPushPresenter {

    private IHomeMainView mHomeMainView;

    private Context mContext;

    public PushPresenterImpl(IHomeMainView homeMainView, Context context) {
        mHomeMainView = homeMainView;
        mContext = context;
    }


    @Override
    public void pushJumpActivity(String message) {
        // A null message is ignored without touching the view.
        if (message != null) {

            ObjectMapper mapper = new ObjectMapper();
            PushContent pushMessage = null;
            try {
                // A parse failure is only printed; pushMessage stays null and nothing is opened.
                pushMessage = mapper.readValue(message, PushContent.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (pushMessage != null) {

                // Runs for every parsed message, including types that open nothing.
                mHomeMainView.initMainView();
                // Types not listed below fall through to default and open no screen.
                switch (pushMessage.getType()) {

                    case 8: // Push Message, house show
                        BizIntent showIntent = new BizIntent(mContext, HouseShowDetailActivity.class);
                        // Concatenating with the empty string passes each id as a String extra,
                        // whatever the getter returns.
                        showIntent.putExtra("city_id", "" + pushMessage.getCityId());
                        showIntent.putExtra("house_show_lineId", "" + pushMessage.getItemId());
                        showIntent.putExtra("houseshowlist_title", pushMessage.getTitle());
                        mHomeMainView.startCustomActivity(showIntent, false);
                        break;

                    case 12: // Push Message, Information
                        BizIntent trendIntent = new BizIntent(mContext, BuildDetailNewsActivity.class);
                        // The build id comes from itemSubId and the news item id from itemId;
                        // news_from is passed as the int 0.
                        trendIntent.putExtra("build_id", "" + pushMessage.getItemSubId());
                        trendIntent.putExtra("city_id", "" + pushMessage.getCityId());
                        trendIntent.putExtra("info_id", "" + pushMessage.getItemId());
                        trendIntent.putExtra("news_from", 0);
                        mHomeMainView.startCustomActivity(trendIntent, false);
                        break;

                    case 13: // Push Message, Buildings
                        BizIntent buildIntent = new BizIntent(mContext, BuildNewDetailActivity.class);
                        buildIntent.putExtra("build_id", "" + pushMessage.getItemSubId());
                        buildIntent.putExtra("city_id", "" + pushMessage.getCityId());
                        buildIntent.putExtra("title", pushMessage.getTitle());
                        mHomeMainView.startCustomActivity(buildIntent, false);
                        break;

                    case 10: // Push Message, promotionInfo
                        BizIntent guideIntent = new BizIntent(mContext, GuideWebViewActivity.class);
                        guideIntent.putExtra("promotion_id", "" + pushMessage.getItemId());
                        // The detail URL is built from the same item id that is sent as
                        // promotion_id.
                        guideIntent.putExtra("extra_detail_url", UrlUtils.getGuideUrl("" + pushMessage.getItemId()));
                        mHomeMainView.startCustomActivity(guideIntent, false);
                        break;

                    case 14: // wap
                        Intent wapIntent = new Intent(mContext, WebViewActivity.class);
                        wapIntent.putExtra("city_id", "" + pushMessage.getCityId());
                        wapIntent.putExtra("url", pushMessage.getUrl());
                        // A missing title is replaced so the web view always receives a String
                        // title.
                        wapIntent.putExtra("title", CommonUtils.isEmpty(pushMessage.getTitle()) ? ""
                                : pushMessage.getTitle());
                        mHomeMainView.startCustomActivity(wapIntent, false);
                        break;

                    case 5: // Push Message, house guide
                        Intent houseGuideIntent = new Intent(mContext, MePlusPushBoxListInfoActivity.class);
                        // The box list screen is told which push type opened it.
                        houseGuideIntent.putExtra("type", 5);
                        mHomeMainView.startCustomActivity(houseGuideIntent, false);
                        break;

                    case 6:// Push Message, house show list
                        BizIntent livelistIntent = new BizIntent(mContext, HouseShowListActivity.class);
                        // No extras: the list opens without any id from the payload.
                        mHomeMainView.startCustomActivity(livelistIntent, false);
                        break;

                    case 9: // Push Message, reply
                        // Same target and extras as type 8, but built as a plain Intent rather
                        // than a BizIntent.
                        Intent huifuIntent = new Intent();
                        huifuIntent.setClass(mContext, HouseShowDetailActivity.class);
                        huifuIntent.putExtra("city_id", "" + pushMessage.getCityId());
                        huifuIntent.putExtra("house_show_lineId", "" + pushMessage.getItemId());
                        huifuIntent.putExtra("houseshowlist_title", pushMessage.getTitle());
                        mHomeMainView.startCustomActivity(huifuIntent, false);
                        break;

                    case 1: // Push Message, Advisory new
                        // Moves the main view to position 3 before the advisory screen opens on
                        // top of it.
                        mHomeMainView.setCurrentPosition(3);
                        Intent conIntent = new Intent();
                        conIntent.setClass(mContext, MePlusAdvisoryActivity.class);
                        // The value 1 here selects advisory, and 0 in type 11 selects comment, per
                        // the inline note.
                        conIntent.putExtra("BuildConsultHasNew", 1);// 1->advisory 0->comment
                        conIntent.putExtra("isFromNation", true);
                        mHomeMainView.startCustomActivity(conIntent, false);
                        break;

                    case 11: // Push Message, comment
                        mHomeMainView.setCurrentPosition(3);

                        BizIntent intent = new BizIntent(mContext, MePlusAdvisoryActivity.class);
                        // SINGLE_TOP reuses an advisory activity already at the top of the stack
                        // instead of opening a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("BuildConsultHasNew", 0);
                        intent.putExtra("isFromNation", false);
                        mHomeMainView.startCustomActivity(intent, false);
                        break;

                    // Unknown types open nothing, although initMainView has already run.
                    default:
                        break;
                }
            }
        }
    }

}
