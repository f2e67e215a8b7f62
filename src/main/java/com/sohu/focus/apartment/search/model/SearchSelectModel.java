/*
 * Holds the filter choices of a property search screen and turns them into a query string. Setters
 * copy the id, name and param of a chosen SearchSelectContent into fields that exist from
 * construction on; setting area, loop line or subway through its setter clears the other two.
 * getParam and getMapSearchParam walk the fields in a fixed order, append "&param=id" for each
 * real choice and fill a fresh statistic bean that getFilterStatisticBean then returns. The clear
 * methods reset all fields or a group of them, and some also drop the recordShow highlight
 * strings.
 */
package com.sohu.focus.apartment.search.model;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.focus.apartment.statistic.model.BuildSearchFilterStatisticBean;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;

import java.io.Serializable;

/**
 * 条件筛选比较多，预加数据类
 * 
 */
public class SearchSelectModel implements Serializable{
	private static final long serialVersionUID = 8087823622485938462L;

	/**
	 * Transient, so it is not written by Java serialization; it is null until getParam or
	 * getMapSearchParam builds it, and again after the model is deserialized.
	 */
	private transient BuildSearchFilterStatisticBean filterBean;

	/**
	 * Only used to reach LocationManager for the "附近" branch of the query builders; transient, so
	 * a deserialized model has no context.
	 */
	private transient Context mContext;
	//用于界面展示内容
	private SearchContent showContent = new SearchContent();

	//-------------------查询条件
	//区域
	private SearchSelectContent area = new SearchSelectContent();
	//路线
	private SearchSelectContent looplines = new SearchSelectContent();
	//物业类型
	private SearchSelectContent type = new SearchSelectContent();
	//价格
	private SearchSelectContent price = new SearchSelectContent();
	//户型
	private SearchSelectContent houseType = new SearchSelectContent();
	//开盘日期
	private SearchSelectContent openDate = new SearchSelectContent();
	//特色标签
	private SearchSelectContent features = new SearchSelectContent();
	//排序
	private SearchSelectContent order = new SearchSelectContent();

	/**
	 * These four are created in the constructor rather than at declaration, but like the fields
	 * above they are non-null once the model exists.
	 */
	private SearchSelectContent subway;
	private SearchSelectContent mianji;
	//优惠卡类型
	private SearchSelectContent giftCardType;
	//直选项目标签
	private SearchSelectContent directSellingProject;


	public SearchSelectModel(Context context){
		mContext = context;
		subway = new SearchSelectContent();
		mianji = new SearchSelectContent();
		giftCardType = new SearchSelectContent();
		directSellingProject = new SearchSelectContent();
	}

	public SearchContent getShowContent() {
		return showContent;
	}

	public void setShowContent(SearchContent showContent) {
		this.showContent = showContent;
	}

	/**
	 * Resets every condition. area is given id "0" and name "区域" rather than left blank, and id
	 * "0" is what makes both query builders skip it.
	 */
	public void clear(){
		if(showContent != null){
			showContent.clear();
		}
		if(area != null){
			area.clear();
			area.setId("0");
			area.setName("区域");
		}
		if(looplines != null){
			looplines.clear();
		}
		if(type != null){
			type.clear();
		}
		if(price != null){
			price.clear();
		}
		if(houseType != null){
			houseType.clear();
		}
		if(openDate != null){
			openDate.clear();
		}
		if(features != null){
			features.clear();
		}
		if(order != null){
			order.clear();
		}

		if(subway != null){
			subway.clear();
		}
		if(mianji != null){
			mianji.clear();
		}
		if(giftCardType != null){
			giftCardType.clear();
		}
		if(directSellingProject != null){
			directSellingProject.clear();
		}
		// The highlight records live below the getters; all four are dropped here, while the
		// narrower clear methods drop at most one.
		recordShowArea = null;
		recordShowType = null;
		recordShowPrice = null;
		recordShowMore = null;
	}

	/**
	 * Unlike clear(), this also empties showContent but keeps the highlight records and every
	 * non-location condition.
	 */
	public void clearArea(){
		if(showContent != null){
			showContent.clear();
		}
		if(area != null){
			area.clear();
			area.setId("0");
			area.setName("区域");
		}
		if(looplines != null){
			looplines.clear();
		}
		if(subway != null){
			subway.clear();
		}
	}
	
