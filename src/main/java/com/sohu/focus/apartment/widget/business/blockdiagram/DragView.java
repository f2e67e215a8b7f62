/*
 * DragView lays out tappable CoordinateMark views over an inner full-size RelativeLayout,
 * converting each mark's photo-pixel centre into layout pixels via the size passed to
 * setPhotoSize. Two maps keyed by the caller's position hold each mark view and its model side by
 * side, and selection is kept to one selected mark across both. Call setPhotoSize, and let the
 * inner layout be laid out, before addMark, because placement reads both sizes. Taps and scroll
 * requests update selection, and tap and translate listeners report it to the caller.
 */
package com.sohu.focus.apartment.widget.business.blockdiagram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.build.model.BlockDiagramModel;
import com.sohu.focus.framework.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DragView extends RelativeLayout {
    public static final String TAG = DragView.class.getSimpleName();
    /**
     * Mark views by position; locationMap holds the model for the same key, and addMark and
     * removeMark update both together.
     */
    private HashMap<Integer, CoordinateMark> markMap = new HashMap<>();

    private HashMap<Integer, BlockDiagramModel.BDMarkModel> locationMap = new HashMap<>();
    private OnMarkTapListener mTapListener;
    private OnTranslateToXYListener mTranslateListener;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mIsDragging;
    private int mMinimumVelocity;
    private int mTouchSlop;
    private ImageView image;
    private Context context;
    private RelativeLayout layout;

    private int photoWidth;
    private int photoHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public DragView(Context context) {
        super(context);
        init(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The inner layout matches the parent, so its measured size is the area that addMark scales
     * photo coordinates into.
     */
    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        this.context = context;
        layout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        addView(layout, params);
    }

    public void addMark(int position, BlockDiagramModel.BDMarkModel location) {
        // Both sizes are zero before the inner layout's first layout pass, so a mark added then
        // gets left 0 and fails the right-edge test below.
        int height = layout.getHeight();
        int width = layout.getWidth();
        CoordinateMark mark = new CoordinateMark.Builder(getContext())
                .setBuildSelected(location.isSelected())
                .setBuildingNumber(location.getTitle())
                .setBuildingStatus(location.getSaleStatus())
                .init();
        int markWidth = mark.getWidth();

        // A freshly built view has no size yet, so an unspecified measure supplies its natural
        // width and height for placement.
        if (mark.getMeasuredWidth() == 0) {
            measureView(mark);
            markWidth = mark.getMeasuredWidth();
        }
        markMap.put(position, mark);
        locationMap.put(position, location);

        // Scale the photo coordinates to the layout size
        int left = (int) ((float) (Integer.valueOf(location.getCenterLeft()) * width) / photoWidth);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Marks without coordinates or too close to the right edge stay hidden
        if (Integer.valueOf(location.getCenterLeft()) > 0 || Integer.valueOf(location.getCenterTop()) > 0) {
            // At least three quarters of the mark must fit before the right edge; with width 1080
            // and a mark 200 wide, left must be under 930.
            if (width - left > markWidth * 3 / 4) {
                int top = (int) ((float) (Integer.valueOf(location.getCenterTop()) * height) / photoHeight);
                // These margins place the mark's bottom edge on the scaled point, with the point a
                // quarter of the way across the mark.
                params.leftMargin = left - mark.getMeasuredWidth() / 4;
                params.topMargin = top - mark.getMeasuredHeight();
                mark.setLayoutParams(params);
                LogUtils.i("BuildingPartMarkInfo", "width : " +width + "  " + "mark.getMeasuredWidth() : " +mark.getMeasuredWidth());
                LogUtils.i("BuildingPartMarkInfo", "height : " +height + "  " + "mark.getMeasuredHeight() : " +mark.getMeasuredHeight());
                mark.setOnClickListener(new MarkOnClickListener());
                mark.setVisibility(VISIBLE);
            } else {
                mark.setLayoutParams(params);
                mark.setVisibility(INVISIBLE);
            }
        } else {
            mark.setLayoutParams(params);
            mark.setVisibility(INVISIBLE);
        }
        // Hidden marks are still added as children and kept in the maps, so removeMark and
        // removeAllMark reach every mark.
        addView(mark, params);
    }

    /**
     * Rebuilds every mark from the stored models, for example after the layout size changes; put
     * replaces the map entries, so call removeAllMark first or the old views stay as children.
     */
    public void addAllMark() {
        for (Map.Entry<Integer, BlockDiagramModel.BDMarkModel> entry : locationMap.entrySet()) {
            addMark(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Only detaches the views; both maps are kept so addAllMark can recreate the marks.
     */
    public void removeAllMark() {
        for (Map.Entry<Integer, CoordinateMark> entry : markMap.entrySet()) {
            CoordinateMark mark = entry.getValue();
            removeView(mark);
        }
    }

    private void measureView(View view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    public void removeMark(int position) {
        CoordinateMark mark = markMap.get(position);
        removeView(mark);
        markMap.remove(position);
        locationMap.remove(position);
    }

    /**
     * This assumes both maps hold the same positions.
     */
    private void setMarkMapStatus(int position) {
        for (Map.Entry<Integer, BlockDiagramModel.BDMarkModel> entry : locationMap.entrySet()) {
            int i = entry.getKey();
            if (entry.getValue().isSelected() && i != position) {
                entry.getValue().setSelected(false);
                markMap.get(i).setBuildSelected(false);
            }

        }
    }

    /**
     * Selects the given mark and model, clears the others, and raises the view so it draws over
     * overlapping marks.
     */
    public void onScrollToMarkClick(int position, BlockDiagramModel.BDMarkModel location) {
        markMap.get(position).setBuildSelected(true);
        location.setSelected(true);
        setMarkMapStatus(position);
        markMap.get(position).bringToFront();
    }

    /**
     * Acts only when the mark at position 0 is selected, passing its unscaled photo coordinates to
     * the translate listener and raising that mark.
     */
    public void initFirstMark() {
        if (markMap != null && markMap.size() > 0 && locationMap != null && locationMap.size()>0 && locationMap.get(0).isSelected()) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslateXY(Integer.valueOf(locationMap.get(0).getCenterLeft()), Integer.valueOf(locationMap.get(0).getCenterTop()));
            }
            markMap.get(0).bringToFront();
        }
    }

    public void setPhotoSize(int photoWidth, int photoHeight) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    public void setOnMarkTapListener(OnMarkTapListener listener) {
        this.mTapListener = listener;
    }

    public void setOnTranslateToXYListener(OnTranslateToXYListener listener) {
        this.mTranslateListener = listener;
    }

    public interface OnTranslateToXYListener {
        void onTranslateXY(int x, int y);
    }

    public interface OnMarkTapListener {
        void onMarkTap(int position, BlockDiagramModel.BDMarkModel location);
    }

    private class MarkOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            BlockDiagramModel.BDMarkModel location =null;
            // The tapped view's key is found by reference comparison over markMap; location stays
            // null if the view is no longer in the map, and the tap is then ignored.
            int position = 0;
            Set<Map.Entry<Integer, CoordinateMark>> entrySet = markMap.entrySet();
            for (Map.Entry<Integer, CoordinateMark> markEntry : entrySet) {
                if (markEntry.getValue() == v) {
                    position = markEntry.getKey();
                    location = locationMap.get(markEntry.getKey());
                    break;
                }
            }
            if (location != null) {
                // Same selection steps as onScrollToMarkClick, followed by the tap callback
                // instead of bringToFront.
                markMap.get(position).setBuildSelected(true);
                location.setSelected(true);
                setMarkMapStatus(position);
                if (mTapListener != null) {
                    mTapListener.onMarkTap(position, location);
                }
            }
        }
    }
}
