/*
 * Holds a decoded response in two levels: the outer class keeps one IBMeSecondData, which wraps a
 * list of IBMeSecondListData task records. Jackson builds the objects through the no-argument
 * constructors and setters and skips unknown JSON properties on all three classes. Every String
 * getter in the records goes through CommonUtils.getDataNotNull, while applyTime is returned as
 * the raw long.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IBMeSecondUnit extends BaseModel {

  private static final long serialVersionUID = -3718720128091299904L;

  /**
   * Has no default value, so getData returns null until setData runs or the JSON supplies data;
   * callers must check it before reaching getList.
   */
  private IBMeSecondData data;

  public IBMeSecondData getData() {
    return data;
  }

  public void setData(IBMeSecondData data) {
    this.data = data;
  }


  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeSecondData implements Serializable {
    private static final long serialVersionUID = 3035805423137511945L;

    private ArrayList<IBMeSecondListData> list;

    /**
     * Starts list empty so a data object whose JSON has no list property still iterates without a
     * null check.
     */
    public IBMeSecondData() {
      this.list = new ArrayList<IBMeSecondListData>();
    }

    public ArrayList<IBMeSecondListData> getList() {
      return list;
    }

    public void setList(ArrayList<IBMeSecondListData> list) {
      this.list = list;
    }

  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeSecondListData implements Serializable {
    private static final long serialVersionUID = -7539438299037997413L;

    /** 任务id */
    private String taskId;
    /** 任务简述 */
    private String taskDesc;
    /** 勘查类型 */
    private String type;
    /** 类型描述 */
    private String typeName;
    /** 收益 */
    private String income;
    /** 申请时间 */
    private long applyTime;


    public String getTaskId() {
      return CommonUtils.getDataNotNull(taskId);
    }

    public void setTaskId(String taskId) {
      this.taskId = taskId;
    }


    public String getTaskDesc() {
      return CommonUtils.getDataNotNull(taskDesc);
    }


    public void setTaskDesc(String taskDesc) {
      this.taskDesc = taskDesc;
    }


    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }


    public void setType(String type) {
      this.type = type;
    }


    public String getTypeName() {
      return CommonUtils.getDataNotNull(typeName);
    }


    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }


    public String getIncome() {
      return CommonUtils.getDataNotNull(income);
    }


    public void setIncome(String income) {
      this.income = income;
    }


    /**
     * Raw long, 0 when the JSON omits the property.
     */
    public long getApplyTime() {
      return applyTime;
    }


    public void setApplyTime(long applyTime) {
      this.applyTime = applyTime;
    }

  }
}