	/**
	 * Only this branch nulls recordShowArea, so when area is null the highlight is kept.
	 */
	public void clearAreaCondition(){
		if(area != null){
			area.clear();
			area.setId("0");
			area.setName("区域");
			recordShowArea=null;
		}
	}

	public void clearLoopLineCondition(){
		if(looplines != null){
			looplines.clear();
		}
		// The loop line choice shares the area highlight record, so clearing it drops
		// recordShowArea even when looplines is null.
		recordShowArea=null;
	}
	
	//清掉更多中的条件
	public void clearMoreCondition(){
		// The "more" group is house type, open date, area size, features, order, direct selling
		// and gift card type; type and price are left as they are.
		if(houseType != null){
			houseType.clear();
		}
		if(openDate != null){
			openDate.clear();
		}
		if(mianji != null){
			mianji.clear();
		}
		if(features != null){
			features.clear();
		}
		if(order != null){
			order.clear();
		}
		if(directSellingProject != null){
			directSellingProject.clear();
		}
		if(giftCardType != null){
			giftCardType.clear();
		}
		recordShowMore=null;
	}

	/**
	 * 构造查询参数
	 * @return
	 */
	public String getParam() {
		// Becomes true when any area, line, subway, type, price, house type, open date, size or
		// feature filter is appended; a non-default order later forces it back to false.
		boolean isSortId = false;
		// A new bean on every call, so the statistics always describe the last query built.
		filterBean = new BuildSearchFilterStatisticBean();
		StringBuilder buffer = new StringBuilder("");
		//地区
		if(area.isValid() && !TextUtils.isEmpty(area.getParam()) && !area.getId().equals("0") && !area.getName().equals("不限")){
			buffer.append("&"+area.getParam() + "=" +area.getId());
			filterBean.setDistrictId(area.getId());
			if(area.getSubContent() != null && area.getSubContent().isValid() && !TextUtils.isEmpty(area.getSubContent().getParam()) && !area.getSubContent().getId().equals("0")){
				buffer.append("&"+area.getSubContent().getParam() + "=" +area.getSubContent().getId());
				filterBean.setCircleIds(area.getSubContent().getId());
			}
			isSortId = true;
		}else if(area != null && area.getName().equals("附近") && area.getSubContent() != null && !TextUtils.isEmpty(area.getSubContent().getParam())){
			buffer.append("&" + area.getSubContent().getParam() + "=" + area.getSubContent().getId() + "&"
					            + "clongitude=" + LocationManager.getInstance(mContext).getLongitude()
                + "&clatitude=" + LocationManager.getInstance(mContext).getLatitude());
			filterBean.setCircleIds(area.getSubContent().getId());
			isSortId = true;
		}
		
		//路线
		if(looplines.isValid() && !TextUtils.isEmpty(looplines.getParam()) && !looplines.getId().equals("0") && !looplines.getName().equals("不限")){
			buffer.append("&"+looplines.getParam() + "=" +looplines.getId());
			// The id must parse as an integer or Integer.valueOf throws NumberFormatException; the
			// same holds for house type, open date, features, order, gift card and direct selling
			// ids below.
			filterBean.setSubway(Integer.valueOf(looplines.getId()));
			if(looplines.getSubContent() != null && looplines.getSubContent().isValid() && !TextUtils.isEmpty(looplines.getSubContent().getParam()) && !looplines.getSubContent().getId().equals("0")){
				buffer.append("&"+looplines.getSubContent().getParam() + "=" +looplines.getSubContent().getId()+"&stationLat="+looplines.getSubContent().getStationLat()+"&stationLon="+looplines.getSubContent().getStationLon());
				filterBean.setSubway_station(looplines.getSubContent().getId());
			}

			isSortId = true;
		}
		
		//地铁
		if(subway.isValid() && !TextUtils.isEmpty(subway.getParam()) && !subway.getId().equals("0") && !subway.getName().equals("不限")){
			buffer.append("&"+subway.getParam() + "=" +subway.getId());
			filterBean.setLoopline(subway.getId());
			isSortId = true;
		}
		
		//物业类别
		if(type.isValid() && !TextUtils.isEmpty(type.getParam()) && !type.getId().equals("0") && !type.getName().equals("不限")){
			buffer.append("&"+type.getParam() + "=" +type.getId());
			filterBean.setWuye(type.getId());
			isSortId = true;
		}
		
		//价格
		if(price.isValid() && !TextUtils.isEmpty(price.getParam()) && !price.getId().equals("0") && !price.getName().equals("不限")){
			// Price ids go through CommonUtils.getUTF8String both in the URL and in the bean,
			// while the area size below is converted only in the URL.
			buffer.append("&"+price.getParam() + "=" +CommonUtils.getUTF8String(price.getId()));
			filterBean.setPrice(CommonUtils.getUTF8String(price.getId()));
			isSortId = true;
		}
		
		//户型
		if(houseType.isValid() && !TextUtils.isEmpty(houseType.getParam()) && !houseType.getId().equals("0") && !houseType.getName().equals("不限")){
			buffer.append("&"+houseType.getParam() + "=" +houseType.getId());
			filterBean.setHuxing(Integer.valueOf(houseType.getId()));
			isSortId = true;
		}
		
		//开盘日期
		if(openDate.isValid() && !TextUtils.isEmpty(openDate.getParam()) && !openDate.getId().equals("0") && !openDate.getName().equals("不限")){
			buffer.append("&"+openDate.getParam() + "=" +openDate.getId());
			filterBean.setKaipan(Integer.valueOf(openDate.getId()));
			isSortId = true;
		}

		//面积
		if(mianji.isValid() && !TextUtils.isEmpty(mianji.getParam()) && !mianji.getId().equals("0") && !mianji.getName().equals("不限")){
			buffer.append("&"+mianji.getParam() + "=" +CommonUtils.getUTF8String(mianji.getId()));
			filterBean.setMianji(mianji.getId());
			isSortId = true;
		}
		
		//特色标签
		if(features.isValid() && !TextUtils.isEmpty(features.getParam()) && !features.getId().equals("0") && !features.getName().equals("不限")){
			buffer.append("&"+features.getParam() + "=" +features.getId());
			filterBean.setTese(Integer.valueOf(features.getId()));
			isSortId = true;
		}
		
		//排序标签
		if(order.isValid() && !TextUtils.isEmpty(order.getParam()) && !order.getId().equals("0") && !order.getName().equals("默认排序")){
			buffer.append("&"+order.getParam() + "=" +order.getId());
			filterBean.setSort(Integer.valueOf(order.getId()));
			// Because this runs after all the filters, a chosen order suppresses "&sortId=6"
			// whatever was selected before it.
			isSortId = false;
		}
		
		//优惠类别
		if(giftCardType.isValid() && !TextUtils.isEmpty(giftCardType.getParam()) && !giftCardType.getId().equals("0")){
			buffer.append("&"+giftCardType.getParam() + "=" + giftCardType.getId());
			filterBean.setSort(Integer.valueOf(giftCardType.getId()));
		}
		//直选
		if(directSellingProject.isValid() && !TextUtils.isEmpty(directSellingProject.getParam()) && !directSellingProject.getId().equals("0")){
			buffer.append("&"+directSellingProject.getParam() + "=" + directSellingProject.getId());
			filterBean.setSort(Integer.valueOf(directSellingProject.getId()));
		}

		// With no filter and no order the result is the empty string, since the buffer starts
		// empty.
		if(isSortId){
			buffer.append("&sortId=6");
			filterBean.setSort(6);
		}

		// Every pair starts with "&", so the caller appends the result to a URL that already holds
		// a query.
		return buffer.toString();
	}
	
