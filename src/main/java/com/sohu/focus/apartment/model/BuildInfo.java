/*
 * Holds one information article (id, name, content, author, time) filled by Jackson. It serves the
 * content with "-break-" markers turned into spaces or into blank lines, and computes each form
 * once, then caches it in its own field.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildInfo implements Serializable {

	private static final long serialVersionUID = -1791221571289369226L;
	private String infoid = null;
	private String infoname = null;
	private String infocontent = null;
	private String infocontent_replaced = null;
	private String infoauthor = null;
	private String infotime = null;
    private String infocontent_with_space = null;
	
	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getInfoname() {
		return infoname;
	}
	public void setInfoname(String infoname) {
		this.infoname = infoname;
	}
	public String getInfocontent() {
        // A cached result is returned as is, so a later setInfocontent does not change what this
        // getter yields.
        if (infocontent_with_space != null) return infocontent_with_space;
        infocontent_with_space = infocontent.replace("-break-", " ");
        return infocontent_with_space;
	}
	public void setInfocontent(String infocontent) {
		this.infocontent = infocontent;
	}
	public String getInfoauthor() {
		return infoauthor;
	}
	public void setInfoauthor(String infoauthor) {
		this.infoauthor = infoauthor;
	}
	public String getInfotime() {
		return infotime;
	}
	public void setInfotime(String infotime) {
		this.infotime = infotime;
	}
	
	public String getInfocontentWithSeprator() {
        if (infocontent_replaced != null) return infocontent_replaced;
        // Example: "A-break-B" is cached and returned as "A\n\nB"; the space form is kept
        // separately in infocontent_with_space.
        infocontent_replaced = infocontent.replace("-break-", "\n\n");
        return infocontent_replaced;
    }
}
