/*
 * Supplies two fixed menu lists as parsed HomeFunctionModel objects, each built from a hard-coded
 * JSON string whose top level holds a data array plus errorCode 0 and errorMessage success. Both
 * public methods take the same path: a fresh Jackson ObjectMapper reads the matching constant into
 * HomeFunctionModel, and an IOException is printed and turns into a null return. The class keeps
 * no mutable state, so the methods can be called in any order and each call parses anew.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class DefaultFunctions {
    
	/**
	 * Full default menu with twelve entries, ids 30 to 40 and then 44, whose sortId runs 1 to 12
	 * in array order. In each entry typeId equals id, url and defaultPicUrl are empty and cityId
	 * is 0.
	 */
	private final static String DEFAULT_FUNCTION = "{\"data\":[{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/newhouse.png\",\"defaultPicUrl\":\"\",\"id\":\"30\",\"name\":\"买新房\",\"openType\":\"1\", \"sortId\":\"1\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"30\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/esf.png\",\"defaultPicUrl\":\"\", \"id\":\"31\",\"name\":\"二手房\",\"openType\":\"1\", \"sortId\":\"2\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"31\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/news.png\",\"defaultPicUrl\":\"\", \"id\":\"32\",\"name\":\"新闻资讯\",\"openType\":\"1\", \"sortId\":\"3\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"32\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/daogou.png\",\"defaultPicUrl\":\"\", \"id\":\"33\",\"name\":\"导购\",\"openType\":\"1\", \"sortId\":\"4\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"33\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/map.png\",\"defaultPicUrl\":\"\", \"id\":\"34\",\"name\":\"地图找房\",\"openType\":\"1\", \"sortId\":\"5\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"34\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/kanfangtuan.png\",\"defaultPicUrl\":\"\", \"id\":\"35\",\"name\":\"看房团\",\"openType\":\"1\", \"sortId\":\"6\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"35\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/fdjsq.png\",\"defaultPicUrl\":\"\", \"id\":\"36\",\"name\":\"房贷计算器\",\"openType\":\"1\", \"sortId\":\"7\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"36\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/pinggu.png\",\"defaultPicUrl\":\"\", \"id\":\"37\",\"name\":\"购房能力评估\",\"openType\":\"1\", \"sortId\":\"8\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"37\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/kanfangnote.png\",\"defaultPicUrl\":\"\", \"id\":\"38\",\"name\":\"看房笔记\",\"openType\":\"1\", \"sortId\":\"9\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"38\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/kanfang.png\",\"defaultPicUrl\":\"\", \"id\":\"39\",\"name\":\"看房意向登记\",\"openType\":\"1\", \"sortId\":\"10\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"39\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/gfliucheng.png\",\"defaultPicUrl\":\"\", \"id\":\"40\",\"name\":\"购房流程清单\",\"openType\":\"1\", \"sortId\":\"11\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"40\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/leidazhaofang.png\",\"defaultPicUrl\":\"\", \"id\":\"44\",\"name\":\"雷达找房\",\"openType\":\"1\", \"sortId\":\"12\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"44\"}],\"errorCode\":0,\"errorMessage\":\"success\"}";

	/**
	 * Shorter default list holding eight of the same entries, ids 30, 34, 36, 37, 38, 39, 40 and
	 * 44, renumbered so sortId runs 1 to 8. Its other fields follow the pattern of
	 * DEFAULT_FUNCTION. Any hand edit to either string must keep it valid JSON, because a parse
	 * error makes the matching getter return null instead of a model.
	 */
	private final static String DEFAULT_AFFI_FUNCTION = "{\"data\":[{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/newhouse.png\",\"defaultPicUrl\":\"\",\"id\":\"30\",\"name\":\"买新房\",\"openType\":\"1\", \"sortId\":\"1\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"30\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/map.png\",\"defaultPicUrl\":\"\", \"id\":\"34\",\"name\":\"地图找房\",\"openType\":\"1\", \"sortId\":\"2\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"34\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/esf.png\",\"defaultPicUrl\":\"\", \"id\":\"36\",\"name\":\"房贷计算器\",\"openType\":\"1\", \"sortId\":\"3\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"36\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/pinggu.png\",\"defaultPicUrl\":\"\", \"id\":\"37\",\"name\":\"购房能力评估\",\"openType\":\"1\", \"sortId\":\"4\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"37\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/kanfangnote.png\",\"defaultPicUrl\":\"\", \"id\":\"38\",\"name\":\"看房笔记\",\"openType\":\"1\", \"sortId\":\"5\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"38\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/kanfang.png\",\"defaultPicUrl\":\"\", \"id\":\"39\",\"name\":\"看房意向登记\",\"openType\":\"1\", \"sortId\":\"6\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"39\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/gfliucheng.png\",\"defaultPicUrl\":\"\", \"id\":\"40\",\"name\":\"购房流程清单\",\"openType\":\"1\", \"sortId\":\"7\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"40\"},{\"cityId\":0,\"createTime\":\"0\",\"currentPicUrl\":\"https://static.example/public_photo/appPage/appmenu/leidazhaofang.png\",\"defaultPicUrl\":\"\", \"id\":\"44\",\"name\":\"雷达找房\",\"openType\":\"1\", \"sortId\":\"8\",\"updateTime\":\"0\",\"url\":\"\",\"typeId\":\"44\"}],\"errorCode\":0,\"errorMessage\":\"success\"}";

    /**
     * Parses DEFAULT_FUNCTION on every call rather than caching the result, so a caller can change
     * the returned model without affecting later calls.
     */
    public static HomeFunctionModel getDefaultFunctions() {
    	ObjectMapper mapper = new ObjectMapper();
		// Stays null if readValue throws, and that null is what the caller receives.
		HomeFunctionModel model = null;
		try {
			// readValue builds the whole object tree from the constant in one pass, so the model
			// is either fully built or not built at all. Malformed JSON here surfaces as an
			// IOException.
			model = mapper.readValue(DEFAULT_FUNCTION, HomeFunctionModel.class);
		} catch (IOException e) {
			// The failure is only printed to standard error, and execution carries on to return
			// null, so callers must check the result.
			e.printStackTrace();
		}
		return model;
    }

	/**
	 * Same steps as getDefaultFunctions, applied to DEFAULT_AFFI_FUNCTION, with the same null
	 * result when parsing fails.
	 */
	public static HomeFunctionModel getDefaultAffiFunctions() {
		ObjectMapper mapper = new ObjectMapper();
		HomeFunctionModel model = null;
		try {
			model = mapper.readValue(DEFAULT_AFFI_FUNCTION, HomeFunctionModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return model;
	}
}
