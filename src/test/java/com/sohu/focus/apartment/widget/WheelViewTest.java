/*
 * Robolectric tests of WheelView inside CustomWheelViewPopWindow. showPopWindow opens the pop
 * window from a bare activity with five items, selects the second, takes the wheel from
 * Robolectric's latest popup window, and measures and lays it out directly so its height is known.
 * drag sends the wheel a down, a slow move and an up, then runs a second of looper time so any
 * settling scroll finishes before the current item is read. picked is set by the window's listener
 * when the confirm button is clicked.
 */
package com.sohu.focus.apartment.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.widget.business.CustomWheelViewPopWindow;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel picker as the loan calculator's pop window uses it: the given item is selected,
 * dragging turns the wheel item by item and stops at the ends, and "确定" reports the item under
 * the wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Index i holds the name (i+1)成 with value (i+1)/10, so index 2 is 3成 with 0.3.
     */
    private final List<CalculatorItemModel> items = new ArrayList<CalculatorItemModel>();
    /**
     * Stays null until the listener fires on confirm.
     */
    private CalculatorItemModel picked;
    private CustomWheelViewPopWindow popWindow;
    private View content;
    private WheelView wheel;

    @Before
    public void showPopWindow() {
        for (int i = 1; i <= 5; i++) {
            // 10.0 forces floating division, so i = 1 gives 0.1 rather than 0.
            items.add(new CalculatorItemModel(i + "成", i / 10.0));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain view set as the content gives the pop window a parent view that is attached to a
        // window.
        View parent = new View(activity);
        activity.setContentView(parent);
        popWindow = new CustomWheelViewPopWindow(activity, parent);
        popWindow.setListner(new CustomWheelViewPopWindow.OnCustomSelectListener() {
            @Override
            public void onSelectFinish(CalculatorItemModel select) {
                picked = select;
            }
        });
        // items.get(1) is the item shown at first, so the wheel starts at index 1.
        popWindow.show(items, items.get(1));
        // Robolectric records the last PopupWindow shown on the application's shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        content = window.getContentView();
        wheel = (WheelView) content.findViewById(R.id.wheel_view);
        // Any positive width works; the tests only read vertical positions.
        int width = 480;
        wheel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(wheel.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, width, wheel.getMeasuredHeight());
    }

    /** Slow drag (no fling) of dy px from the wheel's middle. */
    private void drag(float dy) {
        // The move is stamped 5000 ms after the down and the up a further 5000 ms later, so the
        // finger's speed is tiny and no fling starts.
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, y + dy, 0));
        // Runs the main-looper tasks due within the next second, moving the clock forward, so a
        // scroll that settles onto an item completes.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private float itemHeight() {
        // 5 rows of item_intent_house_wheel (40dp) fill the 200dp wheel
        return wheel.getHeight() / 5f;
    }

    @Test
    public void dragUpOneItemPicksTheNextItem() {
        assertEquals(1, wheel.getCurrentItem());
        // A negative dy moves the finger up, and one item height moves the selection one index
        // forward, from 1 to 2.
        drag(-itemHeight());
        assertEquals(2, wheel.getCurrentItem());
        content.findViewById(R.id.guide_topview_right).performClick();
        assertEquals("3成", picked.getName());
        assertEquals(0.3, picked.getValue(), 1e-9);
    }

    @Test
    public void dragStopsAtTheEnds() {
        // Three items down from index 1 would pass index 0, but the wheel stops at the first item.
        drag(itemHeight() * 3);
        assertEquals(0, wheel.getCurrentItem());
        // Nine items up from index 0 would reach index 9, but the wheel stops at 4, the last of
        // five.
        drag(-itemHeight() * 9);
        assertEquals(4, wheel.getCurrentItem());
        // Starting from 4, passing -3 lands on 0 rather than leaving 4, so a negative index is
        // clamped, not ignored.
        wheel.setCurrentItem(-3);
        assertEquals(0, wheel.getCurrentItem());
    }
}
