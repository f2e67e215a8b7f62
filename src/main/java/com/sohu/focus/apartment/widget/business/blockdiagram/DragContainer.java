/*
 * Hosts a single DragView that shows a scaled photo and can be panned with one finger,
 * pinch-zoomed with two, or moved programmatically so that a point on the original photo is
 * centred. Panning and centring change only the DragView's layout margins. Zooming also changes
 * its width and height, keeping the photo's aspect ratio. Both reject or snap any position that
 * would uncover part of the container. init() creates the DragView and must come first: setBg,
 * addMark, removeMark and translateTo use it without a null check. Marks are removed during a
 * pinch and added back when the finger lifts.
 */
package com.sohu.focus.apartment.widget.business.blockdiagram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.focus.apartment.build.model.BlockDiagramModel;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.util.LogUtils;

/**
 * 支持单指和多指拖拽，多指缩放的容器
 */
public class DragContainer extends LinearLayout implements DragView.OnTranslateToXYListener {
    private final static String TAG = "DragContainer";
    private DragView drag;// 拖拽、缩放控件
    /**
     * Scaled display height at zoom 1. It is the baseline for the zoom factor (current height /
     * height) and for the vertical centre in translateTo.
     */
    private int height; // 显示高度

    // 原图尺寸
    private int photoWidth;
    /**
     * Original photo size, used to turn original coordinates into pixels on the current DragView.
     */
    private int photoHeight;
	
	public DragContainer(Context context) {
		super(context);
		isInEditMode();
	}

	public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	/**
	 * Example: a 1000x800 photo at scale 0.5 gives a 500x400 DragView and height 400. Each call
	 * adds another DragView and points drag at the newest one.
	 */
	public void init(int photoWidth, int photoHeight, double photoScaleX) {
		height = (int) (photoHeight * photoScaleX);
		int width = (int) (photoWidth * photoScaleX);

		this.photoWidth = photoWidth;
		this.photoHeight = photoHeight;

		drag = new DragView(getContext());
		LayoutParams p = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The FILL_PARENT values are replaced by the explicit scaled size.
		p.height = height;
		p.width = width;
		drag.setLayoutParams(p);
		
		addView(drag, p);
		drag.setPhotoSize(photoWidth, photoHeight);
		drag.setOnTouchListener(new DragOnTouchListener());
		drag.setOnTranslateToXYListener(this);
	}
	