	/**
	 * Returns the bean from the most recent getParam or getMapSearchParam call, or null before
	 * either has run.
	 */
	public BuildSearchFilterStatisticBean getFilterStatisticBean(){
		return filterBean;
	}
	
	/**
	 * 地图搜索的构造查询参数
	 * @return
	 */
	public String getMapSearchParam() {
		// Follows getParam step for step but never reads the subway field.
		boolean isSortId = false;
		StringBuilder buffer = new StringBuilder("");
		filterBean = new BuildSearchFilterStatisticBean();
		//地区
		if(area.isValid() && !TextUtils.isEmpty(area.getParam()) && !area.getId().equals("0") && !area.getName().equals("不限")){
			buffer.append("&"+area.getParam() + "=" +area.getId());
			filterBean.setDistrictId(area.getId());
			if(area.getSubContent() != null && area.getSubContent().isValid() && !TextUtils.isEmpty(area.getSubContent().getParam()) && !area.getSubContent().getId().equals("0")){
				buffer.append("&"+area.getSubContent().getParam() + "=" +area.getSubContent().getId());
				filterBean.setCircleIds(area.getSubContent().getId());
			}
			isSortId = true;
		}else if(area != null && area.getName().equals("附近") && area.getSubContent() != null && !TextUtils.isEmpty(area.getSubContent().getParam())){
			buffer.append("&" + area.getSubContent().getParam() + "=" + area.getSubContent().getId() + "&"
					            + "clongitude=" + LocationManager.getInstance(mContext).getLongitude()
                + "&clatitude=" + LocationManager.getInstance(mContext).getLatitude());
			filterBean.setCircleIds(area.getSubContent().getId());
			isSortId = true;
		}

		//路线
		if(looplines.isValid() && !TextUtils.isEmpty(looplines.getParam()) && !looplines.getId().equals("0") && !looplines.getName().equals("不限")){
			buffer.append("&"+looplines.getParam() + "=" +looplines.getId());
			filterBean.setSubway(Integer.valueOf(looplines.getId()));
			if(looplines.getSubContent() != null && looplines.getSubContent().isValid() && !TextUtils.isEmpty(looplines.getSubContent().getParam()) && !looplines.getSubContent().getId().equals("0")){
				buffer.append("&"+looplines.getSubContent().getParam() + "=" +looplines.getSubContent().getId()+"&stationLat="+looplines.getSubContent().getStationLat()+"&stationLon="+looplines.getSubContent().getStationLon());
				filterBean.setSubway_station(looplines.getSubContent().getId());
			}
			isSortId = true;
		}
		
		//物业类别
		if(type.isValid() && !TextUtils.isEmpty(type.getParam()) && !type.getId().equals("0") && !type.getName().equals("不限")){
			buffer.append("&"+type.getParam() + "=" +type.getId());
			filterBean.setWuye(type.getId());
			isSortId = true;
		}
		
		//价格
		if(price.isValid() && !TextUtils.isEmpty(price.getParam()) && !price.getId().equals("0") && !price.getName().equals("不限")){
			buffer.append("&"+price.getParam() + "=" +CommonUtils.getUTF8String(price.getId()));
			filterBean.setPrice(CommonUtils.getUTF8String(price.getId()));
			isSortId = true;
		}
		
		//户型
		if(houseType.isValid() && !TextUtils.isEmpty(houseType.getParam()) && !houseType.getId().equals("0") && !houseType.getName().equals("不限")){
			buffer.append("&"+houseType.getParam() + "=" +houseType.getId());
			filterBean.setHuxing(Integer.valueOf(houseType.getId()));
			isSortId = true;
		}
		
		//开盘日期
		if(openDate.isValid() && !TextUtils.isEmpty(openDate.getParam()) && !openDate.getId().equals("0") && !openDate.getName().equals("不限")){
			buffer.append("&"+openDate.getParam() + "=" +openDate.getId());
			filterBean.setKaipan(Integer.valueOf(openDate.getId()));
			isSortId = true;
		}

		//面积
		if(mianji.isValid() && !TextUtils.isEmpty(mianji.getParam()) && !mianji.getId().equals("0") && !mianji.getName().equals("不限")){
			buffer.append("&"+mianji.getParam() + "=" +CommonUtils.getUTF8String(mianji.getId()));
			filterBean.setMianji(mianji.getId());
			isSortId = true;
		}
		
		//特色标签
		if(features.isValid() && !TextUtils.isEmpty(features.getParam()) && !features.getId().equals("0") && !features.getName().equals("不限")){
			buffer.append("&"+features.getParam() + "=" +features.getId());
			filterBean.setTese(Integer.valueOf(features.getId()));
			isSortId = true;
		}
		
		//排序标签
		if(order.isValid() && !TextUtils.isEmpty(order.getParam()) && !order.getId().equals("0") && !order.getName().equals("默认排序")){
			buffer.append("&"+order.getParam() + "=" +order.getId());
			filterBean.setSort(Integer.valueOf(order.getId()));
			isSortId = false;
		}
		
		//优惠类别
		if(giftCardType.isValid() && !TextUtils.isEmpty(giftCardType.getParam()) && !giftCardType.getId().equals("0")){
			buffer.append("&"+giftCardType.getParam() + "=" + giftCardType.getId());
			filterBean.setSort(Integer.valueOf(giftCardType.getId()));
		}
		//直选
		if(directSellingProject.isValid() && !TextUtils.isEmpty(directSellingProject.getParam()) && !directSellingProject.getId().equals("0")){
			buffer.append("&"+directSellingProject.getParam() + "=" + directSellingProject.getId());
			filterBean.setSort(Integer.valueOf(directSellingProject.getId()));
		}
		
			
		// Only the URL gets "&sortId=6" here; the bean keeps whatever sort value the order, gift
		// card or direct selling steps set.
		if(isSortId){
			buffer.append("&sortId=6");
		}
		
		return buffer.toString();
	}

