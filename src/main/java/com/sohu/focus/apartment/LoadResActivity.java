/*
 * Starts the dex installation on a background AsyncTask as soon as the screen is created. When the
 * task ends, the UI thread closes the screen and exits the process, and until then the back key is
 * swallowed.
 */
package com.sohu.focus.apartment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;

/**
 * Loader screen of the ":mini" process. While the main process waits in
 * ApartmentApplication.waitForDexopt, this screen installs the secondary dex, records the
 * installed digest (installFinish, which ends the main process's wait) and closes its process.
 */
public class LoadResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same no-change animation is used in both directions, so the screen appears without a
        // visible transition.
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_nochange);
        setContentView(R.layout.activity_load_res);
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
        // the main process is waiting for this screen; it can't be left
    }

    private class LoadDexTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            MultiDex.install(getApplication());
            ((ApartmentApplication) getApplication()).installFinish(getApplication());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();
            // finish alone would leave this process running; exit(0) ends it after installFinish
            // has returned.
            System.exit(0);
        }
    }
}
