/*
 * The version check reply: a flag for whether a newer version exists, an address, a text and a
 * flag for a forced update, parsed from JSON with unknown keys ignored. The data object is created
 * up front, so reading the flags never fails on a missing data key.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * Answer of the version check: whether a newer version exists, where to get it, what it brings
 * and whether the update is forced.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVersionUnit extends BaseModel {

    private static final long serialVersionUID = -4183296603153840641L;

    /**
     * Created up front, so a reply without data reads as "no new version" and "not forced". An
     * explicit JSON null still replaces it through the setter.
     */
    private CheckVersionData data = new CheckVersionData();

    public CheckVersionData getData() {
        return data;
    }

    public void setData(CheckVersionData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckVersionData implements Serializable {

        private static final long serialVersionUID = 6609164128380519563L;

        /**
         * Jackson derives the key "newVersion" from isNewVersion. A missing key leaves it false.
         */
        private boolean newVersion;
        /**
         * Null when the reply has no such key.
         */
        private String url;
        private String description;
        /**
         * Bound to the key "strict", derived from isStrict. It stays false when absent, so a
         * missing key never forces an update.
         */
        private boolean strict;

        public boolean isNewVersion() {
            return newVersion;
        }

        public void setNewVersion(boolean newVersion) {
            this.newVersion = newVersion;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isStrict() {
            return strict;
        }

        public void setStrict(boolean strict) {
            this.strict = strict;
        }
    }
}
