/*
 * Stretches a header view when the user pulls down while this scroll view is at its top, and
 * animates the header back to its recorded size on release. setHeadImage must run first, since it
 * finds the header and creates the Scroller that dispatchTouchEvent and computeScroll both use. A
 * down event records the header size and the stretch range. Move events turn finger distance into
 * a damped height, and the up event starts a Scroller run that computeScroll applies frame by
 * frame, while every event still reaches ScrollView.
 */
package com.sohu.focus.apartment.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class OverScrollView extends ScrollView {
	public static final int OVERSCROLL_FROM_HEAD=101;
	public static final int OVERSCROLL_DISABLE=102;
	private View headView;
	private int headRes;
	private float currentX,currentY,startX,startY;
	private Scroller scroller;
	private boolean couldScroll;
	private boolean isScrolling;
	private Context context;
	private int overscrollMode;
	//top offset of the head view
	private static int TITLE_HEIGHT=0; 
	//original metrics of the head view
	private int imageWidth,imageHeight;
	
	private GestureDetector mGestureDetector;
	private TouchTool tools;
	
    public OverScrollView(Context context) {
        super(context);
        this.context=context;
        mGestureDetector=new GestureDetector(context, new YScrollDetector());
        
    }
    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        mGestureDetector=new GestureDetector(context, new YScrollDetector());
    }
    public OverScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        mGestureDetector=new GestureDetector(context, new YScrollDetector());
    }
    
    /**
     * The context is cast to Activity, so the view must be built with an Activity context and the
     * id must be in its content. This also resets the shared static TITLE_HEIGHT, which is both
     * the pull threshold and the header's top margin.
     */
    public void setHeadImage(int resId){
    	headRes=resId;
    	headView= ((Activity) context).findViewById(headRes);
    	scroller=new Scroller(context);
    	TITLE_HEIGHT=0;
    }
    public void setScrollMode(int mode){
    	overscrollMode=mode;
    }
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result=true;
		// While the release animation runs, events bypass the stretch logic so a new drag cannot
		// fight the Scroller.
		if(!scroller.isFinished()){
			return super.dispatchTouchEvent(ev);
		}
		currentX=ev.getX();
		currentY=ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX=currentX;
			startY=currentY;
			// Allowed header heights run from its current bottom to 200 px below it.
			tools=new TouchTool(headView.getBottom(), headView.getBottom()+200);
			imageHeight=headView.getHeight();
			imageWidth=headView.getWidth();
			//the head may only be stretched when the content is at its top
			couldScroll=getScrollY()==0;
			result=super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:{
			if(couldScroll){
				currentY=ev.getY();
				if(couldScroll && currentY-startY>TITLE_HEIGHT){
					isScrolling=true;
					// Example: a header bottom of 300 and a 120 px pull give 300 + 120/4 = 330, so
					// the header grows a quarter as fast as the finger.
					int targetY=tools.getScrollY(currentY-startY-TITLE_HEIGHT);
					if(targetY>=tools.getStartY()&& targetY<=tools.getEndY()){
						// imageWidth/imageHeight is an int division: at 720x300 the ratio is 2, so
						// a height of 330 gives a width of 780, and side margins of -30 keep it
						// centered.
						int width=imageWidth+(targetY-imageHeight)*(imageWidth/imageHeight);
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, targetY);
						params.setMargins((imageWidth-width)/2, TITLE_HEIGHT, (imageWidth-width)/2, 0);
						headView.setLayoutParams(params);
					}
					result=super.dispatchTouchEvent(ev);
				}else{
					result=super.dispatchTouchEvent(ev);
				}	
			}else{
				result=super.dispatchTouchEvent(ev);
			}
			break;
		}
		case MotionEvent.ACTION_UP:{
			if(couldScroll){
				if(isScrolling){
					// Clearing both flags means stretching again needs a fresh down event at
					// scroll position 0.
					couldScroll=isScrolling=false;
					// dy is imageHeight - height - top, so Y ends at exactly imageHeight. Bottom
					// 330, top 0, height 330 and imageHeight 300 give a dy of -30 over 300 ms.
					scroller.startScroll(headView.getLeft(), headView.getBottom(), 0-headView.getLeft(), imageHeight-headView.getHeight()-headView.getTop(),300);
					invalidate();
				}
				result=super.dispatchTouchEvent(ev);
			}else{
				result=super.dispatchTouchEvent(ev);
			}
			
			break;
		}
			
		default:
			result=super.dispatchTouchEvent(ev);
			break;
		}	
		return result;
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(scroller.computeScrollOffset()){
			scroller.getCurrX();
			int y=scroller.getCurrY();
			// Here the multiplication comes before the division, so the width keeps the exact
			// aspect ratio: height 315 at 720x300 gives 756.
			int width=(y-TITLE_HEIGHT)*imageWidth/imageHeight;
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, y-TITLE_HEIGHT);
			params.setMargins((imageWidth-width)/2, TITLE_HEIGHT, (imageWidth-width)/2, 0);
			headView.setLayoutParams(params);
			invalidate();			
		}
	}
	/**
	 * Counts a scroll as consumed only when vertical movement outweighs horizontal.
	 */
	private class YScrollDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);	
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

	}
	
	class TouchTool{
		private int startY,endY;
		
		int getStartY(){
			return startY;
		}
		int getEndY(){
			return endY;
		}
		public TouchTool(int startY,int endY){
			this.startY=startY;
			this.endY=endY;
		}
		public int getScrollY(float dy){
			// The result is truncated, so pulls under 4 px leave the height at startY.
			return (int) (startY+dy/4);
		}
		
	}
}
