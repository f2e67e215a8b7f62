/*
 * Raw result of scanning one image, holding its id and file, which buildFromFileList later turns
 * into ImageInfo entries. Unlike ImageInfo, equality here needs both id and file to match. Both
 * equals and hashCode throw if the file is null.
 */
package com.sohu.focus.lib.upload.album.entity;

import java.io.File;
import java.io.Serializable;

public class ScanImageInfo implements Serializable {

    private static final long serialVersionUID = 7540301613329704126L;

    private int imgId;
    private File imgFile;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }


    public File getImgFile()
    {
        return imgFile;
    }

    public void setImgFile(File imgFile)
    {
        this.imgFile = imgFile;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanImageInfo imageInfo = (ScanImageInfo) o;

        return getImgId() == imageInfo.getImgId() && getImgFile().equals(imageInfo.getImgFile());
    }

    @Override
    public int hashCode() {
        int result = getImgFile().hashCode();
        // Mixes the id into the file's hash; for example, file hash h and id 5 give 31 * h + 5.
        result = 31 * result + getImgId();
        return result;
    }
}
