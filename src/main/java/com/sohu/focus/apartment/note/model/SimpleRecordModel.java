/*
 * Wraps any value as a selectable record. Its hash, equality and text all come from that value,
 * while the selected flag is kept apart and takes no part in equality.
 */
package com.sohu.focus.apartment.note.model;

/**
 * A selectable record wrapping a value
 * 
 * @see AbsSelecteableModel
 * 
 */

public class SimpleRecordModel<T> extends AbsSelecteableModel {

    private boolean isSelected = false;
    private T t;
    
    /**
     * A null value makes hashCode, equals and toString throw NullPointerException.
     */
    public SimpleRecordModel(T t) {
        this.t = t;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int hashCode() {
        return t.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other == null) {
                result = false;
            } else if (!(other instanceof SimpleRecordModel<?>)) {
                result = false;
            } else {
                SimpleRecordModel<T> temp = (SimpleRecordModel<T>) other;
                // temp.toString() returns the other record's value text, so two records are equal
                // when their values print the same, whatever their selection.
                if (!t.toString().equals(temp.toString()))
                    result = false;
            }
        }

        return result;
    }

    @Override
    public void setSelected(boolean flag) {
        this.isSelected = flag;
    }

    @Override
    public String toString() {
        return t.toString();
    }

}
