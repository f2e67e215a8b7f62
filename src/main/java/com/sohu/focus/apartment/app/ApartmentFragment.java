/*
 * Empty fragment base class that adds nothing to FocusFragment.
 */
package com.sohu.focus.apartment.app;

import com.sohu.focus.framework.app.FocusFragment;

public class ApartmentFragment extends FocusFragment {}
