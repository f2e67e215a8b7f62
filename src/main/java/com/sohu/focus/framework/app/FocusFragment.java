package com.sohu.focus.framework.app;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the framework; the app's BaseFragment builds on it.
 */
public class FocusFragment extends Fragment {
}
