/*
 * Works the building picker the way a user would, for screens that start it to get a building
 * back. It takes the picker intent the caller started last and builds RelationSearchActivity from
 * it. It types the keyword, waits for the building's row and taps it, then lets the clock run.
 * Finally it delivers the picker's result to the caller as a parcelled copy, the way the system
 * returns it.
 */
package com.sohu.focus.apartment.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;

import org.robolectric.Robolectric;

/**
 * The building picker (RelationSearchActivity) as a user works it: the screen that opened it gets
 * the building found by a keyword and tapped, as the picker hands it back.
 */
public final class BuildingPicker {

    private BuildingPicker() {
    }

    /** Opens the picker the caller started last, types the keyword, taps the building and returns it to the caller. */
    public static void pick(Activity caller, String keyword, String building) {
        // The caller's last started activity is taken as the picker; any other activity started
        // after it would be used here instead.
        Intent search = shadowOf(caller).getNextStartedActivity();
        RelationSearchActivity finder = Robolectric.buildActivity(RelationSearchActivity.class, search).setup().get();
        EditText edit = (EditText) finder.findViewById(R.id.edit_search);
        edit.requestFocus();
        edit.setText(keyword);
        ListView found = (ListView) finder.findViewById(R.id.list_associating);
        Wait.until("the buildings found", () -> Screens.texts(found).contains(building));
        // The row's position is the index of its text in Screens.texts, which matches only while
        // each row contributes one text.
        found.performItemClick(null, Screens.texts(found).indexOf(building), 0);
        // Gives the picker 400 ms of clock to set its result before it is read.
        Device.pass(400);
        shadowOf(caller).receiveResult(search, shadowOf(finder).getResultCode(),
                Device.delivered(shadowOf(finder).getResultIntent()));
    }
}
