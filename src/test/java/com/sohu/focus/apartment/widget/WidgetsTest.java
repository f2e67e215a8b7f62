package com.sohu.focus.apartment.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.widget.publish.CustomProgressBar;
import com.sohu.focus.apartment.widget.publish.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The switch's state and the upload progress bar's count. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public final Settle settle = new Settle();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void switchTurnsOnAndOffAndTellsItsListener() {
        SwitchButton button = new SwitchButton(activity);
        final List<Boolean> told = new ArrayList<Boolean>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                told.add(isChecked);
            }
        });
        button.performClick();
        assertTrue(button.isChecked());
        button.performClick();
        assertFalse(button.isChecked());
        button.setChecked(false);
        assertEquals(2, told.size());
        assertEquals(Boolean.TRUE, told.get(0));
        assertEquals(Boolean.FALSE, told.get(1));
    }

    @Test
    public void progressBarCountsUpToItsTotal() {
        CustomProgressBar bar = new CustomProgressBar(activity);
        bar.setProgressAndText(3, 4);
        assertEquals("3/4", bar.getText());
        assertEquals(75, bar.getProgress());
        bar.addProgress();
        bar.addProgress();
        assertEquals("4/4", bar.getText());
        assertEquals(100, bar.getProgress());
    }
}
