/*
 * Generic named entry that carries an arbitrary item object, a numeric value, or both, with a
 * constructor for each combination. Equality switches on the item: when this entry has one, only
 * the item's identity decides; otherwise the other entry must also lack an item, and name and
 * value must match. hashCode follows the same split.
 */
package com.sohu.focus.apartment.calculator.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * @ClassName:CalculatorItemModel
 * @Description:通用item数据类型
 */
public class CalculatorItemModel implements Serializable {

    private static final long serialVersionUID = 1876579785886875087L;

    //item
    private Object item;

    //item名称
    private String name;

    //item数值
    private double value;

    public CalculatorItemModel() {
        super();
    }

    public CalculatorItemModel(String name, Object item) {
        super();
        this.setName(name);
        this.setItem(item);
    }

    public CalculatorItemModel(String name, double value) {
        super();
        this.value = value;
        this.setName(name);
    }

    public CalculatorItemModel(String name, Object item, double value) {
        super();
        this.value = value;
        this.setName(name);
        this.setItem(item);
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CalculatorItemModel)) {
            return false;
        }

        CalculatorItemModel other = (CalculatorItemModel) obj;

        //判断item
        if (item != null) {
            // Reference comparison, not equals: two entries holding distinct but equal items
            // differ, and name and value are ignored whenever this entry has an item.
            if (item != other.getItem()) {
                return false;
            } else {
                return true;
            }
        }

        if (other.getItem() != null) {
            return false;
        }
        if (!CommonUtils.isSameString(this.getName(), other.getName())) {
            return false;
        }
        if (this.value != other.getValue()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        int result = getName().hashCode();

        // With an item, the result is replaced by the item's hash times 29, dropping the name
        // hash; without one, value*17 is added to the name hash and the sum is truncated toward
        // zero, so a name hash of 100 and value 2.5 give (int) 142.5 = 142.
        if (item != null) {
            result = getItem().hashCode() * 29;
        } else {
            result = (int) (result + getValue() * 17);
        }

        return result;
    }

}
