/*
 * Holds a nested object tree for a task group: groupId plus four sections, shijing, wuye, loudong
 * and unit, each made of a virtualTaskId, a type and a taskData list of section-specific records.
 * Records refer to images through ImageModel, which has only a url, or in UnitData through
 * UnitImageModel, which adds a type; UnitData also has a construct list of FloorModel floor and
 * house pairs. None of the classes is annotated or Serializable, so a bean-based serializer reads
 * values through the getters, including their getDataNotNull step. Every String getter uses
 * CommonUtils.getDataNotNull, while object and list getters return the field as stored.
 */
package com.sohu.focus.apartment.inspect.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.List;

/**
 * No constructor sets any field, so shijing, wuye, loudong and unit stay null until their setters
 * run.
 */
public class IBSubmitTaskModel {
  /** 任务id */
  private String groupId;
  /** 实景 */
  private SubdistrictModel shijing;
  /** 物业 */
  private PropertyModel wuye;
  /** 楼栋 */
  private BuildModel loudong;
  /** unit */
  private UnitModel unit;

  /**
   * The only String at this level; it passes through CommonUtils.getDataNotNull while the four
   * section getters return their references unchanged.
   */
  public String getGroupId() {
    return CommonUtils.getDataNotNull(groupId);
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public SubdistrictModel getShijing() {
    return shijing;
  }

  public void setShijing(SubdistrictModel shijing) {
    this.shijing = shijing;
  }

  public PropertyModel getWuye() {
    return wuye;
  }

  public void setWuye(PropertyModel wuye) {
    this.wuye = wuye;
  }

  public BuildModel getLoudong() {
    return loudong;
  }

  public void setLoudong(BuildModel loudong) {
    this.loudong = loudong;
  }

  public UnitModel getUnit() {
    return unit;
  }

  public void setUnit(UnitModel unit) {
    this.unit = unit;
  }

  /**
   * Same shape as PropertyModel, BuildModel and UnitModel: a virtualTaskId and a type, differing
   * only in the element type of taskData.
   */
  public static class SubdistrictModel {
    private String virtualTaskId;
    private String type;
    /**
     * Not initialized, so getTaskData returns null until setTaskData stores a list; the stored
     * list is the caller's own reference, not a copy.
     */
    private List<SubdistrictData> taskData;

    public String getVirtualTaskId() {
      return CommonUtils.getDataNotNull(virtualTaskId);
    }

    public void setVirtualTaskId(String virtualTaskId) {
      this.virtualTaskId = virtualTaskId;
    }

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<SubdistrictData> getTaskData() {
      return taskData;
    }

    public void setTaskData(List<SubdistrictData> taskData) {
      this.taskData = taskData;
    }

  }

  /**
   * One shijing record: a type string plus its images.
   */
  public static class SubdistrictData {
    private String type;
    private List<ImageModel> images;

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<ImageModel> getImages() {
      return images;
    }

    public void setImages(List<ImageModel> images) {
      this.images = images;
    }

  }

  /**
   * Image reference holding only a url; UnitData uses UnitImageModel instead, which adds a type.
   */
  public static class ImageModel {
    private String url;

    public String getUrl() {
      return CommonUtils.getDataNotNull(url);
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  /**
   * Holds the wuye section; taskData elements are PropertyData and the list starts null.
   */
  public static class PropertyModel {
    private String virtualTaskId;
    private String type;
    private List<PropertyData> taskData;

    public String getVirtualTaskId() {
      return CommonUtils.getDataNotNull(virtualTaskId);
    }

    public void setVirtualTaskId(String virtualTaskId) {
      this.virtualTaskId = virtualTaskId;
    }

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<PropertyData> getTaskData() {
      return taskData;
    }

    public void setTaskData(List<PropertyData> taskData) {
      this.taskData = taskData;
    }

  }

  /**
   * One wuye record with corpName, corpPhone, operationFee and images; operationFee is a String,
   * so no numeric format is enforced here.
   */
  public static class PropertyData {
    private String corpName;
    private String corpPhone;
    private String operationFee;
    private List<ImageModel> images;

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

    public String getOperationFee() {
      return CommonUtils.getDataNotNull(operationFee);
    }

    public void setOperationFee(String operationFee) {
      this.operationFee = operationFee;
    }

    public List<ImageModel> getImages() {
      return images;
    }

    public void setImages(List<ImageModel> images) {
      this.images = images;
    }

  }

  /**
   * Holds the loudong section; taskData elements are BuildData and the list starts null.
   */
  public static class BuildModel {
    private String virtualTaskId;
    private String type;
    private List<BuildData> taskData;

    public String getVirtualTaskId() {
      return CommonUtils.getDataNotNull(virtualTaskId);
    }

    public void setVirtualTaskId(String virtualTaskId) {
      this.virtualTaskId = virtualTaskId;
    }

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<BuildData> getTaskData() {
      return taskData;
    }

    public void setTaskData(List<BuildData> taskData) {
      this.taskData = taskData;
    }

  }

  /**
   * One loudong record; unitNum is kept as a String, so nothing here checks that it is numeric.
   */
  public static class BuildData {
    private String id;
    private String name;
    private String unitNum;
    private List<ImageModel> images;

    public String getName() {
      return CommonUtils.getDataNotNull(name);
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getUnitNum() {
      return CommonUtils.getDataNotNull(unitNum);
    }

    public void setUnitNum(String unitNum) {
      this.unitNum = unitNum;
    }

    public List<ImageModel> getImages() {
      return images;
    }

    public void setImages(List<ImageModel> images) {
      this.images = images;
    }

    public String getId() {
      return CommonUtils.getDataNotNull(id);
    }

    public void setId(String id) {
      this.id = id;
    }

  }

  /**
   * Same layout as the other section models, with taskData holding UnitData records.
   */
  public static class UnitModel {
    private String virtualTaskId;
    private String type;
    private List<UnitData> taskData;

    public String getVirtualTaskId() {
      return CommonUtils.getDataNotNull(virtualTaskId);
    }

    public void setVirtualTaskId(String virtualTaskId) {
      this.virtualTaskId = virtualTaskId;
    }

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<UnitData> getTaskData() {
      return taskData;
    }

    public void setTaskData(List<UnitData> taskData) {
      this.taskData = taskData;
    }

  }

  /**
   * One unit record linked to its loudong by loudongId and loudongName; lift, floorCount and
   * floorAvgHouseCount are Strings, and nothing checks that construct has floorCount entries.
   */
  public static class UnitData {
    private String loudongId;
    private String loudongName;
    private String unitId;
    private String unitName;
    private String lift;
    private String floorCount;
    private String floorAvgHouseCount;
    /**
     * Per-floor layout as FloorModel pairs; null until setConstruct runs.
     */
    private List<FloorModel> construct;
    /**
     * Uses UnitImageModel, so each image carries its own type string alongside the url.
     */
    private List<UnitImageModel> images;

    public String getLift() {
      return CommonUtils.getDataNotNull(lift);
    }

    public void setLift(String lift) {
      this.lift = lift;
    }

    public String getFloorCount() {
      return CommonUtils.getDataNotNull(floorCount);
    }

    public void setFloorCount(String floorCount) {
      this.floorCount = floorCount;
    }

    public String getFloorAvgHouseCount() {
      return CommonUtils.getDataNotNull(floorAvgHouseCount);
    }

    public void setFloorAvgHouseCount(String floorAvgHouseCount) {
      this.floorAvgHouseCount = floorAvgHouseCount;
    }

    public List<FloorModel> getConstruct() {
      return construct;
    }

    public void setConstruct(List<FloorModel> construct) {
      this.construct = construct;
    }

    public String getUnitId() {
      return CommonUtils.getDataNotNull(unitId);
    }

    public void setUnitId(String unitId) {
      this.unitId = unitId;
    }

    public String getUnitName() {
      return CommonUtils.getDataNotNull(unitName);
    }

    public void setUnitName(String unitName) {
      this.unitName = unitName;
    }

    public String getLoudongId() {
      return CommonUtils.getDataNotNull(loudongId);
    }

    public void setLoudongId(String loudongId) {
      this.loudongId = loudongId;
    }

    public String getLoudongName() {
      return CommonUtils.getDataNotNull(loudongName);
    }

    public void setLoudongName(String loudongName) {
      this.loudongName = loudongName;
    }

    public List<UnitImageModel> getImages() {
      return images;
    }

    public void setImages(List<UnitImageModel> images) {
      this.images = images;
    }

  }

  /**
   * One floor entry pairing a floor string with a house string; both pass through
   * CommonUtils.getDataNotNull.
   */
  public static class FloorModel {
    private String floor;
    private String house;

    public String getFloor() {
      return CommonUtils.getDataNotNull(floor);
    }

    public void setFloor(String floor) {
      this.floor = floor;
    }

    public String getHouse() {
      return CommonUtils.getDataNotNull(house);
    }

    public void setHouse(String house) {
      this.house = house;
    }

  }

  /**
   * Image entry with url and type, used only by UnitData.images.
   */
  public static class UnitImageModel {
    private String url;
    private String type;

    public String getUrl() {
      return CommonUtils.getDataNotNull(url);
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public String getType() {
      return CommonUtils.getDataNotNull(type);
    }

    public void setType(String type) {
      this.type = type;
    }

  }

}
