/*
 * Builds a full-screen popup that pages through consultants, four to a page, in a JazzyViewPager
 * with a circle page indicator. Callers configure it through the chaining setters (list, target
 * view, background view, click listener), then call create() to inflate and wire the window, then
 * show(). Tapping a consultant passes that entry to the OnClickToConsultationListener. Tapping
 * outside the pager or pressing back goes through dismiss(), which also hides the optional
 * background view. getYeNum and getPos hold the paging math, which the adapter uses for its page
 * count and for each page's slice of the list.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.Listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.business.doubledraglayout.JazzyViewPager;
import com.sohu.focus.apartment.widget.business.doubledraglayout.OutlineContainer;
import com.sohu.focus.apartment.widget.publish.RoundImageView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 选择顾问Pop
 */
public class ConsultationPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mBackgroundView; //背景视图
    private View mTargetView; //相对的View
    private JazzyViewPager mViewPager; //Viewpager
    private CirclePageIndicator mIndicator; //页码指标
    private ArrayList<ConsultantsModel.ConsultantsUnit> mConsulList; //顾问
    private ConsulListAdapter mAdapter;
    private OnClickToConsultationListener mConsultationListener; //点击条目到聊天详情监听

    public ConsultationPopupWindow(Context context) {
        mConsulList = new ArrayList<ConsultantsModel.ConsultantsUnit>();
        this.mContext = context;
    }

    /**
     * create() must have run first, since mPopupWindow is only built there. The background view,
     * if one is set, is shown together with the popup.
     */
    public void show(){
        if (null != mBackgroundView) {
            mBackgroundView.setVisibility(View.VISIBLE);
        }
        mPopupWindow.showAtLocation(mTargetView, Gravity.CENTER, 0, 0);
    }

    //创建窗口
    public ConsultationPopupWindow create() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_consultation_pop_window, null);
        // The back key is caught on the content view, so it closes the popup through dismiss(),
        // which also hides the background.
        setOnBackKeyEventListener(contentView);
        // Taps on the areas above and below the pager close the popup.
        contentView.findViewById(R.id.top_area).setOnClickListener(new OnDismissListener());
        contentView.findViewById(R.id.consultation_pop_bottom_view).setOnClickListener(new OnDismissListener());
        mViewPager = (JazzyViewPager) contentView.findViewById(R.id.consultation_pop_viewpager);
        mIndicator = (CirclePageIndicator) contentView.findViewById(R.id.consultation_pop_indicator);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mViewPager.setPageMargin(30);
        // The adapter is only attached when consultants exist at this moment, so
        // setConsultantsList must be called before create() for any page to appear.
        if(mConsulList.size() > 0){
            mAdapter = new ConsulListAdapter();
            mViewPager.setAdapter(mAdapter);
        }
        mIndicator.setViewPager(mViewPager);
        // Full-screen window, so the top and bottom views around the pager act as the tap-to-close
        // backdrop.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        return this;
    }

    private void setOnBackKeyEventListener(View contentView) {
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    flag = true;
                }
                return flag;
            }
        });
    }

    //关闭窗口
    public void dismiss() {
        mPopupWindow.dismiss();
        if (null != mBackgroundView) {
            mBackgroundView.setVisibility(View.GONE);
        }
        // The background reference is dropped, so a later show() leaves the background hidden
        // unless setBackgroundView is called again.
        mBackgroundView = null;
    }

    //设置背景视图（对它进行显隐处理）
    public ConsultationPopupWindow setBackgroundView(View backgroundView) {
        this.mBackgroundView = backgroundView;
        return this;
    }

    //设置顾问列表
    public ConsultationPopupWindow setConsultantsList(ArrayList<ConsultantsModel.ConsultantsUnit> list) {
        // The list is kept by reference, not copied.
        this.mConsulList = list;
        return this;
    }

    //设置参考View
    public ConsultationPopupWindow setTargetView(View targetView) {
        this.mTargetView = targetView;
        return this;
    }

    //监听窗口不需要显示时的动作
    private class OnDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    //设置预约详情监听
    public ConsultationPopupWindow setOnClickToConsultation(OnClickToConsultationListener consultationListener) {
        this.mConsultationListener = consultationListener;
        return this;
    }

    //adapter
    private class ConsulListAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout conLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            conLayout.setLayoutParams(params);
            conLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each page holds up to four consultants: page p covers indices 4p up to getPos(p,
            // size). With 10 consultants, page 2 shows indices 8 and 9.
            for (int i = position * 4; i < getPos(position, mConsulList.size()); i++) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_consultation, null);
                // Zero width with weight 1 splits the row evenly, so a page with fewer than four
                // items widens each one.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Invalid image URLs skip the loader and show the default head picture.
                if (CommonUtils.isImageUrlValid(mConsulList.get(i).getPicUrl())) {
                    RequestLoader.getInstance().displayImage(mConsulList.get(i).getPicUrl(),
                            (RoundImageView) itemView.findViewById(R.id.consultation_item_roundimage),
                            ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.meplus_consult_default_head, "imgTag", null);
                } else {
                    ((RoundImageView) itemView.findViewById(R.id.consultation_item_roundimage)).setImageResource(R.drawable.meplus_consult_default_head);
                }
                ((TextView) itemView.findViewById(R.id.consultation_item_name)).setText(mConsulList.get(i).getName());
                // The click handler needs a final copy of i. It reports the consultant to
                // mConsultationListener when one is set.
                final int pos = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mConsultationListener) {
                            mConsultationListener.toConsultation(mConsulList.get(pos));
                        }
                    }
                });
                conLayout.addView(itemView);
            }
            container.addView(conLayout);
            // The pager records the page view by position so that destroyItem can find it again.
            mViewPager.setObjectForPosition(conLayout, position);
            return conLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(mViewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return getYeNum(mConsulList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            boolean flag = true;
            if (view instanceof OutlineContainer) {
                // When the pager wraps a page in an OutlineContainer, the page is the container's
                // first child.
                flag = (((OutlineContainer) view).getChildAt(0) == obj);
            } else {
                flag = (view == obj);
            }
            return flag;
        }
    }

    private int getPos(int position, int size) {
        // Returns the exclusive end index of a page, capped at the list size: page 1 of 6
        // consultants gives min(8, 6) = 6.
        int pos = (position * 4) + 4;
        if (pos >= size) {
            pos = size;
        }
        return pos;
    }

    //计算页数
    private int getYeNum(int size) {
        // The page count is size divided by four, rounded up: 10 gives 3, 8 gives 2 and 0 gives 0.
        int num = size % 4;
        return num == 0 ? size / 4 : size / 4 + 1;
    }

}