	public SearchSelectContent getArea() {
		return area;
	}
	
	/**
	 * 判断是否有搜索条件
	 * @return
	 */
	public boolean checkMapSearchParam(){
		// Answers whether an area or loop line filter passes the same tests the query builders
		// use; subway, type, price and the "more" group are not looked at.
		boolean exist=false;
		StringBuilder buffer = new StringBuilder("");
		//地区
		if(area.isValid() && !TextUtils.isEmpty(area.getParam()) && !area.getId().equals("0") && !area.getName().equals("不限")){
			buffer.append("&"+area.getParam() + "=" +area.getId());
			if(area.getSubContent() != null && area.getSubContent().isValid() && !TextUtils.isEmpty(area.getSubContent().getParam()) && !area.getSubContent().getId().equals("0")){
				buffer.append("&"+area.getSubContent().getParam() + "=" +area.getSubContent().getId());
			}
			exist = true;
		}
		
		//路线
		if(looplines.isValid() && !TextUtils.isEmpty(looplines.getParam()) && !looplines.getId().equals("0") && !looplines.getName().equals("不限")){
			// The station test has no effect on the result; a valid line alone sets exist.
			if(looplines.getSubContent() != null && looplines.getSubContent().isValid() && !TextUtils.isEmpty(looplines.getSubContent().getParam()) && !looplines.getSubContent().getId().equals("0")){
			}
			exist = true;
		}
		
		return exist;
	}

