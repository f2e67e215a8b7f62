/*
 * Abstract contract for models that carry a selected flag, which subclasses read and write through
 * this getter and setter.
 */
package com.sohu.focus.apartment.model.note;

public abstract class AbsSelecteableModel {

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

}
