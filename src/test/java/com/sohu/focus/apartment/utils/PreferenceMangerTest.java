/*
 * A single Robolectric test writes account and preference values, then drops the platform's
 * shared-preferences cache so the next reads come from the files, and checks that the values read
 * back. It then logs out, reloads again, and checks that the user's values are gone while the
 * guest token and the default settings remain.
 */
package com.sohu.focus.apartment.utils;

import com.sohu.focus.apartment.testing.Settle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account and settings that the app keeps in PreferenceManger are still there after a
 * restart (read back from disk), and logging out clears the user's values only.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceMangerTest {

    @Rule
    public final Settle settle = new Settle();

    /** What a new process sees: preferences loaded again from their files. */
    private static void restart() {
        try {
            // ContextImpl caches SharedPreferences objects in this static field; nulling it makes
            // the next getSharedPreferences load from the file instead of returning the object
            // already in memory.
            ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        } catch (ClassNotFoundException e) {
            // An AssertionError fails the test outright if the platform class is not present.
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginAndSettingsAreKeptAcrossARestart() {
        // Only the platform's preference cache is dropped by restart(); the AccountManger and
        // PreferenceManger singletons themselves survive it.
        AccountManger account = AccountManger.getInstance();
        // Distinct guest and user tokens let the checks after logout tell which one remains.
        account.setAccessToken("guest-token", AccountManger.DEFAULT_ACCOUNT);
        account.setAccessToken("user-token", AccountManger.USER_ACCOUNT);
        account.setExpireTime(1700000000L, AccountManger.USER_ACCOUNT);
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", "2");
        PreferenceManger.getInstance().saveCommentPraseData("c9");

        restart();

        assertTrue(account.isLoginState());
        // With both tokens set, getAccessToken returns the user's.
        assertEquals("user-token", account.getAccessToken());
        assertEquals(1700000000L, account.getExpireTime());
        assertEquals("2", PreferenceManger.getInstance().getDefaultStringData("last_selected_cityId", "1"));
        assertTrue(PreferenceManger.getInstance().hashCommentData("c9"));
        // A value never saved is not reported.
        assertFalse(PreferenceManger.getInstance().hashCommentData("c10"));

        // Logout is followed by another reload, so the checks below see what the files hold.
        PreferenceManger.getInstance().clearUserData();
        restart();

        assertFalse(account.isLoginState());
        assertNull(account.getUserAccessToken());
        // With the user's token gone, getAccessToken now returns the guest token.
        assertEquals("guest-token", account.getAccessToken());
        assertEquals("2", PreferenceManger.getInstance().getDefaultStringData("last_selected_cityId", "1"));
    }
}
