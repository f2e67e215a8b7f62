/*
 * Takes no arguments: the listener learns only that the image is in place.
 */
package com.sohu.focus.framework.volley.toolbox;

/**
 * Called once RequestLoader.displayImage has put the loaded image into its view.
 */
public interface ImageLoadFinishListener {
	public void onLoadFinish();
}
