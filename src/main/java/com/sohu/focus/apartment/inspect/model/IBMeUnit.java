/*
 * Holds a decoded response whose single IBMeData carries count, totalIncome and a list of
 * IBMeListData records; each record in turn lists IBMeFailedTaskType entries. Objects are filled
 * through no-argument constructors and setters. No getter here passes values through CommonUtils,
 * so unset String fields come back as null.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IBMeUnit extends BaseModel {

  private static final long serialVersionUID = -5320415150807424423L;

  /**
   * Not initialized, so getData returns null until it is set.
   */
  private IBMeData data;

  public IBMeData getData() {
    return data;
  }

  public void setData(IBMeData data) {
    this.data = data;
  }

  /**
   * Has no ignoreUnknown annotation, so unknown JSON properties in these entries follow the
   * mapper's own setting; both getters return the raw String.
   */
  public static class IBMeFailedTaskType implements Serializable {
    private static final long serialVersionUID = -5141424219590594319L;
    private String type;
    private String typeName;

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getTypeName() {
      return typeName;
    }

    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }

  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeData implements Serializable {
    private static final long serialVersionUID = 1019449702943805250L;

    /**
     * Set on its own and never compared with list.size(), so the two can differ.
     */
    private int count;
    /**
     * Kept as a String and returned without conversion or null handling.
     */
    private String totalIncome;
    private ArrayList<IBMeListData> list;

    /**
     * Creates an empty list so getList is non-null until setList stores another reference.
     */
    public IBMeData() {
      list = new ArrayList<IBMeUnit.IBMeListData>();
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public String getTotalIncome() {
      return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
      this.totalIncome = totalIncome;
    }

    public ArrayList<IBMeListData> getList() {
      return list;
    }

    public void setList(ArrayList<IBMeListData> list) {
      this.list = list;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeListData implements Serializable {
    private static final long serialVersionUID = 1019449702943805250L;

    /** 失败任务类型 */
    private ArrayList<IBMeFailedTaskType> taskType;
    /** 收益 */
    private String income;
    /** 楼栋名称 */
    private String buildingName;
    /** 编号 */
    private String commitSerialNo;
    /** 图片 */
    private String buildingLogo;
    /** 申请时间 */
    private long applyTime;
    /** 任务编号 */
    private String groupId;

    /**
     * Pre-creates taskType so an entry without failed types yields an empty list rather than null.
     */
    public IBMeListData() {
      taskType = new ArrayList<IBMeUnit.IBMeFailedTaskType>();
    }

    public String getBuildingLogo() {
      return buildingLogo;
    }

    public void setBuildingLogo(String buildingLogo) {
      this.buildingLogo = buildingLogo;
    }

    public String getBuildingName() {
      return buildingName;
    }

    public void setBuildingName(String buildingName) {
      this.buildingName = buildingName;
    }


    public String getCommitSerialNo() {
      return commitSerialNo;
    }


    public void setCommitSerialNo(String commitSerialNo) {
      this.commitSerialNo = commitSerialNo;
    }

    public String getGroupId() {
      return groupId;
    }


    public void setGroupId(String groupId) {
      this.groupId = groupId;
    }


    public String getIncome() {
      return income;
    }


    public void setIncome(String income) {
      this.income = income;
    }


    /**
     * Returns the live list; changes made through it affect this record.
     */
    public ArrayList<IBMeFailedTaskType> getTaskType() {
      return taskType;
    }


    public void setTaskType(ArrayList<IBMeFailedTaskType> taskType) {
      this.taskType = taskType;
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
