/*
 * Keeps the user's current search filter choices, one SearchSelectContent slot per filter, and
 * turns them into query-string fragments. Setters copy id, name and param into the existing slot
 * objects. Area, loop lines and subway exclude each other, because each of their setters clears
 * the other two. getParam walks the slots in a fixed order, appends "&param=id" for each real
 * selection and fills a fresh BuildSearchFilterStatisticBean, which getFilterStatisticBean returns
 * afterwards; getMapSearchParam builds the same string without the bean. showContent tracks the
 * label for some selections, and the recordShow strings hold display text that the clear methods
 * reset.
 */
package com.sohu.focus.apartment.model;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.focus.apartment.model.build.BuildSearchFilterStatisticBean;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;

import java.io.Serializable;

/**
 * selector中所有select的基类
 * 
 * @Package com.sohu.focus.apartment.model
 */
public class SearchSelectModel implements Serializable {

	private static final long serialVersionUID = 6039958057104619426L;

	/**
	 * Label for the latest area, loop line, subway, type or price choice; the other setters leave
	 * it alone.
	 */
	private SearchContent showContent = new SearchContent();

	private SearchSelectContent area = new SearchSelectContent();

	private SearchSelectContent looplines = new SearchSelectContent();

	private SearchSelectContent type = new SearchSelectContent();

	private SearchSelectContent price = new SearchSelectContent();

	private SearchSelectContent houseType = new SearchSelectContent();

	private SearchSelectContent openDate = new SearchSelectContent();

	private SearchSelectContent features = new SearchSelectContent();
	
	private SearchSelectContent order = new SearchSelectContent();
	
	/**
	 * Transient, so Java serialization does not carry it. It is used only to reach LocationManager
	 * for the "附近" coordinates.
	 */
	private transient Context mContext;

	private SearchSelectContent subway;

	private SearchSelectContent mianji;

	/**
	 * Display strings kept for the filter bars. They change only through their setters and the
	 * clear methods.
	 */
	private String recordShowArea;
	private String recordShowType;
	private String recordShowPrice;
	private String recordShowMore;
	/**
	 * Rebuilt by every getParam call and not serialized; it is null until getParam first runs.
	 */
	private transient BuildSearchFilterStatisticBean filterBean;
	
	public SearchSelectModel(Context context) {
		mContext = context;
		subway = new SearchSelectContent();
		mianji = new SearchSelectContent();
	}

	public SearchContent getShowContent() {
		return showContent;
	}

	public void setShowContent(SearchContent showContent) {
		this.showContent = showContent;
	}
	
	/**
	 * Resets every slot, but area gets id "0" and name "区域" rather than being left blank. The id
	 * "0" is what makes getParam skip it.
	 */
	public void clear(){
		if(showContent != null)
			showContent.clear();
		if(area != null){
			area.clear();
			area.setId("0");
			area.setName("区域");
		}
		if(looplines != null){
			looplines.clear();
		}
		if(type != null)
			type.clear();
		if(price != null)
			price.clear();
		if(houseType != null)
			houseType.clear();
		if(openDate !=null)
			openDate.clear();
		if(features != null)
			features.clear();
		if(order != null)
			order.clear();
		if(subway != null){
			subway.clear();
		}
		if (mianji != null) {
			mianji.clear();
		}

		recordShowArea = null;
		recordShowType = null;
		recordShowPrice = null;
		recordShowMore = null;
	}


	/**
	 * Clears the whole location group (area, loop lines, subway) and the shown label, but leaves
	 * the recordShow strings as they are.
	 */
	public void clearArea() {
		if (showContent != null)
			showContent.clear();
		if (area != null) {
			area.clear();
			area.setId("0");
			area.setName("区域");
		}
		if(looplines != null){
			looplines.clear();
		}
		if (subway != null) {
			subway.clear();
		}
	}

	/**
	 * Resets only the area slot and its record text; loop lines and subway keep their selection.
	 */
	public void clearAreaCondition() {
		if (area != null) {
			area.clear();
			area.setId("0");
			area.setName("区域");
			recordShowArea = null;
		}
	}

	/**
	 * Loop lines share recordShowArea with area, so it is nulled here even when looplines is null.
	 */
	public void clearLoopLineCondition() {
		if (looplines != null) {
			looplines.clear();
		}
		recordShowArea = null;
	}

