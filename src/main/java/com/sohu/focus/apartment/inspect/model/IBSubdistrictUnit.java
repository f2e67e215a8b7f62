/*
 * Holds a decoded response whose data is an IBSubdistrictDataList wrapping a list of
 * IBSubdistrictData entries, each with description, price, typeName, max and type. The String
 * getters go through CommonUtils.getDataNotNull, and the int fields default to 0 when absent from
 * the JSON.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IBSubdistrictUnit extends BaseModel {
  private static final long serialVersionUID = 6438630666497114399L;

  /** 任务描述 */
  private IBSubdistrictDataList data;

  /** getter method */
  public IBSubdistrictDataList getData() {
    // Returns null until setData runs or the JSON supplies data.
    return data;
  }

  /** setter method */
  public void setData(IBSubdistrictDataList data) {
    this.data = data;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBSubdistrictData implements Serializable {
    private static final long serialVersionUID = 6045187212513913160L;
    private String description;
    private String price;
    private String typeName;
    private int max;
    /**
     * An int here, whereas the other models in this package keep type as a String.
     */
    private int type;

    public String getDescription() {
      return CommonUtils.getDataNotNull(description);
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public String getPrice() {
      return CommonUtils.getDataNotNull(price);
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public String getTypeName() {
      return CommonUtils.getDataNotNull(typeName);
    }

    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }

    public int getMax() {
      return max;
    }

    public void setMax(int max) {
      this.max = max;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBSubdistrictDataList implements Serializable {
    private static final long serialVersionUID = -2678248128749795697L;

    /**
     * Package-private and never initialized, so getList returns null until setList or
     * deserialization fills it; callers must check before iterating.
     */
    ArrayList<IBSubdistrictData> list;

    public ArrayList<IBSubdistrictData> getList() {
      return list;
    }

    public void setList(ArrayList<IBSubdistrictData> list) {
      this.list = list;
    }

  }
}
