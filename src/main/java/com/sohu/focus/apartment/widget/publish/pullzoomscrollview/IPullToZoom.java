/*
 * Declares what a pull-to-zoom view offers its callers: its zoom, header and root views, flags for
 * enabled, hidden-header, parallax and zooming state, and a hook that reads its styled attributes.
 */
package com.sohu.focus.apartment.widget.publish.pullzoomscrollview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	public View getZoomView();

	public View getHeaderView();

	public T getPullRootView();

	public boolean isPullToZoomEnabled();

	public boolean isHideHeader();

	public boolean isParallax();

	public boolean isZooming();

	public void handleStyledAttributes(TypedArray a);
}
