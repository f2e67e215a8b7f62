/*
 * Abstract contract for models whose selected flag can be read and set.
 */
package com.sohu.focus.apartment.note.model;

public abstract class AbsSelecteableModel {
	public abstract boolean isSelected();
	public abstract void setSelected(boolean selected);

}
