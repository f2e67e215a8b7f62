/*
 * Builds the JSON body that submits an inspection group's tasks from locally stored records and
 * uploaded-image records. getSubmitJson walks the virtual tasks of an
 * InspectBuildModel.InspectBuildData and, by each task's type string "1" to "4", calls one of four
 * private builders to fill the matching part of an IBSubmitTaskModel. Each builder filters its
 * queries by the same groupId and uid, and it sets an empty taskData list rather than null when
 * nothing is found. Jackson's ObjectMapper then serializes the finished model in one step.
 */
package com.sohu.focus.apartment.inspect.common;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.inspect.model.HouseHoldModel;
import com.sohu.focus.apartment.inspect.model.IBBuildPropertyInfoModel;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel;
import com.sohu.focus.apartment.inspect.model.IBSubmitTaskModel;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel;
import com.sohu.focus.apartment.inspect.model.InspectBuildModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 提交验收任务模型转json字符串
 */
public class IBSubmitModelToJsonUtil {
	
	/**
	 * 转换
	 * @param groupId 组盘id
	 * @param data 标准任务模型
	 */
	public static String getSubmitJson(Context context,String groupId, String uid, InspectBuildModel.InspectBuildData data){
		// Stays empty if Jackson throws, so callers get "" instead of an exception and should
		// treat an empty string as a failed conversion.
		String json = "";
		IBSubmitTaskModel model = new IBSubmitTaskModel();
		model.setGroupId(groupId);
		// 遍历标准任务，分别组装不同任务类型json
		for(InspectBuildModel.InspectBuildVirtualTask task: data.getVirtualTasks()){
			// equals is called on the type, so each task must carry a non-null type; types other
			// than "1" to "4" are skipped, and a later task of the same type replaces the part
			// built for an earlier one.
			if(task.getType().equals("1")){
				model.setShijing(getShijing(context, groupId, uid, task.getVirtualTaskId()));
			}else if(task.getType().equals("2")){
				model.setWuye(getWuye(context, groupId, uid, task.getVirtualTaskId()));
			}else if(task.getType().equals("3")){
				model.setLoudong(getLoudong(context, groupId, uid, task.getVirtualTaskId()));
			}else if(task.getType().equals("4")){
				model.setUnit(getUnit(context, groupId, uid, task.getVirtualTaskId()));
			}
		}
		// 转换成json
		ObjectMapper mapper = new ObjectMapper();
		try {
			json = mapper.writeValueAsString(model);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 封装实景模型，图片按子类型分组
	 */
	private static IBSubmitTaskModel.SubdistrictModel getShijing(Context context, String groupId, String uid, String virtualTaskId){
		// Builds the SubdistrictModel part from images stored under ibMission "1", with one
		// SubdistrictData per image sub-type.
		IBSubmitTaskModel.SubdistrictModel shijing = new IBSubmitTaskModel.SubdistrictModel();	
		shijing.setType("1");
		shijing.setVirtualTaskId(virtualTaskId);
		List<IBSubmitTaskModel.SubdistrictData> subList = new ArrayList<IBSubmitTaskModel.SubdistrictData>();	
		UploadImgModel.UploadImgData temp = new UploadImgModel.UploadImgData();
		temp.setUserId(uid);
		temp.setGroupId(groupId);		
		temp.setIbMission("1");
		// The query model carries only the user, the group and ibMission "1", with no virtual task
		// id or sub-type.
		ArrayList<UploadImgModel.UploadImgData> imgList = IBUploadDbController.getInstance(context).querySubdistrictUploadImg(temp);
		if(CommonUtils.isEmpty(imgList)){
			shijing.setTaskData(subList);
		}else{
			// Groups image URLs by getIbMissionSubType and keeps query order within each group;
			// sub-types A, B, A end up as A with two URLs and B with one.
			HashMap<String, List<IBSubmitTaskModel.ImageModel>> imgs = new HashMap<String, List<IBSubmitTaskModel.ImageModel>>();
			for(UploadImgModel.UploadImgData img: imgList){
				IBSubmitTaskModel.ImageModel imgModel = new IBSubmitTaskModel.ImageModel();
				imgModel.setUrl(img.getImgUrl());				
				String key = img.getIbMissionSubType();
				if(imgs.containsKey(key)){
					List<IBSubmitTaskModel.ImageModel> tempList = imgs.get(key);
					tempList.add(imgModel);
				}else{
					List<IBSubmitTaskModel.ImageModel> tempList = new ArrayList<IBSubmitTaskModel.ImageModel>();			
					tempList.add(imgModel);
					imgs.put(key, tempList);
				}
			}
			// HashMap has no defined key order, so the sub-type entries in the JSON need not
			// follow the order in which the sub-types first appeared.
			Iterator<String> it = imgs.keySet().iterator();
			while (it.hasNext()) {
				String type = it.next();
				IBSubmitTaskModel.SubdistrictData sub = new IBSubmitTaskModel.SubdistrictData();
				sub.setType(type);
				if(!CommonUtils.isEmpty(imgs.get(type))){
					sub.setImages(imgs.get(type));
					subList.add(sub);
				}			
			}
			shijing.setTaskData(subList);
		}
		return shijing;		
	}
	
	/**
	 * 封装物业模型
	 */
	private static IBSubmitTaskModel.PropertyModel getWuye(Context context, String groupId, String uid, String virtualTaskId){
		// Builds the PropertyModel part from the stored property info for this group and user plus
		// its uploaded images; a null record yields an empty taskData list.
		IBSubmitTaskModel.PropertyModel wuye = new IBSubmitTaskModel.PropertyModel();
		wuye.setType("2");
		wuye.setVirtualTaskId(virtualTaskId);
		List<IBSubmitTaskModel.PropertyData> subList = new ArrayList<IBSubmitTaskModel.PropertyData>();
		// 获取物业信息
		IBBuildPropertyInfoModel.IBBuildPropertyInfoData data = IBDataBaseController.getInstance(context).queryBuildPropertyInfo(groupId, uid);
		if(data == null){
			wuye.setTaskData(subList);
		}else{
			IBSubmitTaskModel.PropertyData proData = new IBSubmitTaskModel.PropertyData();
			proData.setCorpName(data.getPropertyName());
			proData.setCorpPhone(data.getPropertyPhone());
			proData.setOperationFee(data.getPropertyAccount());
			// 获取物业信息下图片数据
			List<IBSubmitTaskModel.ImageModel> images = new ArrayList<IBSubmitTaskModel.ImageModel>();
			UploadImgModel.UploadImgData imgData = new UploadImgModel.UploadImgData();
			imgData.setUserId(uid);
			imgData.setGroupId(groupId);
			imgData.setIbMission("2");
			// Of the four image queries, only this one sets isUploadTag, to 1, alongside user,
			// group and ibMission "2".
			imgData.setIsUploadTag(1);
			ArrayList<UploadImgModel.UploadImgData> imgList = IBUploadDbController.getInstance(context).queryPropertyUploadImg(imgData);
			// The property entry is added only when it has at least one image, so a stored name,
			// phone and fee without images still give an empty taskData list.
			if(CommonUtils.isEmpty(imgList)){
				wuye.setTaskData(subList);
			}else{
				for(UploadImgModel.UploadImgData img: imgList){ 
					IBSubmitTaskModel.ImageModel model = new IBSubmitTaskModel.ImageModel();
					model.setUrl(img.getImgUrl());
					images.add(model);
				}
				proData.setImages(images);
				subList.add(proData);
				wuye.setTaskData(subList);
			}
		}	
		return wuye;
	}
	
	/**
	 * 封装楼栋模型
	 */
	private static IBSubmitTaskModel.BuildModel getLoudong(Context context, String groupId, String uid, String virtualTaskId){
		// Builds the BuildModel part, with one BuildData per stored building carrying its name and
		// unit count.
		IBSubmitTaskModel.BuildModel loudong = new IBSubmitTaskModel.BuildModel();
		loudong.setType("3");
		loudong.setVirtualTaskId(virtualTaskId);
		List<IBSubmitTaskModel.BuildData> subList = new ArrayList<IBSubmitTaskModel.BuildData>();
		List<IBBuildTaskModel.IBBuildTaskData> builds = IBDataBaseController.getInstance(context).queryAllBuildInfo(groupId, uid);
		if(builds == null){
			loudong.setTaskData(subList);
		}else{
			for(IBBuildTaskModel.IBBuildTaskData build: builds){
				IBSubmitTaskModel.BuildData data = new IBSubmitTaskModel.BuildData();
				data.setName(build.getLoudongName());
				data.setUnitNum(build.getUnitNum());
				List<IBSubmitTaskModel.ImageModel> images = new ArrayList<IBSubmitTaskModel.ImageModel>(); 
				// Buildings with an empty loudongId skip the image query and are always sent with
				// an empty image list, while buildings that have an id are sent only when images
				// exist; for ids "", "7" with no images and "9" with two images, the result is two
				// entries: "" with none and "9" with two URLs.
				if(CommonUtils.notEmpty(build.getLoudongId())){
					// 状态为"2"的楼栋不提交楼栋id
					if(build.getStatus().equals("2")){
						data.setId("");
					}else{
						data.setId(build.getLoudongId());
					}
					// 获取楼栋下图片数据，没有图片的楼栋不提交
					UploadImgModel.UploadImgData imgData = new UploadImgModel.UploadImgData();
					imgData.setUserId(uid);
					imgData.setGroupId(groupId);
					imgData.setIbMission("3");
					imgData.setLoudongId(build.getLoudongId());
					ArrayList<UploadImgModel.UploadImgData> imgList = IBUploadDbController.getInstance(context).queryBuildUploadImg(imgData);
					if(CommonUtils.isEmpty(imgList)){
						// continue bypasses subList.add, so the building is left out of the
						// submission entirely.
						continue;
					}
					for(UploadImgModel.UploadImgData img: imgList){ 
						IBSubmitTaskModel.ImageModel model = new IBSubmitTaskModel.ImageModel();
						model.setUrl(img.getImgUrl());
						images.add(model);
					}
					data.setImages(images);
				}else{
					data.setImages(images);
				}					
				subList.add(data);
			}
			loudong.setTaskData(subList);
		}				
		return loudong;
	}
	
	/**
	 * 封装单元模型
	 */
	private static IBSubmitTaskModel.UnitModel getUnit(Context context, String groupId, String uid, String virtualTaskId){
		// Builds the UnitModel part with one UnitData for each stored unit that has images,
		// carrying its building and unit ids and names, lift count, floor count and households per
		// floor.
		IBSubmitTaskModel.UnitModel unit = new IBSubmitTaskModel.UnitModel();
		unit.setType("4");
		unit.setVirtualTaskId(virtualTaskId);
		List<IBSubmitTaskModel.UnitData> subList = new ArrayList<IBSubmitTaskModel.UnitData>();
		List<IBUnitTaskModel.IBUnitTaskData> units = IBDataBaseController.getInstance(context).queryAllUnitInfo(groupId, uid);
		if(units == null){
			unit.setTaskData(subList);
		}else{
			for(IBUnitTaskModel.IBUnitTaskData u: units){
				IBSubmitTaskModel.UnitData data = new IBSubmitTaskModel.UnitData();
				// Fresh lists for each unit, so no two UnitData objects share a construct or image
				// list.
				List<IBSubmitTaskModel.FloorModel> construct = new ArrayList<IBSubmitTaskModel.FloorModel>();
				List<IBSubmitTaskModel.UnitImageModel> images = new ArrayList<IBSubmitTaskModel.UnitImageModel>();
				data.setLoudongId(u.getLoudongId());
				data.setUnitId(u.getUnitId());
				data.setLoudongName(u.getLoudongName());
				data.setUnitName(u.getUnitName());
				data.setLift(u.getElevatorNum());
				data.setFloorCount(u.getFloorNum());
				data.setFloorAvgHouseCount(u.getHouseholdNum());
				// 计算建筑信息
				List<HouseHoldModel> household = u.getList();
				for(HouseHoldModel houseModel: household){
					IBSubmitTaskModel.FloorModel floor = new IBSubmitTaskModel.FloorModel();
					floor.setFloor(houseModel.getFloor()+"");
					floor.setHouse(houseModel.getHousehold()+"");
					construct.add(floor);
				}
				data.setConstruct(construct);
				// 获取单元下图片数据
				UploadImgModel.UploadImgData imgData = new UploadImgModel.UploadImgData();
				imgData.setUserId(uid);
				imgData.setGroupId(groupId);
				// Besides ibMission "4", the query model carries this unit's loudongId and unitId.
				imgData.setIbMission("4");
				imgData.setLoudongId(u.getLoudongId());
				imgData.setUnitId(u.getUnitId());
				ArrayList<UploadImgModel.UploadImgData> imgList = IBUploadDbController.getInstance(context).queryUnitUploadImg(imgData);
				if(!CommonUtils.isEmpty(imgList)){
					for(UploadImgModel.UploadImgData img: imgList){
						IBSubmitTaskModel.UnitImageModel imgModel = new IBSubmitTaskModel.UnitImageModel();
						// Unlike the building and property images, each unit image keeps its own
						// sub-type as its type instead of being grouped.
						imgModel.setType(img.getIbMissionSubType());
						imgModel.setUrl(img.getImgUrl());
						images.add(imgModel);
					}
					data.setImages(images);
					// 只有有图片时，才提交此单元
					subList.add(data);
				}
			}
			unit.setTaskData(subList);
		}			
		return unit;
	}
}
