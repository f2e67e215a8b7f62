/*
 * Builds a home-page list that interleaves recommended buildings, a house-viewing tour, buying
 * guides and news items in a fixed order, optionally led by one operation slot. Each row uses one
 * shared layout, and taps go to detail screens or a phone call. The model-taking constructor
 * copies the lists out of the recommendation model and runs setPositionData once. That method
 * gives each row position a type name in positionMap and puts the item itself in projectMap,
 * guideMap or newsMap. getCount caps each list at the number of slots that order can fill and
 * caches the total for getView, which resets the recycled row and dispatches to one of four
 * set...Layout methods. Each of those attaches an OnClickEvent whose int type selects what onClick
 * launches.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.home.model.HomeRecommendListModel;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.news.view.NewsDetailActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.web.HomeOperateWebActivity;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The generic element type and the inherited listData are not read by getCount or getView; rows
 * come only from the home-page lists and maps held below.
 */
public class HomeNewDirectListAdapter extends ApartmentBaseAdapter<BuildSearchModel.BuildSearchData> {
	/**
	 * Prefix passed to the refer service on guide taps and to CallPhoneUtil in makeCall; it stays
	 * "sy" unless the three-argument constructor replaces it.
	 */
	private String source="sy";
	private ArrayList<HomeRecommendListModel.HomeGuideListItem>guideList;
	private ArrayList<HomeRecommendListModel.HomeHouseLookingListItem>houseLookingList;
	private ArrayList<HomeRecommendListModel.HomeNewsListItem>newsList;
	private ArrayList<HomeRecommendListModel.HomeProjectListItem> projectList;
	private HomeRecommendListModel.HomeOprationItem operation;
	/**
	 * Maps row position to the simple class name of the item type shown there; getView compares it
	 * with the model classes' simple names, so a position with no entry keeps the reset row
	 * getView prepares.
	 */
	private HashMap<Integer, String> positionMap;
    /**
     * Position-keyed items for guide, news and project rows, filled together with positionMap;
     * tour rows need no map because getView always shows the first tour.
     */
    private HashMap<Integer,HomeRecommendListModel.HomeGuideListItem> guideMap;
    private HashMap<Integer,HomeRecommendListModel.HomeNewsListItem> newsMap;
    private HashMap<Integer,HomeRecommendListModel.HomeProjectListItem> projectMap;
    /**
     * Read cursors into newsList and guideList; they advance only inside setPositionData, which
     * the constructor runs once, and are never reset.
     */
    private int newsIndex=0;
    private int guideIndex=0;
    /**
     * Set by getCount and read by getView to hide the divider under the last row, so it reflects
     * the list only after getCount has run.
     */
    private int totalSize;
	/**
	 * Fixed slot order: operation, project 0, tour, project 1, guide, project 2, news, projects 3
	 * and 4, guide, projects 5 and 6, news, project 7, news, projects 8 to 10. A slot whose source
	 * is missing or too short is skipped and later slots move up, so positions stay contiguous
	 * from 0. Example: no operation, 3 projects, 1 guide, no tours or news gives 0 project 0, 1
	 * project 1, 2 guide 0, 3 project 2.
	 */
	private void setPositionData(){
		int position=0;
		// When present, the operation always takes position 0, which is why getView tests position
		// 0 only together with operation != null.
		if (operation!=null){
			positionMap.put(position,operation.getClass().getSimpleName());
			position++;
		}
		if (CommonUtils.notEmpty(projectList)){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(0));
			position++;
		}
		// Only the first tour gets a slot, and only its type name is recorded here.
		if (CommonUtils.notEmpty(houseLookingList)&&houseLookingList.size()>0){
			positionMap.put(position,houseLookingList.get(0).getClass().getSimpleName());
			position++;
		}
        // Every project slot records the name of element 0 because all entries share one type; the
        // item actually shown in this slot is index 1, stored in projectMap.
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>1){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(1));
			position++;
		}
        // guideIndex is 0 here, so this takes the first guide and leaves the cursor at 1 for the
        // second guide slot.
        if (CommonUtils.notEmpty(guideList)&&guideList.size()>0){
			positionMap.put(position,guideList.get(0).getClass().getSimpleName());
			guideMap.put(position,guideList.get(guideIndex));
			guideIndex++;
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>2){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(2));
			position++;
		}
        if (CommonUtils.notEmpty(newsList)&&newsList.size()>0){
			positionMap.put(position,newsList.get(0).getClass().getSimpleName());
			newsMap.put(position,newsList.get(newsIndex));
			newsIndex++;
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>3){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(3));
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>4){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(4));
			position++;
		}
        // Second guide slot, filled only when a second guide exists (guideIndex 1 < size).
        if (CommonUtils.notEmpty(guideList)&&guideList.size()>0&&guideIndex<guideList.size()){
			positionMap.put(position,guideList.get(0).getClass().getSimpleName());
			guideMap.put(position,guideList.get(guideIndex));
			guideIndex++;
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>5){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(5));
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>6){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(6));
			position++;
		}
        // The index check caps news at three slots; with two news items this slot takes index 1,
        // and the next news slot is skipped because newsIndex has reached 2.
        if (CommonUtils.notEmpty(newsList)&&newsList.size()>0&&newsIndex<newsList.size()){
			positionMap.put(position,newsList.get(0).getClass().getSimpleName());
			newsMap.put(position,newsList.get(newsIndex));
			newsIndex++;
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>7){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(7));
			position++;
		}
        if (CommonUtils.notEmpty(newsList)&&newsList.size()>0&&newsIndex<newsList.size()){
			positionMap.put(position,newsList.get(0).getClass().getSimpleName());
			newsMap.put(position,newsList.get(newsIndex));
			newsIndex++;
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>8){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(8));
			position++;
		}
        if (CommonUtils.notEmpty(projectList)&&projectList.size()>9){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(9));
			position++;
		}
		// Index 10 is the last slot, so at most 11 projects are placed; position is not advanced
		// since nothing follows.
		if (CommonUtils.notEmpty(projectList)&&projectList.size()>10){
			positionMap.put(position,projectList.get(0).getClass().getSimpleName());
			projectMap.put(position,projectList.get(10));
		}
	}
	/**
	 * Leaves the lists, maps and operation unset; the ishaveAd flag is not read.
	 */
	public HomeNewDirectListAdapter(Context context,boolean ishaveAd) {
		super(context);
		
	}
	/**
	 * Dereferences homeRecommend.getData() five times, so the model and its data must be non-null;
	 * the slot layout is built once here and not again.
	 */
	public HomeNewDirectListAdapter(Context context,HomeRecommendListModel homeRecommend) {
		super(context);
		guideList=homeRecommend.getData().getGuideList();
		houseLookingList=homeRecommend.getData().getHouseLookingList();
		newsList=homeRecommend.getData().getNewsList();
		projectList=homeRecommend.getData().getProjectList();
		operation=homeRecommend.getData().getOperation();
		positionMap=new HashMap<>();
		guideMap=new HashMap<>();
		newsMap=new HashMap<>();
		projectMap=new HashMap<>();
		setPositionData();
	}
	/**
	 * Same as the two-argument constructor, then replaces the source prefix later used in onClick
	 * and makeCall.
	 */
	public HomeNewDirectListAdapter(Context context,HomeRecommendListModel homeRecommend, String source) {
		this(context, homeRecommend);
		this.source=source;
	}
	@Override
	public void clear() {
		listData.clear();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		int size = 0;
		if (operation!=null){
			size++;
		}
		if (CommonUtils.notEmpty(guideList)){
			 if (guideList.size()<=2){
				 size+=guideList.size();
			 }else {
				 size+=2;
			 }
		 }
		if (CommonUtils.notEmpty(houseLookingList)){
			 if (houseLookingList.size()<=1){
				 size+=houseLookingList.size();
			 }else {
				 size+=1;
			 }
		 }
		if (CommonUtils.notEmpty(newsList)){
			 if (newsList.size()<=3){
				 size+=newsList.size();
			 }else {
				 size+=3;
			 }
		 }
		if (CommonUtils.notEmpty(projectList)){
			 if (projectList.size()<=11){
				 size+=projectList.size();
			 }else {
				 size+=11;
			 }
		 }
		// Cached for the last-row divider check in getView.
		totalSize=size;
		return size ;
	}

	private OnSearchBuildClickListener onSearchBuildClickListener;

	public void setSearchBuildListener(OnSearchBuildClickListener onSearchBuildClickListener) {
		this.onSearchBuildClickListener = onSearchBuildClickListener;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_list, null);
		}
		ImageView oprationImg = (ImageView) convertView.findViewById(R.id.img_operation);
		LinearLayout buildList = (LinearLayout) convertView.findViewById(R.id.build_list);
		ImageView buildImg = (ImageView) convertView.findViewById(R.id.build_img);
		buildImg.setImageResource(R.drawable.logo_detail_page_top_default);
		// The divider shows under every row except the last; with totalSize 16 it is hidden only
		// at position 15.
		if (totalSize>0&&position != totalSize-1) {
			convertView.findViewById(R.id.item_line).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.item_line).setVisibility(View.GONE);
		}
		LinearLayout buildCententText = (LinearLayout) convertView.findViewById(R.id.build_centent_text);
		LinearLayout buildOtherText = (LinearLayout) convertView.findViewById(R.id.build_other_text);
		// A recycled view may still carry an image ad's or another row type's visibility, so both
		// text blocks and the ad image are hidden and the build list is shown again before any
		// layout method runs.
		buildCententText.setVisibility(View.GONE);
		buildOtherText.setVisibility(View.GONE);
		oprationImg.setVisibility(View.GONE);
		buildList.setVisibility(View.VISIBLE);
		// operation.getData() is cast according to the type string: "1" expects a HomeImageItem
		// and "2" to "5" the matching list item class, so a mismatch throws ClassCastException;
		// any other type leaves the reset row.
		if (operation!=null&&position==0){
			if ("1".equals(operation.getType())){
				//图片广告
				oprationImg.setVisibility(View.VISIBLE);
				buildList.setVisibility(View.GONE);
				// Image ads show only the picture, and a tap sends its link to a type-0 event.
				String pic = ((HomeRecommendListModel.HomeImageItem)operation.getData()).getPic();
				RequestLoader.getInstance().displayImage(pic, oprationImg, ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, pic, null);
				oprationImg.setOnClickListener(new OnClickEvent(((HomeRecommendListModel.HomeImageItem)operation.getData()).getLink(),  0));
			}else if ("2".equals(operation.getType())){
				//楼盘推荐
				setBuildLayout(convertView, (HomeRecommendListModel.HomeProjectListItem) operation.getData());
			}else if ("3".equals(operation.getType())){
				//看房团
				setHouseLookLayout(convertView, (HomeRecommendListModel.HomeHouseLookingListItem) operation.getData(),position);
			}else if ("4".equals(operation.getType())){
				//资讯数据
                setNewsLayout(convertView, (HomeRecommendListModel.HomeNewsListItem) operation.getData());
			}else if ("5".equals(operation.getType())){
				//导购
				setGuideLayout(convertView, (HomeRecommendListModel.HomeGuideListItem) operation.getData());
			}
		}else {
			// A position with no entry, or a type without a stored item, matches no branch and
			// keeps the reset row.
			String className = positionMap.get(position);
			if (CommonUtils.notEmpty(className)&&className.equals(HomeRecommendListModel.HomeProjectListItem.class.getSimpleName())){
               if (projectMap.containsKey(position)){
				   setBuildLayout(convertView, projectMap.get(position));
			   }
			}else if (CommonUtils.notEmpty(className)&&className.equals(HomeRecommendListModel.HomeGuideListItem.class.getSimpleName())){
				if (guideMap.containsKey(position)){
					setGuideLayout(convertView, guideMap.get(position));
				}
			}else if (CommonUtils.notEmpty(className)&&className.equals(HomeRecommendListModel.HomeNewsListItem.class.getSimpleName())){
				if (newsMap.containsKey(position)){
					setNewsLayout(convertView, newsMap.get(position));
				}
			}else if (CommonUtils.notEmpty(className)&&className.equals(HomeRecommendListModel.HomeHouseLookingListItem.class.getSimpleName())){
				// Tour rows always show the first tour, matching the single tour slot
				// setPositionData creates.
				setHouseLookLayout(convertView, houseLookingList.get(0),position);
			}
		}
        return convertView;
	}

	/**
	 * Fills the secondary text block for a tour, using as its thumbnail a map image built from the
	 * tour's project coordinates. The row opens the tour detail (type 2); the call button gets a
	 * type-5 listener but stays hidden.
	 */
	private void setHouseLookLayout(View convertView, HomeRecommendListModel.HomeHouseLookingListItem houseLookingListItem ,int position){
		convertView.findViewById(R.id.build_centent_text).setVisibility(View.GONE);
		convertView.findViewById(R.id.build_other_text).setVisibility(View.VISIBLE);
		get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
		//房图  , 首先生成一个房图链接，
		((ImageView)convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_detail_page_top_default);
		convertView.setOnClickListener(new OnClickEvent(houseLookingListItem, 2));

		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

		if (CommonUtils.notEmpty(houseLookingListItem.getZebraProjectList())) {
			for (HomeRecommendListModel.HomeHouseLookLineItem item : houseLookingListItem.getZebraProjectList()){
				// Projects missing either coordinate are skipped; the rest are parsed with
				// Double.valueOf, which throws NumberFormatException on text that is not a number.
				if (!CommonUtils.notEmpty(item.getLat()) || !CommonUtils.notEmpty(item.getLng())) {
					continue;
				}
				LatLng latLng = new LatLng(Double.valueOf(item.getLat()), Double.valueOf(item.getLng()));
				latLngs.add(latLng);
			}
		}
		// The map image is requested at the thumbnail's 110 by 81 dp size converted to pixels.
		int imageWidth = ScreenUtil.dip2px(mContext, 110);
		int imageHeight = ScreenUtil.dip2px(mContext, 81);
		String url = MapUrlUtils.getMapUrl(imageWidth, imageHeight, latLngs);

		RequestLoader.getInstance().displayImage(url,
				((ImageView)convertView.findViewById(R.id.build_img)),
				ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default,
				url, null);
		//路线名称
		TextView buildOtherName = (TextView) convertView.findViewById(R.id.build_other_name);
		buildOtherName.setMaxLines(2);
		buildOtherName.setText(houseLookingListItem.getTitle());
		ImageView callToSaleHouse = (ImageView) convertView.findViewById(R.id.other_call_to_sale_house);
		callToSaleHouse.setOnClickListener(new OnClickEvent(houseLookingListItem, 5));
		callToSaleHouse.setVisibility(View.GONE);
		//路线描述
		TextView	buildOtherDescription = (TextView) convertView.findViewById(R.id.build_other_description);
		buildOtherDescription.setText(houseLookingListItem.getLineDesc() );
		//项目描述
		TextView buildOtherAddress = (TextView) convertView.findViewById(R.id.build_other_address);
		buildOtherAddress.setVisibility(View.GONE);
		//类型
		TextView buildOtherType = (TextView) convertView.findViewById(R.id.build_other_type);
		buildOtherType.setText("看房团");
		//设置点击事件  只是路线的详情
		convertView.setOnClickListener(new OnClickEvent(houseLookingListItem, 2));
	}
	/**
	 * Fills the secondary text block for a guide with its picture, two-line title, summary and
	 * tags, hides the badge, ad image and call button, and opens the guide page on tap (type 3).
	 */
	private void setGuideLayout(View convertView, HomeRecommendListModel.HomeGuideListItem guideListItem){
		convertView.findViewById(R.id.build_centent_text).setVisibility(View.GONE);
		convertView.findViewById(R.id.build_other_text).setVisibility(View.VISIBLE);
		get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
		((ImageView)convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_detail_page_top_default);
		//楼盘缩略图 导购tag字段
		RequestLoader.getInstance().displayImage(
				guideListItem.getPicUrl(),
				((ImageView)convertView.findViewById(R.id.build_img)),
				ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
				guideListItem.getPicUrl(), null);
		TextView buildOtherName = (TextView) convertView.findViewById(R.id.build_other_name);
		buildOtherName.setMaxLines(2);
		buildOtherName.setText(guideListItem.getTitle());
		ImageView callToSaleHouse = (ImageView) convertView.findViewById(R.id.other_call_to_sale_house);
		callToSaleHouse.setVisibility(View.GONE);
		TextView	buildOtherDescription = (TextView) convertView.findViewById(R.id.build_other_description);
		buildOtherDescription.setText(guideListItem.getSummary());
		TextView buildOtherAddress = (TextView) convertView.findViewById(R.id.build_other_address);
		buildOtherAddress.setVisibility(View.GONE);
		//获取标签
		ArrayList<String> listType  =guideListItem.getTags();
		// Tags are joined with single spaces, so ["A","B","C"] becomes "A B C"; an empty or
		// missing list sets empty text.
		if (CommonUtils.notEmpty(listType)) {
			String typeStr = "";
			for (String str : listType) {
				if (typeStr.equals("")) {
					typeStr = str;
				} else {
					typeStr += " " + str;
				}
			}
			buildOtherAddress.setText(typeStr);
		} else {
			buildOtherAddress.setText("");
		}
		TextView buildOtherType = (TextView) convertView.findViewById(R.id.build_other_type);
		buildOtherType.setText("导购");
		convertView.setOnClickListener(new OnClickEvent(guideListItem, 3));
	}
	/**
	 * Fills the main text block for a building: picture, name, sale or rent badge, call button,
	 * first project type, district and circle, and price. Up to four tags are then fitted left to
	 * right into the remaining width, and the row opens the building detail (type 1).
	 */
	private void setBuildLayout(View convertView, HomeRecommendListModel.HomeProjectListItem homeProjectListItem){
		convertView.findViewById(R.id.build_centent_text).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.build_other_text).setVisibility(View.GONE);
		((ImageView)convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_detail_page_top_default);
		//楼盘缩略图
		RequestLoader.getInstance().displayImage(
				homeProjectListItem.getPicUrl(),
				((ImageView)convertView.findViewById(R.id.build_img)),
				ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
				homeProjectListItem.getPicUrl(), null);
		//楼盘名称
		TextView buildName = (TextView)convertView.findViewById(R.id.build_name);
        buildName.setText(homeProjectListItem.getProjName());

		//楼盘出售状态
		get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
		// Sale status takes precedence; rent status is consulted only when sale status is empty,
		// and the badge is hidden only when both are empty.
		if (!TextUtils.isEmpty(homeProjectListItem.getSaleStatus())){
			if (homeProjectListItem.getSaleStatus().equals("43")){
                //正在热销
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);

			}else if (homeProjectListItem.getSaleStatus().equals("44")){
                //已经售罄
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
			}else if (homeProjectListItem.getSaleStatus().equals("42")){
                //待售
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
			}
		}else if (TextUtils.isEmpty(homeProjectListItem.getSaleStatus())&&!TextUtils.isEmpty(homeProjectListItem.getRentStatus())){
			//出租状态
			if (homeProjectListItem.getRentStatus().equals("238")) {
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
			} else if (homeProjectListItem.getRentStatus().equals("239")) {
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
			} else if (homeProjectListItem.getRentStatus().equals("240")) {
				((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
			}
		}else {
			get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		}
		// The button is visible only when a phone prefix exists, but its type-5 listener is
		// attached either way, so a reused view always carries the current project.
		ImageView callToSaleHouse = (ImageView) convertView.findViewById(R.id.call_to_sale_house);
		if (CommonUtils.notEmpty(homeProjectListItem.getPhonrPrefix())){
			callToSaleHouse.setVisibility(View.VISIBLE);
		}else {
			callToSaleHouse.setVisibility(View.GONE);
		}
		callToSaleHouse.setOnClickListener(new OnClickEvent(homeProjectListItem, 5));

		//项目类型，只显示第一个
		TextView	buildDescription = (TextView)convertView.findViewById(R.id.build_description);
		ArrayList<String> listType  =homeProjectListItem.getProjTypeDescs();
		if (CommonUtils.notEmpty(listType)) {
			String typeStr = "";
			// Only index 0 passes the i < 1 test, so ["A","B"] shows "A".
			for (int i = 0; i < listType.size(); i++) {
				if (i < 1) {
					if (typeStr.equals("")) {
						typeStr = listType.get(i);
					} else {
						typeStr += " " + listType.get(i);
					}
				}
			}
			buildDescription.setText(typeStr);
		} else {
			buildDescription.setText("");
		}
		//区域 位置
		TextView buildAddress = (TextView)convertView.findViewById(R.id.build_address);
        buildAddress.setText(homeProjectListItem.getDistrictName()+" "+homeProjectListItem.getCircleName());
		//楼盘均价
		TextView buildPrice = (TextView)convertView.findViewById(R.id.build_price);
		buildPrice.setText(homeProjectListItem.getPriceDesc());

		TextView buildLookHouse = (TextView)convertView.findViewById(R.id.build_look_house);

		// 标签依次占用剩余宽度，放不下的标签隐藏
		int width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 24) -ScreenUtil.dip2px(mContext, 10)-ScreenUtil.dip2px(mContext, 110);
		int surplusWidth =width;
		if(CommonUtils.notEmpty(homeProjectListItem.getKftDate())){
			int  num = homeProjectListItem.getKftDate().length();
			// Each tag's width is estimated as characters times 11 sp, plus 2 px, plus 6 sp. The
			// tag shows only if that estimate is strictly below the remaining width, which then
			// shrinks by the estimate plus a 5 dp gap. Example with 11 sp = 33 px, 6 sp = 18 px
			// and 5 dp = 15 px: a 4-character tag costs 132 + 2 + 18 = 152, so 400 px left becomes
			// 233. Tags are tried in the order viewing date, red packet, discount, direct-sale,
			// and a shorter later tag may still fit after one is hidden.
			int thisWidth = num * ScreenUtil.sp2px(mContext, 11) +2+ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth>(thisWidth)){
				buildLookHouse.setVisibility(View.VISIBLE);
				buildLookHouse.setText(homeProjectListItem.getKftDate());
				surplusWidth=surplusWidth-(thisWidth)-ScreenUtil.dip2px(mContext, 5);
			}else {
				buildLookHouse.setVisibility(View.GONE);
			}
		}else {
			buildLookHouse.setVisibility(View.GONE);
		}
		//红包标签
		if (CommonUtils.notEmpty(homeProjectListItem.getRedPacketTag())){
			// When the red-packet tag fits, it also reveals build_ad_img.
			int  num = homeProjectListItem.getRedPacketTag().length();
            int thisWidth = num * ScreenUtil.sp2px(mContext, 11) +2+ScreenUtil.sp2px(mContext, 6);
            if (surplusWidth>(thisWidth)){
				get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
				get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
				((TextView)get(convertView, R.id.build_red_packet)).setText(homeProjectListItem.getRedPacketTag());
				surplusWidth=surplusWidth-(thisWidth)-ScreenUtil.dip2px(mContext, 5);
			}else {
				get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
			}
		}else {
			get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
			get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
		}
		//优惠标签
		if(CommonUtils.isEmpty(homeProjectListItem.getDiscountTag())){
			get(convertView, R.id.build_discount).setVisibility(View.GONE);
		}else{
			int  num = homeProjectListItem.getDiscountTag().length();
			int thisWidth = num * ScreenUtil.sp2px(mContext, 11) +2+ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth>(thisWidth)){
				get(convertView, R.id.build_discount).setVisibility(View.VISIBLE);
				String discount = homeProjectListItem.getDiscountTag();
				((TextView)get(convertView, R.id.build_discount)).setText(discount);
				surplusWidth=surplusWidth-(thisWidth)-ScreenUtil.dip2px(mContext, 5);
			}else {
				get(convertView, R.id.build_discount).setVisibility(View.GONE);
			}
		}
		// This is the last tag tried, so the remaining width is not reduced after it.
		if (CommonUtils.notEmpty(homeProjectListItem.getZhixiaoTag())){
			int  num = homeProjectListItem.getZhixiaoTag().length();
			int thisWidth = num * ScreenUtil.sp2px(mContext, 11) +2+ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth>(thisWidth)){
				get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
				((TextView)get(convertView, R.id.build_focus_sale)).setText(homeProjectListItem.getZhixiaoTag());
			}else {
				get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
			}
		}else {
			get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
		}
		//点击监听
		convertView.setOnClickListener(new OnClickEvent(homeProjectListItem, 1));
	}
	/**
	 * Fills the secondary text block for a news item with its picture, two-line title and summary,
	 * hides the badge, ad image, call button and address line, and opens the article on tap (type
	 * 4).
	 */
	private void setNewsLayout(View convertView, HomeRecommendListModel.HomeNewsListItem homeNewsListItem){
		convertView.findViewById(R.id.build_centent_text).setVisibility(View.GONE);
		convertView.findViewById(R.id.build_other_text).setVisibility(View.VISIBLE);
		get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
		((ImageView)convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_detail_page_top_default);
		//资讯缩略图，资讯没有tag字段
		RequestLoader.getInstance().displayImage(
				homeNewsListItem.getPicUrl(),
				((ImageView)convertView.findViewById(R.id.build_img)),
				ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
				homeNewsListItem.getPicUrl(), null);
		TextView buildOtherName = (TextView) convertView.findViewById(R.id.build_other_name);
		buildOtherName.setMaxLines(2);
		buildOtherName.setText(homeNewsListItem.getTitle());
		ImageView callToSaleHouse = (ImageView) convertView.findViewById(R.id.other_call_to_sale_house);
		callToSaleHouse.setVisibility(View.GONE);
		TextView	buildOtherDescription = (TextView) convertView.findViewById(R.id.build_other_description);
		buildOtherDescription.setText(homeNewsListItem.getSummary()  );
		TextView buildOtherAddress = (TextView) convertView.findViewById(R.id.build_other_address);
		buildOtherAddress.setVisibility(View.GONE);
		TextView buildOtherType = (TextView) convertView.findViewById(R.id.build_other_type);
		buildOtherType.setText("要闻");
		convertView.setOnClickListener(new OnClickEvent(homeNewsListItem, 4));

	}

	/**
	 * Each constructor stores one payload plus the action type. onClick reads only the payload
	 * matching the type (0 link, 1 project, 2 tour, 3 guide, 4 news, 5 call), so a payload paired
	 * with another type's code leaves the field it needs null.
	 */
	public class OnClickEvent implements View.OnClickListener {
		private HomeRecommendListModel.HomeProjectListItem projectData;
		private HomeRecommendListModel.HomeHouseLookingListItem houseLookData;
		private HomeRecommendListModel.HomeGuideListItem guideData;
		private HomeRecommendListModel.HomeNewsListItem newsData;
		private String url;
		private int type;

		public OnClickEvent(HomeRecommendListModel.HomeProjectListItem projectData, int type) {
			this.projectData = projectData;
			this.type = type;
		}
		public OnClickEvent(HomeRecommendListModel.HomeHouseLookingListItem houseLookData, int type) {
			this.houseLookData = houseLookData;
			this.type = type;
		}
		public OnClickEvent(HomeRecommendListModel.HomeGuideListItem guideData, int type) {
			this.guideData = guideData;
			this.type = type;
		}
		public OnClickEvent(HomeRecommendListModel.HomeNewsListItem newsData, int type) {
			this.newsData = newsData;
			this.type = type;
		}
		public OnClickEvent(String url, int type) {
			this.url = url;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Every branch except the call logs a MobclickAgent event before starting its screen.
			if (type==0){
				MobclickAgent.onEvent(mContext, "综合运营位700");
				BizIntent oprationIntent=new BizIntent(mContext, HomeOperateWebActivity.class);
				oprationIntent.putExtra("url", url);
				oprationIntent.putExtra("title", "活动页面");
				mContext.startActivity(oprationIntent);
			}else if(type == 1){
				MobclickAgent.onEvent(mContext, "楼盘推荐700");
				//楼盘
				BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
				intent.putExtra("group_id", projectData.getGroupId());
				intent.putExtra("city_id", projectData.getCityId());
				// The building detail is opened by group and city id, with an empty build_id.
				intent.putExtra("build_id", "");
				mContext.startActivity(intent);
			}else if (type == 2) {
				MobclickAgent.onEvent(mContext, "看房团推荐700");
				//看房团
				BizIntent detailIntent =new BizIntent(mContext, HouseShowDetailActivity.class);
				detailIntent.putExtra("city_id", houseLookData.getCityId());
				detailIntent.putExtra("house_show_lineId", houseLookData.getLineId());
				detailIntent.putExtra("houseshowlist_title", houseLookData.getTitle());
				mContext.startActivity(detailIntent);
			}else if (type == 3) {
				MobclickAgent.onEvent(mContext, "导购推荐700");
				//导购
				Intent guideIntent=new Intent(mContext, GuideWebViewActivity.class);
				// The guide page receives a URL built from the guide id plus the id itself, and
				// the refer service is started with source + "-dgxq" just before the activity
				// starts.
				guideIntent.putExtra("extra_detail_url",UrlUtils.getGuideUrl(guideData.getGuideId()));
				guideIntent.putExtra("promotion_id",  guideData.getGuideId());
				ApartmentApplication.getInstance().startReferService(source+"-dgxq");
				mContext.startActivity(guideIntent);
			}else if (type == 4){
				MobclickAgent.onEvent(mContext, "资讯推荐700");
				//资讯
				BizIntent detailIntent=new BizIntent(mContext, NewsDetailActivity.class);
				detailIntent.putExtra("news_id", newsData.getNewsId());
				detailIntent.putExtra("news_title", newsData.getTitle() );
				// The picture extra is added only when the news item has a picture URL.
				if(!TextUtils.isEmpty(newsData.getPicUrl())){
					detailIntent.putExtra("news_pic", newsData.getPicUrl());
				}
				mContext.startActivity(detailIntent);
			}else if(type == 5){
				//拨打电话
				if (projectData!=null){
					// Project events call with the project's own phone and prefix; the project
					// payload is checked first, so the tour branch runs only for events built from
					// a tour.
					makeCall(
							projectData.getCityId(),//城市id
							"",//楼盘id
							projectData.getPhone(),//电话
							projectData.getPhonrPrefix(), //电话前缀
							projectData.getGroupId());
				}else {
					// Tour calls use a fixed prefix and no phone number, with the group id of the
					// tour's first project, or an empty id when the tour lists none.
					String groupId="";
                   if (CommonUtils.notEmpty(houseLookData.getZebraProjectList())){
					   groupId=houseLookData.getZebraProjectList().get(0).getGroupId();
				   }
					makeCall(
							houseLookData.getCityId(),//cityId
							"",//楼盘id
							"",//手机号
							"10109009",//电话前缀
							groupId);
				}
			}
		}
	}

	/**
	 * 拨打电话
	 *
	 * @param cityId
	 * @param buildId
	 * @param phone
	 * @param phonePrefix
	 * @param groupId
	 */
	protected void makeCall(String cityId,String buildId, String phone, String phonePrefix,String groupId) {
		// Forwards to CallPhoneUtil with the arguments reordered and this adapter's source
		// appended; being protected, it can be overridden by a subclass.
		CallPhoneUtil.callPhone(mContext, phonePrefix, phone, buildId, cityId, groupId, source);
	}

}
