package com.sohu.focus.framework.app;

import android.app.Activity;

/**
 * Base activity of the framework; the app's BaseActivity builds on it.
 */
public class FocusActivity extends Activity {
}
