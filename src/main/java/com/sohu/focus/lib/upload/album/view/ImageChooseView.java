/*
 * Counts selected images and reports whether more can be chosen.
 */
package com.sohu.focus.lib.upload.album.view;

import com.sohu.focus.lib.upload.album.entity.ImageInfo;

public interface ImageChooseView {

    void refreshSelectedCounter(ImageInfo removeImageInfo);

    boolean isBelowMax();
}