	/**
	 * 设置背景
	 */
	@SuppressWarnings("deprecation")
	public void setBg(Drawable d) {
		// setBackground exists from API 16; older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			drag.setBackground(d);
		} else {
			drag.setBackgroundDrawable(d);
		}
	}
	
	/**
	 * 删除热区
	 */
	public void removeMark(int index) {
		drag.removeMark(index);
	}
	
	/**
	 * 添加热区
	 */
	public void addMark(int index, BlockDiagramModel.BDMarkModel mark) {
		drag.addMark(index, mark);
	}
	
	/**
	 * 列表点击 Mark 联动
	 */
	public void onScrollToMarkTap(int index, BlockDiagramModel.BDMarkModel mark, boolean isMarkTap) {
	    if (drag != null) {
            drag.onScrollToMarkClick(index, mark);
            // Scrolls only when the selection came from the list; a tap on the mark itself leaves
            // the view where it is.
            if (!isMarkTap) {
                translateTo(Integer.valueOf(mark.getCenterLeft()), Integer.valueOf(mark.getCenterTop()));
            }
        }
	}
	
	/**
	 * 初始化第一个Mark位置
	 */
	public void initFirstTranslateToCenter() {
	    if (drag != null) {
            drag.initFirstMark();
        }
	}

	@Override
	public void onTranslateXY(int x, int y) {
		// DragView requests are routed through the same centring logic as list taps.
		translateTo(x, y);
	}
	/**
	 * 将原图坐标 (x, y) 移动到可视区域中心
	 * @param x 原图横坐标
	 * @param y 原图纵坐标
	 */
	public void translateTo(int x, int y) {
		int left = drag.getLeft();
		int top = drag.getTop();
		int right = drag.getRight();
		int bottom = drag.getBottom();
		LogUtils.i(TAG, "left:" + left + "--->top:" + top + "--->right:" + right + "--->bottom:" + bottom);
		
		//点击楼栋坐标在全图上的位置
		int CoordinateLeft = (int)((drag.getWidth()*x)/(float)photoWidth);
		int CoordinateTop = (int)((drag.getHeight()*y)/(float)photoHeight);
		LogUtils.i(TAG, "CoordinateLeft:  "+CoordinateLeft+ "     CoordinateTop:   "+CoordinateTop);
		
		//点击楼栋坐标对应全图坐标需要移动的距离
		int disX = CoordinateLeft - (Math.abs(left) + ScreenUtil.getDisplayWidth(getContext())/2);
        int disY = CoordinateTop - (Math.abs(top) + height/2);
        LogUtils.i(TAG, "DisX: "+disX+ "           DisY:"+disY);
        
        //移动后全图的边界
        left = left - disX;
        top = top - disY;
        right = right - disX;
        bottom = bottom - disY;
        LogUtils.i(TAG, "left:" + left + "--->top:" + top + "--->right:" + right + "--->bottom:" + bottom);
        
		boolean isResetLeft = true; // 重置左边距
		boolean isResetTop = true; // 重置上边距
		LayoutParams p = (LayoutParams) drag.getLayoutParams();

		// 修改左边距
		if (left > 0 || right < getWidth()) {
			if(Math.abs(left) < getWidth()/2){
				left = 0;
			}else if (Math.abs(getWidth() - right) < getWidth()/2) {
				left = getWidth() - drag.getWidth();
			}else {
				isResetLeft = false;
			}
		}
		// 修改上边距
		if ( top > 0 || bottom < getHeight()) {
			if(Math.abs(top) < getHeight()/2){
				top = 0;
			}else if (Math.abs(getHeight() - bottom) < getHeight()/2) {
				top = getHeight() - drag.getHeight();
			}else {
				isResetTop = false;
			} 
		}
		
		//控制触摸反馈区域
		if (isResetLeft && isResetTop) {		// 左右、上下均可调整
			p.leftMargin = left;		// 设置最终左边距
			p.topMargin = top;			// 设置最终上边距
			drag.setLayoutParams(p);
		} else if (isResetLeft && !isResetTop) {	// 仅左右可调整
			p.leftMargin = left;		// 设置最终左边距
			drag.setLayoutParams(p);
		} else if (!isResetLeft && isResetTop){   // 仅上下可调整
			p.topMargin = top;			// 设置最终上边距
			drag.setLayoutParams(p);
		}
	}

	/**
     * 缩放并且移动drag
     */
    public class DragOnTouchListener implements OnTouchListener {
        private static final int MODE_INIT = 0;// 初始化状态
        private static final int MODE_ZOOM = 1;// 缩放模式
        int startX = 0, startY = 0;
        private int mode = MODE_INIT;// 当前模式
        private float startDis;// 开始距离

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:// 手指按下
                    mode = MODE_INIT;
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    LogUtils.i(TAG, ">>>  startX " + startX + "  startY " + startY);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                    mode = MODE_ZOOM;
                    drag.removeAllMark();
                    startDis = distance(event);
                    break;

                case MotionEvent.ACTION_MOVE://手指移动
                    LogUtils.i("onTouch", "onTouch ACTION_MOVE mode : " + mode);
                    if (mode == MODE_ZOOM) {

                        LogUtils.i("onTouch", "onTouch event.getPointerCount() : " + event.getPointerCount());
                        if (event.getPointerCount() < 2) {
                            break;
                        }
                        float endDis = distance(event);

                        // 缩放比，控制缩放速度
                        int scale = (int) (((endDis - startDis) / 10f));

                        LogUtils.i("onTouch", "onTouch scale : " + scale + "  startDis :　" + startDis + " endDis : " + endDis);
                        if (scale < 1 && scale > -1) {
                            break;
                        }

                        LayoutParams lp = (LayoutParams) drag.getLayoutParams();
                        // Current zoom factor plus scale/50, clamped to 1..2.5. Example: t 1.2
                        // with scale 3 gives 1.26.
                        float t = (float) lp.height / height;
                        float s = t + (float) scale / 50;
                        LogUtils.i("onTouch", "onTouch t : " + t + "  s :　" + s);

                        if (s < 1) {
                            s = 1;
                        }
                        if (s > 2.5) {
                            s = 2.5f;
                        }
                        int h = (int) (height * s);
                        // Width is derived from height and the photo's aspect ratio, keeping
                        // proportions.
                        int w = (int) (height * ((double) photoWidth / (double) photoHeight) * s);

                        // Shifts the margins by half the size change so the zoom stays centred on
                        // the image's previous centre.
                        int left = lp.leftMargin + (lp.width - w) / 2;
                        int top = lp.topMargin + (lp.height - h) / 2;
                        int l = left;
                        int t_ = top;
                        int r = l + w;
                        int b = t_ + h;

                        // Clamps the image to cover the container. If it still cannot cover it
                        // after clamping, the step is skipped.
                        if (l > 0) {
                            l = 0;
                        }
                        if (t_ > 0) {
                            t_ = 0;
                        }
                        if (r < getWidth()) {
                            l = getWidth() - w;
                            r = l + w;
                        }
                        if (b < getHeight()) {
                            t_ = getHeight() - h;
                            b = t_ + h;
                        }
                        if (l <= 0 && r >= getWidth() && t_ <= 0 && b >= getHeight()) {
                            lp.width = w;
                            lp.height = h;
                            lp.leftMargin = l;
                            lp.topMargin = t_;
                            drag.setLayoutParams(lp);
                        } else {
                            break;
                        }

                        // Updated only after an applied step, so rejected steps keep building up
                        // distance.
                        startDis = endDis;
                        break;
                    }

                    // Single-finger pan: the raw delta since the last accepted point moves the
                    // view's bounds.
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();

                    LogUtils.i(TAG, ">>>  newX " + newX + "  newY " + newY);

                    int dx = newX - startX;
                    int dy = newY - startY;
                    int l = v.getLeft();
                    int t = v.getTop();
                    int r = v.getRight();
                    int b = v.getBottom();

                    LogUtils.i(TAG, ">>>  l " + l + "  t " + t + " r " + r + "  b" + b);
                    LogUtils.i(TAG, ">>>  dx " + dx + "  dy " + dy);

                    l += dx;
                    t += dy;
                    r += dx;
                    b += dy;

                    LogUtils.i(TAG, ">>>  drag " + drag.getWidth() + "  drag " + drag.getHeight());

                    LogUtils.i(TAG, ">>>  窗口宽度 " + getWidth() + "  窗口高度 " + getHeight());

                    boolean isInRangeX = true;
                    boolean isInRangeY = true;

                    // 越左边界 || 越右边界
                    if (l > 0 || r < getWidth()) {
                        isInRangeX = false;
                    }
                    // 越上边界 || 越下边界
                    if (t > 0 || b < getHeight()) {
                        isInRangeY = false;
                    }

                    LayoutParams p = (LayoutParams) drag.getLayoutParams();

                    if (isInRangeX && isInRangeY) {// 左右，上下均未越界
                        p.leftMargin = l;// 设置最终左边距
                        p.topMargin = t;// 设置最终上边距
                        drag.setLayoutParams(p);
                    } else if (isInRangeX && !isInRangeY) {// 仅左右未越界
                        p.leftMargin = l;// 设置最终左边距
                        drag.setLayoutParams(p);
                    } else if (!isInRangeX && isInRangeY) {// 仅上下未越界
                        p.topMargin = t;// 设置最终上边距
                        drag.setLayoutParams(p);
                    } else {
                        // When both axes are out of range, startX and startY are not reset, so the
                        // next move measures from the last accepted point.
                        break;
                    }

                    LogUtils.i(TAG, "通过边界校验了~");

                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:// 手指放开
                    if (mode == MODE_ZOOM) {
                        //多点触摸后，手指抬起后会将Mark重新添加回去
                        drag.addAllMark();
                    }
                    break;
            }
            // Consumes every event so the gesture keeps coming to this listener.
            return true;
        }

        // 取两点距离
        private float distance(MotionEvent event) {
            // Measures between pointer indices 0 and 1 only; the caller checks that there are at
            // least two.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

    }

    
    public void setTapListenerWithDragView(DragView.OnMarkTapListener listener) {
        // Ignored before init() or when the listener is null.
        if (drag != null && listener != null) {
            drag.setOnMarkTapListener(listener);
        }
    }


}
