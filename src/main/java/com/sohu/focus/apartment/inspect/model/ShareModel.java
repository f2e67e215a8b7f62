/*
 * Parsed share payload: a wrapper whose data holds title, abstraction, image and url strings.
 * Every getter passes its field through CommonUtils.getDataNotNull rather than returning it as is,
 * so code that builds a share from these gets that helper's result for fields the server left out.
 * Unknown JSON keys are ignored on both levels.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 赚外快的分享内容：标题、摘要、图片和链接
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareModel extends BaseModel {
    private static final long serialVersionUID = -3519870232498415167L;

    /**
     * Left null when the response has no data key, so callers check it before calling the getters
     * below.
     */
    private ShareData data;

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareData implements Serializable {
        private static final long serialVersionUID = 8405378001468420390L;

        private String title;

        private String abstraction;

        private String image;

        private String url;

        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAbstraction() {
            return CommonUtils.getDataNotNull(abstraction);
        }

        public void setAbstraction(String abstraction) {
            this.abstraction = abstraction;
        }

        public String getImage() {
            return CommonUtils.getDataNotNull(image);
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return CommonUtils.getDataNotNull(url);
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
