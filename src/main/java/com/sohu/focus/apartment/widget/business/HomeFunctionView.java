/*
 * Builds a home-screen function tile from a layout inflated into this frame: a background, an
 * optional label, one image placed on the left or on top, an optional badge icon and an optional
 * left alignment. Both init overloads and the Builder pack their arguments into a
 * HomeFuctionParams and hand it to apply, which looks up the child views and sets each part in
 * turn. Images and the badge live in ViewStubs that are inflated only when needed. The badge state
 * is kept in isIconFirstInflate and mHomeFuctionIcon, so later calls to setImgIconVisile can show
 * or hide it.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;

public class HomeFunctionView extends FrameLayout {

    private Context mContext;
    private TextView mHomeFuctionTV;
    private RelativeLayout mHomeFuctionBackGroundRL;
    private ImageView mHomeFuctionLeftIV;
    private ImageView mHomeFuctionTopIV;
    private ImageView mHomeFuctionIcon;

    /**
     * Set by the badge stub's inflate listener; together with a non-null mHomeFuctionIcon it marks
     * that the badge exists and can be hidden.
     */
    private boolean isIconFirstInflate = false;

    public HomeFunctionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_home_function_view, this);
        mContext = context;

    }

    public HomeFunctionView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_function_view, this);
        mContext = context;

    }

    /**
     * Leaves isHaveIcon and isViewLeftInLayout at their false defaults, so the badge is hidden if
     * it exists and the tile keeps its layout's own gravity.
     */
    public void init(final String content,final int backgroudColor,final Drawable drawable,final int imgPos)
    {
        HomeFuctionParams params = new HomeFuctionParams(mContext);
        params.mContent = content;
        params.mBackgroundColor = backgroudColor;
        params.mDrawable = drawable;
        params.mImgPosition = imgPos;
        apply(params);
    }
    public void init(final String content,final int backgroudColor,final Drawable drawable,final int imgPos,
                     boolean isHaveIcon,boolean isVisible ) {
        HomeFuctionParams params = new HomeFuctionParams(mContext);
        params.mContent = content;
        params.mBackgroundColor = backgroudColor;
        params.mDrawable = drawable;
        params.mImgPosition = imgPos;
        params.isHaveIcon = isHaveIcon;
        params.isViewLeftInLayout = isVisible;

        apply(params);
    }

    /**
     * Values for imgPos; any other value makes apply skip the image entirely.
     */
    public interface ImgPos
    {
        int IMG_POS_LEFT = 1;
        int IMG_POS_TOP = 2;
    }

    /**
     * Collects the same settings as the init overloads; init then creates a new view with the
     * context given here and applies them in one pass.
     */
    public static class Builder
    {
        private HomeFuctionParams mFuctionParams;

        public HomeFunctionView.Builder setContent(String content)
        {
            mFuctionParams.mContent = content;
            return this;
        }

        public HomeFunctionView.Builder setBackgroundColor(int color)
        {
            mFuctionParams.mBackgroundColor = color;
            return this;
        }

        public HomeFunctionView.Builder setDrawable(Drawable drawable)
        {
            mFuctionParams.mDrawable = drawable;
            return this;
        }

        public HomeFunctionView.Builder setImgPosition(int imgPos)
        {
            mFuctionParams.mImgPosition = imgPos;
            return this;
        }

        public HomeFunctionView.Builder setIsHaveIcon(boolean isHaveIcon)
        {
            mFuctionParams.isHaveIcon = isHaveIcon;
            return this;
        }

        public HomeFunctionView.Builder setIsViewLeftInLayout(boolean isViewLeftInLayout)
        {
            mFuctionParams.isViewLeftInLayout = isViewLeftInLayout;
            return this;
        }

        public Builder() {
            this(null);
        }

        public Builder(Context context) {
            mFuctionParams = new HomeFuctionParams(context);
        }

        public HomeFunctionView init()
        {
            HomeFunctionView homeFunView = new HomeFunctionView(mFuctionParams.mContext);
            homeFunView.apply(mFuctionParams);
            return  homeFunView;
        }
    }



    private void apply(final HomeFuctionParams homeFuctionParams) {

       mHomeFuctionBackGroundRL = (RelativeLayout) findViewById(R.id.fuction_view_backgroud);
       // mBackgroundColor is passed as a drawable or color resource id, not as a raw color value.
       mHomeFuctionBackGroundRL.setBackgroundResource(homeFuctionParams.mBackgroundColor);

       mHomeFuctionTV = (TextView) findViewById(R.id.fuction_view_tv);

        // When CommonUtils.notEmpty rejects the content, the text view is set to GONE so it takes
        // no space in the tile.
        if(CommonUtils.notEmpty(homeFuctionParams.mContent))
        {
            mHomeFuctionTV.setText(homeFuctionParams.mContent);
            mHomeFuctionTV.setVisibility(VISIBLE);
        }
        else
        {
            mHomeFuctionTV.setVisibility(GONE);
        }

       setImgFromPosition(homeFuctionParams.mImgPosition, homeFuctionParams.mDrawable);

       setImgIconVisile(homeFuctionParams.isHaveIcon);

        if(homeFuctionParams.isViewLeftInLayout)
        {
            setViewLeft();
        }

    }

    /**
     * Inflates the ViewStub for the chosen side and fills the ImageView it contains; both stub
     * layouts are searched for the same id, viewstub_imageview.
     */
    private void setImgFromPosition(final int imgPosition, final Drawable drawable) {
        switch (imgPosition)
        {
            case ImgPos.IMG_POS_LEFT:

                ViewStub viewStubLeft = (ViewStub) findViewById(R.id.fuction_view_img_left);
                View inflatedLeftViewStub = viewStubLeft.inflate();
                mHomeFuctionLeftIV = (ImageView)inflatedLeftViewStub.findViewById(R.id.viewstub_imageview);
                mHomeFuctionLeftIV.setImageDrawable(drawable);
                mHomeFuctionLeftIV.setVisibility(VISIBLE);

                break;
            case ImgPos.IMG_POS_TOP:

                ViewStub viewStubTop = (ViewStub) findViewById(R.id.fuction_view_img_top);
                View inflatedTopViewStub = viewStubTop.inflate();
                mHomeFuctionTopIV = (ImageView)inflatedTopViewStub.findViewById(R.id.viewstub_imageview);
                mHomeFuctionTopIV.setImageDrawable(drawable);
                mHomeFuctionTopIV.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Showing inflates the badge stub on first use and sets its fixed drawable, then makes the
     * badge visible; later calls reuse mHomeFuctionIcon. Hiding acts only once the badge exists,
     * so hiding before it was ever shown does nothing.
     */
    public void setImgIconVisile(boolean isVisible)
    {
        if(isVisible)
        {
            if(!isIconFirstInflate && null == mHomeFuctionIcon)
            {
                ViewStub viewStubIcon = (ViewStub) findViewById(R.id.fuction_view_icon);
                viewStubIcon.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        isIconFirstInflate = true;
                    }
                });
                View inflatedIcon = viewStubIcon.inflate();
                mHomeFuctionIcon = (ImageView)inflatedIcon.findViewById(R.id.viewstub_imageview);
                mHomeFuctionIcon.setBackgroundResource(R.drawable.icon_directstation_hasnew);
            }
            mHomeFuctionIcon.setVisibility(VISIBLE);

        }
        else
        {
            if(isIconFirstInflate && null != mHomeFuctionIcon)
            {
                mHomeFuctionIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Aligns the tile's content to the left and pads its left side by 20 passed through
     * ScreenUtil.valueToDp. apply calls this only when isViewLeftInLayout is true and never resets
     * it.
     */
    public void setViewLeft()
    {
        mHomeFuctionBackGroundRL.setGravity(Gravity.LEFT);
        mHomeFuctionBackGroundRL.setPadding((int)ScreenUtil.valueToDp(mContext,20f),0,0,0);
    }

    /**
     * Holds one tile's settings between the caller and apply; the booleans default to false and
     * the context is fixed at construction.
     */
    static class HomeFuctionParams
    {
        public int mBackgroundColor;
        public String mContent;
        public Drawable mDrawable;
        public int mImgPosition;

        public final Context mContext;
        public boolean isHaveIcon = false;
        public boolean isViewLeftInLayout = false;
        HomeFuctionParams(final Context context) {

            mContext = context;
        }
    }
}