	/**
	 * Resets the slots grouped under "more" (house type, open date, mianji, features, order) and
	 * their record text, leaving location, type and price intact.
	 */
	public void clearMoreCondition() {
		if (houseType != null) {
			houseType.clear();
		}
		if (openDate != null) {
			openDate.clear();
		}
		if (mianji != null) {
			mianji.clear();
		}
		if (features != null) {
			features.clear();
		}
		if (order != null) {
			order.clear();
		}

		recordShowMore = null;
	}
	/**
	 * Returns "" when nothing is selected; otherwise the string starts with "&" so callers can
	 * append it to a query. A slot counts as selected when isValid holds, its param is non-empty,
	 * its id is not "0" and its name is not "不限". A sub-selection is added only under a selected
	 * parent. For example, area param d id 12 with sub param c id 5 and nothing else yields
	 * "&d=12&c=5&sortId=6".
	 */
	public String getParam(){
		// Any selected filter sets this so that "&sortId=6" is added. The order slot is checked
		// last and sets it back to false, so an explicit order wins over the default 6.
		boolean isSortId = false;
		// A new bean on each call, so values from an earlier call cannot carry over.
		filterBean = new BuildSearchFilterStatisticBean();
		StringBuilder sb = new StringBuilder("");
		if(area.isValid()&&TextUtils.isEmpty(area.getParam())==false&&!area.getId().equals("0")&&!area.getName().equals("不限")){
			sb.append("&"+area.getParam()+"="+area.getId());
			filterBean.setDistrictId(area.getId());
			if(area.getSubContent()!=null&&area.getSubContent().isValid()&&TextUtils.isEmpty(area.getSubContent().getParam())==false&&!area.getSubContent().getId().equals("0")){
				sb.append("&"+area.getSubContent().getParam()+"="+area.getSubContent().getId());
				filterBean.setCircleIds(area.getSubContent().getId());
			}
			isSortId = true;
		}else if(area !=null && area.getName().equals("附近")){
			if(area.getSubContent()!=null&&TextUtils.isEmpty(area.getSubContent().getParam())==false){
				sb.append("&"+area.getSubContent().getParam()+"="+ area.getSubContent().getId() 
						+ "&clongitude=" + LocationManager.getInstance(mContext).getLongitude()
						+ "&clatitude=" + LocationManager.getInstance(mContext).getLatitude()
						);
				filterBean.setCircleIds(area.getSubContent().getId());
				isSortId = true;
			}
		}

		if(looplines.isValid()&&TextUtils.isEmpty(looplines.getParam())==false&&!looplines.getId().equals("0")&&!looplines.getName().equals("不限")){
			sb.append("&"+looplines.getParam()+"="+looplines.getId());
			// Integer.valueOf throws NumberFormatException on non-numeric text, so the loop line,
			// house type, open date, features and order ids must be numeric for the method to
			// return.
			filterBean.setSubway(Integer.valueOf(looplines.getId()));
			if(looplines.getSubContent()!=null&&looplines.getSubContent().isValid()&&TextUtils.isEmpty(looplines.getSubContent().getParam())==false&&!looplines.getSubContent().getId().equals("0")){
				// A station selection also carries its stationLat and stationLon.
				sb.append("&"+looplines.getSubContent().getParam()+"="+looplines.getSubContent().getId()+"&stationLat="+looplines.getSubContent().getStationLat()+"&stationLon="+looplines.getSubContent().getStationLon());
				filterBean.setSubway_station(looplines.getSubContent().getId());
			}
			isSortId = true;
		}
		
		if(subway.isValid()&&TextUtils.isEmpty(subway.getParam())==false&&!subway.getId().equals("0")&&!subway.getName().equals("不限")){
			sb.append("&"+subway.getParam()+"="+subway.getId());
			filterBean.setLoopline(subway.getId());
			isSortId = true;
		}
		
		if(type.isValid()&&TextUtils.isEmpty(type.getParam())==false&&!type.getId().equals("0")&&!type.getName().equals("不限")){
			sb.append("&"+type.getParam()+"="+type.getId());
			filterBean.setWuye(type.getId());
			isSortId = true;;
		}
		if(price.isValid()&&TextUtils.isEmpty(price.getParam())==false&&!price.getId().equals("0")&&!price.getName().equals("不限")){
			// Price and mianji ids pass through UrlUtils.getUTF8String before joining the query.
			// The bean stores the converted price but the raw mianji id.
			sb.append("&"+price.getParam()+"="+UrlUtils.getUTF8String(price.getId()));
			filterBean.setPrice(UrlUtils.getUTF8String(price.getId()));
			isSortId = true;
		}
		if(houseType.isValid()&&TextUtils.isEmpty(houseType.getParam())==false&&!houseType.getId().equals("0")&&!houseType.getName().equals("不限")){
			sb.append("&"+houseType.getParam()+"="+houseType.getId());
			filterBean.setHuxing(Integer.valueOf(houseType.getId()));
			isSortId = true;
		}
		if(openDate.isValid()&&TextUtils.isEmpty(openDate.getParam())==false&&!openDate.getId().equals("0")&&!openDate.getName().equals("不限")){
			sb.append("&"+openDate.getParam()+"="+openDate.getId());
			filterBean.setKaipan(Integer.valueOf(openDate.getId()));
			isSortId = true;
		}
		if(mianji.isValid()&&TextUtils.isEmpty(mianji.getParam())==false&&!mianji.getId().equals("0")&&!mianji.getName().equals("不限")){
			sb.append("&"+mianji.getParam()+"="+UrlUtils.getUTF8String(mianji.getId()));
			filterBean.setMianji(mianji.getId());
			isSortId = true;
		}
		if(features.isValid()&&TextUtils.isEmpty(features.getParam())==false&&!features.getId().equals("0")&&!features.getName().equals("不限")){
			sb.append("&"+features.getParam()+"="+features.getId());
			filterBean.setTese(Integer.valueOf(features.getId()));
			isSortId = true;
		}
		// Order is skipped when its name is "默认排序" rather than "不限". When it is set, its id
		// becomes the bean's sort and cancels the default sortId.
		if(order.isValid()&&TextUtils.isEmpty(order.getParam())==false&&!order.getId().equals("0")&&!order.getName().equals("默认排序")){
			sb.append("&"+order.getParam()+"="+order.getId());
			filterBean.setSort(Integer.valueOf(order.getId()));
			isSortId = false;
		}
		// For example, price alone gives sort 6 and appends "&sortId=6"; price plus an order with
		// id 3 gives sort 3 and no sortId.
		if(isSortId){
			sb.append("&sortId=6");
			filterBean.setSort(6);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the bean from the latest getParam call, so call getParam first; getMapSearchParam
	 * does not update it.
	 */
	public BuildSearchFilterStatisticBean getFilterStatisticBean(){
		return this.filterBean;
	}

	/**
	 * Uses the same slot tests, the same order and the same sortId rule as getParam, but it fills
	 * no statistics bean and never includes the subway slot.
	 */
	public String getMapSearchParam(){
		boolean isSortId = false;
		StringBuilder sb = new StringBuilder("");
		if(area.isValid()&&TextUtils.isEmpty(area.getParam())==false&&!area.getId().equals("0")&&!area.getName().equals("不限")){
			sb.append("&"+area.getParam()+"="+area.getId());
			if(area.getSubContent()!=null&&area.getSubContent().isValid()&&TextUtils.isEmpty(area.getSubContent().getParam())==false&&!area.getSubContent().getId().equals("0")){
				sb.append("&"+area.getSubContent().getParam()+"="+area.getSubContent().getId());
			}
			isSortId = true;
		}else if(area !=null && area.getName().equals("附近")){
			if(area.getSubContent() != null && TextUtils.isEmpty(area.getSubContent().getParam())==false ){
				sb.append("&" + area.getSubContent().getParam() + "=" + area.getSubContent().getId() 
						+ "&clongitude=" + LocationManager.getInstance(mContext).getLongitude()
						+ "&clatitude=" + LocationManager.getInstance(mContext).getLatitude()
						);
				isSortId = true;
			}
		}
		
		if(looplines.isValid()&&TextUtils.isEmpty(looplines.getParam())==false&&!looplines.getId().equals("0")&&!looplines.getName().equals("不限")){
			sb.append("&"+looplines.getParam()+"="+looplines.getId());
			if(looplines.getSubContent()!=null&&looplines.getSubContent().isValid()&&TextUtils.isEmpty(looplines.getSubContent().getParam())==false&&!looplines.getSubContent().getId().equals("0")){
				sb.append("&"+looplines.getSubContent().getParam()+"="+looplines.getSubContent().getId()+"&stationLat="+looplines.getSubContent().getStationLat()+"&stationLon="+looplines.getSubContent().getStationLon());
			}
			isSortId = true;
		}
				
		if(type.isValid()&&TextUtils.isEmpty(type.getParam())==false&&!type.getId().equals("0")&&!type.getName().equals("不限")){
			sb.append("&"+type.getParam()+"="+type.getId());
			isSortId = true;;
		}
		if(price.isValid()&&TextUtils.isEmpty(price.getParam())==false&&!price.getId().equals("0")&&!price.getName().equals("不限")){
			sb.append("&"+price.getParam()+"="+UrlUtils.getUTF8String(price.getId()));
			isSortId = true;
		}
		if(houseType.isValid()&&TextUtils.isEmpty(houseType.getParam())==false&&!houseType.getId().equals("0")&&!houseType.getName().equals("不限")){
			sb.append("&"+houseType.getParam()+"="+houseType.getId());
			isSortId = true;
		}
		if(openDate.isValid()&&TextUtils.isEmpty(openDate.getParam())==false&&!openDate.getId().equals("0")&&!openDate.getName().equals("不限")){
			sb.append("&"+openDate.getParam()+"="+openDate.getId());
			isSortId = true;
		}
		if(mianji.isValid()&&TextUtils.isEmpty(mianji.getParam())==false&&!mianji.getId().equals("0")&&!mianji.getName().equals("不限")){
			sb.append("&"+mianji.getParam()+"="+UrlUtils.getUTF8String(mianji.getId()));
			isSortId = true;
		}
		if(features.isValid()&&TextUtils.isEmpty(features.getParam())==false&&!features.getId().equals("0")&&!features.getName().equals("不限")){
			sb.append("&"+features.getParam()+"="+features.getId());
			isSortId = true;
		}
		if(order.isValid()&&TextUtils.isEmpty(order.getParam())==false&&!order.getId().equals("0")&&!order.getName().equals("默认排序")){
			sb.append("&"+order.getParam()+"="+order.getId());
			isSortId = false;
		}
		if(isSortId){
			sb.append("&sortId=6");
		}
		
		return sb.toString();
	}

	public SearchSelectContent getArea() {
		return area;
	}
	
	/**
	 * True when area or loop lines passes the same selected test that getParam uses. Subway and
	 * the "附近" case do not count.
	 */
	public boolean checkMapSearchParam(){
		boolean isValidParam = false;
		StringBuilder sb = new StringBuilder("");
		if(area.isValid()&&TextUtils.isEmpty(area.getParam())==false&&!area.getId().equals("0")&&!area.getName().equals("不限")){
			sb.append("&"+area.getParam()+"="+area.getId());
			if(area.getSubContent()!=null&&area.getSubContent().isValid()&&TextUtils.isEmpty(area.getSubContent().getParam())==false&&!area.getSubContent().getId().equals("0")){
				sb.append("&"+area.getSubContent().getParam()+"="+area.getSubContent().getId());
			}
			isValidParam = true;
		}

		if(looplines.isValid()&&TextUtils.isEmpty(looplines.getParam())==false&&!looplines.getId().equals("0")&&!looplines.getName().equals("不限")){
			if(looplines.getSubContent()!=null&&looplines.getSubContent().isValid()&&TextUtils.isEmpty(looplines.getSubContent().getParam())==false&&!looplines.getSubContent().getId().equals("0")){

			}
			isValidParam = true;
		}
		return isValidParam;
	}
	/**
	 * Copies id, name and param into the existing area object and leaves its sub-selection as it
	 * was. It clears loop lines and subway so only one location mode stays active; the label is
	 * refreshed later by setAreaSubContent.
	 */
	public void setArea(SearchSelectContent marea) {
		area.setId(marea.getId());
		area.setName(marea.getName());
		area.setParam(marea.getParam());
		if(looplines != null){
			looplines.clear();
		}
		if (subway != null) {
			subway.clear();
		}
	}
	/**
	 * Stores the given object itself and refreshes the label. For a "不限" area it then swaps in an
	 * empty sub, so getParam ignores any sub choice; SearchContent already drops the sub in that
	 * case.
	 */
	public void setAreaSubContent(SearchSelectContent subArea) {
		area.setSubContent(subArea);
		showContent.setSearchContent(area);
		if(area.getName().equals("不限")){
			SearchSelectContent subContent = new SearchSelectContent();
			area.setSubContent(subContent);
		}
	}
	public void clearAreaSubContent(){
		area.clearSubContent();
	}
	public SearchSelectContent getLoopLines() {
		return looplines;
	}

	/**
	 * Mirrors setArea: copies the fields, then clears area and subway.
	 */
	public void setLoopLines(SearchSelectContent mLoopLines) {
		this.looplines.setId(mLoopLines.getId());
		this.looplines.setName(mLoopLines.getName());
		this.looplines.setParam(mLoopLines.getParam());
		if(area != null){
			area.clear();
		}
		if (subway != null) {
			subway.clear();
		}
	}
	/**
	 * Follows the same rule as setAreaSubContent: a "不限" loop line ends with an empty
	 * sub-selection.
	 */
	public void setLoopLinesSubContent(SearchSelectContent subLoopLines) {
		this.looplines.setSubContent(subLoopLines);
		showContent.setSearchContent(looplines);
		if(looplines.getName().equals("不限")){
			SearchSelectContent subContent = new SearchSelectContent();
			looplines.setSubContent(subContent);
		}
	}
	
	public SearchSelectContent getSubWays(){
		return this.subway;
	}
	/**
	 * Clears area and loop lines. Unlike setArea and setLoopLines, it refreshes the label here,
	 * from the argument rather than the copied slot.
	 */
	public void setSubWays(SearchSelectContent mSubWay) {
		this.subway.setId(mSubWay.getId());
		this.subway.setName(mSubWay.getName());
		this.subway.setParam(mSubWay.getParam());

		if (area != null) {
			area.clear();
		}
		if (looplines != null) {
			looplines.clear();
		}
		showContent.setSearchContent(mSubWay);
	}
	public SearchSelectContent getType() {
		return type;
	}

	/**
	 * The type and price setters refresh showContent; the houseType, openDate, mianji, features
	 * and order setters below do not.
	 */
	public void setType(SearchSelectContent mtype) {
		this.type.setId(mtype.getId());
		this.type.setName(mtype.getName());
		this.type.setParam(mtype.getParam());
		showContent.setSearchContent(type);
	}

	public SearchSelectContent getPrice() {
		return price;
	}

	public void setPrice(SearchSelectContent mprice) {
		this.price.setId(mprice.getId());
		this.price.setName(mprice.getName());
		this.price.setParam(mprice.getParam());
		showContent.setSearchContent(price);
	}

	public SearchSelectContent getHouseType() {
		return houseType;
	}

	public void setHouseType(SearchSelectContent mhouseType) {
		this.houseType.setId(mhouseType.getId());
		this.houseType.setName(mhouseType.getName());
		this.houseType.setParam(mhouseType.getParam());
	}

	public SearchSelectContent getOpenDate() {
		return openDate;
	}

	public void setOpenDate(SearchSelectContent mopenDate) {
		this.openDate.setId(mopenDate.getId());
		this.openDate.setName(mopenDate.getName());
		this.openDate.setParam(mopenDate.getParam());
	}

	public SearchSelectContent getMianJi() {
		return mianji;
	}

	public void setMianJi(SearchSelectContent mMianJi) {
		this.mianji.setId(mMianJi.getId());
		this.mianji.setName(mMianJi.getName());
		this.mianji.setParam(mMianJi.getParam());
	}
	
	public SearchSelectContent getFeatures() {
		return features;
	}

	public void setFeatures(SearchSelectContent mfeatures) {
		this.features.setId(mfeatures.getId());
		this.features.setName(mfeatures.getName());
		this.features.setParam(mfeatures.getParam());
	}
	
	public SearchSelectContent getOrder() {
		return order;
	}

	public void setOrder(SearchSelectContent morder) {
		this.order.setId(morder.getId());
		this.order.setName(morder.getName());
		this.order.setParam(morder.getParam());
	}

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
		// Reads the area and loop line sub-selections directly. The "subway" label shows
		// looplines, and neither the subway slot nor order is listed.
		return "SearchSelectModelData: "
				+ " area={" + area.getName()
				+ "};subArea={" + area.getSubContent().getName()
				+ "};type={" + type.getName()
				+ "};price={" + price.getName()
				+ "};subway={" +looplines.getName()
				+ "};subSubway={" + looplines.getSubContent().getName()
				+ "};houseType={" + houseType.getName()
				+ "};openDate={" + openDate.getName()
				+ "};features={" + features.getName()
				+ "};mianji={" + mianji.getName()
				+ "}";
	}
	
}