	/**
	 * Copies only id, name and param, so an earlier sub content stays on area until
	 * setAreaSubContent or clearAreaSubContent replaces it.
	 */
	public void setArea(SearchSelectContent marea) {
		area.setId(marea.getId());
		area.setName(marea.getName());
		area.setParam(marea.getParam());
		
		// Area, loop line and subway are alternative ways to pick a location, so choosing an area
		// drops the other two.
		if(looplines != null){
			looplines.clear();
		}
		if(subway != null){
			subway.clear();
		}
	}
	/**
	 * Expected after setArea. showContent is given area while it still holds the passed sub
	 * content; when the area is "不限" the sub content is then swapped for an empty one, so no
	 * circle id is sent.
	 */
	public void setAreaSubContent(SearchSelectContent subContent){
		area.setSubContent(subContent);
		showContent.setSearchContent(area);
		if(area.getName().equals("不限")){
			SearchSelectContent ss=new SearchSelectContent();
			area.setSubContent(ss);
		}
	}

	public void clearAreaSubContent(){
		area.clearSubContent();
	}

	public SearchSelectContent getLoopLines() {
		return looplines;
	}

	/**
	 * Choosing a loop line clears area and subway in the same way setArea clears the other two.
	 */
	public void setLoopLines(SearchSelectContent mLoopLines) {
		looplines.setId(mLoopLines.getId());
		looplines.setName(mLoopLines.getName());
		looplines.setParam(mLoopLines.getParam());

		if(area != null){
			area.clear();
		}
		if(subway != null){
			subway.clear();
		}
	}

	public void setLoopLinesSubContent(SearchSelectContent subContent){
		looplines.setSubContent(subContent);
		showContent.setSearchContent(looplines);
		if(looplines.getName().equals("不限")){
			SearchSelectContent ss=new SearchSelectContent();
			looplines.setSubContent(ss);
		}
	}

	public SearchSelectContent getSubWays() {
		return subway;
	}

	/**
	 * Unlike setArea and setLoopLines, this also hands the choice to showContent right away,
	 * passing the argument rather than the copy kept in subway.
	 */
	public void setSubWays(SearchSelectContent mSubWay) {
		subway.setId(mSubWay.getId());
		subway.setName(mSubWay.getName());
		subway.setParam(mSubWay.getParam());

		if(area != null){
			area.clear();
		}
		if(looplines != null){
			looplines.clear();
		}

		showContent.setSearchContent(mSubWay);
	}

	public SearchSelectContent getType() {
		return type;
	}

