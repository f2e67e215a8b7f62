/*
 * A loop-line search option read from JSON that fills the Searchable contract used by
 * SearchRecord: an id, a display name and a query-string fragment.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Loopline implements Serializable, Searchable {
	private static final long serialVersionUID = 1031665856888719726L;
	
	private String looplineid = null;
	private String looplinename = null;
	
	public String getLooplineid() {
		return looplineid;
	}
	public void setLooplineid(String looplineid) {
		this.looplineid = looplineid;
	}
	public String getLooplinename() {
		return looplinename;
	}
	public void setLooplinename(String looplinename) {
		this.looplinename = looplinename;
	}
	
	@Override
	public String getId() {
		return looplineid;
	}
	@Override
	public String getName() {
		// Never returns null, so SearchRecord can call equals on the name without a null check.
		if (looplinename == null) {
            return "";
        } else {
            return looplinename;
        }
	}
	@Override
	public String getUrl() {
		// Returns "&loopline=" followed by the id; a null id appears as the text null.
		return ("&loopline=" + looplineid);
	}
}
