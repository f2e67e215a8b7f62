/*
 * The contract for search options: an id, a display name and a URL query fragment.
 */
package com.sohu.focus.apartment.model;

public interface Searchable{
	public String getId();
	public String getName();
	public String getUrl();
}