	/**
	 * Type and price update showContent on every set; house type, open date, size, features,
	 * order, gift card and direct selling setters do not touch it.
	 */
	public void setType(SearchSelectContent mtype) {
		type.setId(mtype.getId());
		type.setName(mtype.getName());
		type.setParam(mtype.getParam());

		showContent.setSearchContent(type);
	}

	public SearchSelectContent getPrice() {
		return price;
	}

	public void setPrice(SearchSelectContent mprice) {
		price.setId(mprice.getId());
		price.setName(mprice.getName());
		price.setParam(mprice.getParam());
    
		showContent.setSearchContent(price);
	}

	public SearchSelectContent getHouseType() {
		return houseType;
	}

	public void setHouseType(SearchSelectContent mhouseType) {
		houseType.setId(mhouseType.getId());
		houseType.setName(mhouseType.getName());
		houseType.setParam(mhouseType.getParam());
	}

	public SearchSelectContent getOpenDate() {
		return openDate;
	}

	public void setOpenDate(SearchSelectContent mopenDate) {
		openDate.setId(mopenDate.getId());
		openDate.setName(mopenDate.getName());
		openDate.setParam(mopenDate.getParam());
	}

	public SearchSelectContent getMianJi() {
		return mianji;
	}

	public void setMianJi(SearchSelectContent mMianJi) {
		mianji.setId(mMianJi.getId());
		mianji.setName(mMianJi.getName());
		mianji.setParam(mMianJi.getParam());
	}

	public SearchSelectContent getFeatures() {
		return features;
	}

	public void setFeatures(SearchSelectContent mfeatures) {
		features.setId(mfeatures.getId());
		features.setName(mfeatures.getName());
		features.setParam(mfeatures.getParam());
	}

	public SearchSelectContent getOrder() {
		return order;
	}

	public void setOrder(SearchSelectContent morder) {
		order.setId(morder.getId());
		order.setName(morder.getName());
		order.setParam(morder.getParam());
	}
	
	public SearchSelectContent getGiftCardType() {
		return giftCardType;
	}

	public void setGiftCardType(SearchSelectContent giftCardType) {
		this.giftCardType.setId(giftCardType.getId());
		this.giftCardType.setName(giftCardType.getName());
		this.giftCardType.setParam(giftCardType.getParam());
	}

	public SearchSelectContent getDirectSellingProject() {
		return directSellingProject;
	}

	public void setDirectSellingProject(SearchSelectContent directSellingProject) {
		this.directSellingProject.setId(directSellingProject.getId());
		this.directSellingProject.setName(directSellingProject.getName());
		this.directSellingProject.setParam(directSellingProject.getParam());
	}

	//选中的区域高亮
	private String recordShowArea;
	//选中的分类高亮
	private String recordShowType;
	//选中的价格条件高亮
	private String recordShowPrice;
	//选中的更多高亮
	private String recordShowMore;

	public String getRecordShowArea() {
		return recordShowArea;
	}

	public void setRecordShowArea(String recordShowArea) {
		this.recordShowArea = recordShowArea;
	}

	public String getRecordShowType() {
		return recordShowType;
	}

	public void setRecordShowType(String recordShowType) {
		this.recordShowType = recordShowType;
	}

	public String getRecordShowPrice() {
		return recordShowPrice;
	}

	public void setRecordShowPrice(String recordShowPrice) {
		this.recordShowPrice = recordShowPrice;
	}

	public String getRecordShowMore() {
		return recordShowMore;
	}

	public void setRecordShowMore(String recordShowMore) {
		this.recordShowMore = recordShowMore;
	}

	@Override
	public String toString() {
		// Prints only names; area and looplines must hold a sub content or the getSubContent()
		// call throws NullPointerException, and the loop line is printed under the subway labels.
		return "SearchSelectModelData:  " +
				"area={"+area.getName()+"}" + ";subArea={"+area.getSubContent().getName() +"}"+
		    	";type={"+type.getName()+"}" +
		    	";price={"+price.getName()+"}"  +
		    	";subway={"+looplines.getName() + "}" +
		    	";subSubway={"+looplines.getSubContent().getName()+"}" +
		    	";houseType={"+houseType.getName()+"}" +
		    	";openDate={"+openDate.getName()+"}" +
		    	";features={"+features.getName()+"}" +
		    	";mianji={"+mianji.getName()+"}";
	}
}
