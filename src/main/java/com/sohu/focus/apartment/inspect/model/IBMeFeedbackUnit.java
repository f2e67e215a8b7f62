/*
 * Holds a decoded response whose data field is a list of IBMeFeedbackData records, each describing
 * one feedback entry with text fields, counts, screenshots as IBMeFeedBackImg entries and
 * per-floor counts as HouseNumOfFloorList entries. Jackson fills the objects through the
 * no-argument constructors and setters, and skips unknown JSON properties on each class annotated
 * with ignoreUnknown. The nested records implement Serializable. Every String getter except
 * getUnitName passes the stored value through CommonUtils.getDataNotNull, while int, long and list
 * getters return the field as stored.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IBMeFeedbackUnit extends BaseModel {

  private static final long serialVersionUID = 1835850840616491699L;

  /**
   * Starts as an empty list from the constructor, so getData is non-null on a fresh instance;
   * setData stores whatever reference it is given, so a null passed in replaces that empty
   * default.
   */
  private ArrayList<IBMeFeedbackData> data;

  public IBMeFeedbackUnit() {
    data = new ArrayList<IBMeFeedbackData>();
  }

  /**
   * Annotated on its own because the ignoreUnknown setting on the outer class does not carry over
   * to nested types.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeFeedbackData implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 8376811566624019165L;
    /** 无效原因 */
    private String invalidReason;
    /** 申请时间 */
    private long applyTime;
    /** 物业费 */
    private String corpFee;
    /** 有效反馈截图 */
    private ArrayList<IBMeFeedBackImg> images;
    /** 勘查类型 */
    private String type;
    /** 类型描述 */
    private String typeName;
    /** 物业公司名称 */
    private String corpName;
    /** 物业公司电话 */
    private String corpPhone;
    /** 楼栋名称 */
    private String loudongName;
    /** 单元名称 */
    private String unitName;
    /** 单元数 */
    private int unitNum;
    /** 电梯数 */
    private int liftNum;
    /** 楼层数 */
    private int floorNum;
    /**
     * Per-floor entries, each a HouseNumOfFloorList pair of floor and num; nothing here checks
     * that the list size matches floorNum.
     */
    private ArrayList<HouseNumOfFloorList> houseNumOfFloorList;

    /**
     * Pre-creates both lists so callers can iterate images and houseNumOfFloorList without null
     * checks, unless a setter later stores null.
     */
    public IBMeFeedbackData() {
      images = new ArrayList<IBMeFeedBackImg>();
      houseNumOfFloorList = new ArrayList<HouseNumOfFloorList>();
    }

    public String getInvalidReason() {
      return CommonUtils.getDataNotNull(invalidReason);
    }

    public void setInvalidReason(String invalidReason) {
      this.invalidReason = invalidReason;
    }

    public long getApplyTime() {
      return applyTime;
    }

    public void setApplyTime(long applyTime) {
      this.applyTime = applyTime;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this record.
     */
    public ArrayList<IBMeFeedBackImg> getImages() {
      return images;
    }

    public void setImages(ArrayList<IBMeFeedBackImg> images) {
      this.images = images;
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

    public String getCorpName() {
      return CommonUtils.getDataNotNull(corpName);
    }

    public void setCorpName(String corpName) {
      this.corpName = corpName;
    }

    public String getCorpPhone() {
      return CommonUtils.getDataNotNull(corpPhone);
    }

    public void setCorpPhone(String corpPhone) {
      this.corpPhone = corpPhone;
    }

    public String getCorpFee() {
      return CommonUtils.getDataNotNull(corpFee);
    }

    public void setCorpFee(String corpFee) {
      this.corpFee = corpFee;
    }

    public String getLoudongName() {
      return CommonUtils.getDataNotNull(loudongName);
    }

    public void setLoudongName(String loudongName) {
      this.loudongName = loudongName;
    }

    public int getUnitNum() {
      return unitNum;
    }

    public void setUnitNum(int unitNum) {
      this.unitNum = unitNum;
    }

    public int getLiftNum() {
      return liftNum;
    }

    public void setLiftNum(int liftNum) {
      this.liftNum = liftNum;
    }

    public int getFloorNum() {
      return floorNum;
    }

    public void setFloorNum(int floorNum) {
      this.floorNum = floorNum;
    }

    public ArrayList<HouseNumOfFloorList> getHouseNumOfFloorList() {
      return houseNumOfFloorList;
    }

    public void setHouseNumOfFloorList(ArrayList<HouseNumOfFloorList> houseNumOfFloorList) {
      this.houseNumOfFloorList = houseNumOfFloorList;
    }

    /**
     * Returns unitName as stored, without the CommonUtils.getDataNotNull step the other String
     * getters use, so it can be null.
     */
    public String getUnitName() {
      return unitName;
    }

    public void setUnitName(String unitName) {
      this.unitName = unitName;
    }
  }

  /**
   * Two String fields, bigPic and smallPic, for one screenshot entry; both getters go through
   * CommonUtils.getDataNotNull.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class IBMeFeedBackImg implements Serializable {
    private static final long serialVersionUID = 6886987276238870047L;

    private String bigPic;
    private String smallPic;

    public String getBigPic() {
      return CommonUtils.getDataNotNull(bigPic);
    }

    public void setBigPic(String bigPic) {
      this.bigPic = bigPic;
    }

    public String getSmallPic() {
      return CommonUtils.getDataNotNull(smallPic);
    }

    public void setSmallPic(String smallPic) {
      this.smallPic = smallPic;
    }
  }

  /**
   * Has no ignoreUnknown annotation, so unknown JSON properties in these entries follow the
   * mapper's own setting rather than being skipped here; both int fields default to 0 when absent.
   */
  public static class HouseNumOfFloorList implements Serializable {
    private static final long serialVersionUID = -3807088063922417743L;
    private int floor;
    private int num;

    public int getFloor() {
      return floor;
    }

    public void setFloor(int floor) {
      this.floor = floor;
    }

    public int getNum() {
      return num;
    }

    public void setNum(int num) {
      this.num = num;
    }

  }

  public ArrayList<IBMeFeedbackData> getData() {
    return data;
  }

  public void setData(ArrayList<IBMeFeedbackData> data) {
    this.data = data;
  }

}
