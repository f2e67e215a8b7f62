/*
 * Maps a JSON response whose data object carries a single commentId string into a BaseModel
 * subclass and its nested CommentId holder.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildCommentResultBean extends BaseModel {
    
    private static final long serialVersionUID = -3940002081706741128L;

    private CommentId data;

    public CommentId getData() {
        return data;
    }

    public void setData(CommentId data) {
        this.data = data;
    }
    
    
    /**
     * Carries no ignoreUnknown annotation, unlike the outer class, so how extra keys inside data
     * are treated depends on the mapper's own settings.
     */
    public static class CommentId implements Serializable{
        private static final long serialVersionUID = -2808576539348081794L;
        
        private String commentId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }
    }
}
