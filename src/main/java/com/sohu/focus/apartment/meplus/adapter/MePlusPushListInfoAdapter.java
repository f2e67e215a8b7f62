/*
 * Builds push-message rows whose layout depends on the adapter's initType, and within initType 103
 * also on a promotion type derived from each push. getView creates a fresh PushBoxListItem on
 * every call, feeding it the fields that kind needs plus a button label computed by getButtonType.
 * Those labels come from comparing the push's date against midnight of the previous day and
 * checking the read flag. setRead updates the read flag on items in place and then redraws the
 * list.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.meplus.model.PushUnit;
import com.sohu.focus.apartment.widget.business.PushBoxListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MePlusPushListInfoAdapter extends MePlusBaseAdapter<PushUnit.Push> {

	/**
	 * This field is set only by the two-argument constructor. The one-argument constructor leaves
	 * it null and initType at 0, and no branch of getView matches 0.
	 */
	private Context mContext;
	private int initType;

	public MePlusPushListInfoAdapter(Context context) {
		super(context);
	}

	public MePlusPushListInfoAdapter(Context context, int initType) {
		super(context);
		mContext = context;
		this.initType = initType;
	}

	@Override
	public long getItemId(int position) {
		// An empty list or an out-of-range position returns 0 instead of throwing.
		return (mListData != null
				&& mListData.size() > 0
				&& position < mListData.size()) ? mListData
				.get(position).getItemId() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, and a new item view is built for every call.
		final PushUnit.Push push = mListData.get(position);
		//判断消息类别
		final int pType = getPromotionType(push);

		PushBoxListItem holder = null; 
		// Types 101, 102, 104 and 105 each fill a different set of builder fields, while 104 and
		// 105 are built the same way. Type 103 is split further by the promotion type.
		if(initType == 101){
			holder = new PushBoxListItem.Builder(mContext, isEdited, mListener)
			.setDeleted(push.isDeleted())
			.setInitType(initType)
			.setPromotionType(pType)
			.setTitle(push.getMainTitle())
			.setTip(push.getSubTitle())
			.setIcon(push.getPicUrl())
			.setLookDate(push.getActiveDate())
			.setPosition(position)
			.setListData(mListData, mDeleteData)
			.setButtonType(getButtonType(push,initType,pType),push.isReaded())
			.create();
		}else if(initType == 102){
			holder = new PushBoxListItem.Builder(mContext,isEdited, mListener)
			.setDeleted(push.isDeleted())
			.setInitType(initType)
			.setPromotionType(pType)
			.setTitle(push.getTitle())
			.setTip("")
			.setIcon(push.getPicUrl())
			.setBTBuildName(push.getBuildName())
			.setBTPrice(push.getPriceDesc())
			.setListData(mListData, mDeleteData)
			.setBTDate(getFormatDate(push.getCreateTime()))
			.setPosition(position)
			.setButtonType(getButtonType(push,initType,pType),push.isReaded())
			.create();
		}else if(initType == 104){
			holder = new PushBoxListItem.Builder(mContext,isEdited, mListener)
			.setDeleted(push.isDeleted())
			.setInitType(initType)
			.setPromotionType(pType)
			.setTitle(push.getTitle())
			.setIcon(push.getPicUrl())
			.setSPContent(push.getSummary())
			.setListData(mListData, mDeleteData)
			.setSPDate(getFormatDate(push.getCreateTime()))
			.setPosition(position)
			.setButtonType(getButtonType(push,initType,pType),push.isReaded())
			.create();
		}else if (initType == 105) {
			holder = new PushBoxListItem.Builder(mContext,isEdited, mListener)
			.setDeleted(push.isDeleted())
			.setInitType(initType)
			.setPromotionType(pType)
			.setTitle(push.getTitle())
			.setIcon(push.getPicUrl())
			.setSPContent(push.getSummary())
			.setListData(mListData, mDeleteData)
			.setSPDate(getFormatDate(push.getCreateTime()))
			.setPosition(position)
			.setButtonType(getButtonType(push,initType,pType),push.isReaded())
			.create();
		}else if(initType == 103){

			//pType = 107是精华专题
			if(pType == 106){
				holder = new PushBoxListItem.Builder(mContext, isEdited, mListener)
				.setDeleted(push.isDeleted())
				.setInitType(initType)
				.setPromotionType(pType)
				.setTitle(push.getTitle())
				.setIcon(push.getPicUrl())
				.setPosition(position)
				.setListData(mListData, mDeleteData)
				.setBTBuildName(push.getBuildName())
				.setBTPrice("结束时间："+getFormatDate(push.getActiveEnd()))
				.setBTDate(getFormatDate(push.getCreateTime()))
				.setButtonType(getButtonType(push,initType,pType),push.isReaded())
				.create();

			}else if(pType == 107){
				holder = new PushBoxListItem.Builder(mContext, isEdited, mListener)
				.setDeleted(push.isDeleted())
				.setInitType(initType)
				.setPromotionType(pType)
				.setTitle(push.getMainTitle())
				.setIcon(push.getPicUrl())
				.setPosition(position)
				.setListData(mListData, mDeleteData)
				.setSPContent(push.getSubTitle())
				.setSPDate(push.getActiveDate())
				.setButtonType(getButtonType(push,initType,pType),push.isReaded())
				.create();

			}
		}
		// Any case that built no item gets an empty placeholder view. This covers an unknown
		// initType, and also initType 103 when the promotion type is 0.
		return holder != null ? holder : new View(parent.getContext());
	}

	/**
	 * Every item whose id matches is marked read, so duplicates are all updated, and the list is
	 * redrawn even when nothing matched.
	 */
	public void setRead(int id) {
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).getId() == id) {
				mListData.get(i).setReaded(true);
			}
		}
		refreshView();
	}

	/**
	 * A push type of 13 maps to 106, a type of 6 maps to 107, and every other type maps to 0.
	 */
	private int getPromotionType(PushUnit.Push push){
		return  
		push.getType() == 13 ? 106 : 
			push.getType() == 6  ? 107 : 0;
	}

	/**
	 * Type 101, and type 103 with promotion 107, take the label from the activity date string.
	 * Type 103 with promotion 106 takes it from the end timestamp, and 103 with any other
	 * promotion gets an empty label. Every other initType gets the pending label only while
	 * unread.
	 */
	private String getButtonType(PushUnit.Push push,int initType,int promotionType){
		//看房
		if(initType == 101){
			return getLookButtonType(push.getActiveDate(),push.isReaded());
		}else if(initType == 103){
			//活动专题
			if(promotionType == 106){
				return getPromotionButonType(push.getActiveEnd(),push.isReaded());
			}else if(promotionType == 107){
				//精华专题
				return getLookButtonType(push.getActiveDate(),push.isReaded());
			}else{
				return "";
			}
		}else {
			return push.isReaded() ?  "" : "待查看";
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getFormatDate(long time){
		// The millisecond time is formatted as a "yyyy-MM-dd" string using the device's default
		// time zone.
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}


	@SuppressLint("SimpleDateFormat")
	private String getPromotionButonType(long time,boolean isReaded){
		String promotion = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// A time of 0 means no end time, which gives an empty label.
		if(time ==0){
			promotion = "";
		}else{
			// Formatting to "yyyy-MM-dd" and parsing back drops the time of day. For example,
			// 15:30 on some day becomes 00:00 of that day before the comparison.
			String str = format.format(time);
			Date date = null;
			try {
				date = format.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			promotion = isToday(date,isReaded);
		}
		return promotion;
	}

	@SuppressLint("SimpleDateFormat")
	private String getLookButtonType(String str,boolean isReaded){
		String formatType = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// A null or empty date string gives an empty label, and so does a string that fails to
		// parse as "yyyy-MM-dd".
		if(str == null || "".equals(str)){
			formatType = "";
		}else{
			Date date = null;
			try {
				date = format.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			formatType = date == null ? "" : isToday(date,isReaded);
		}
		return formatType;
	}

	/**
	 * The result depends only on the yesterday calendar, which holds the previous day's date with
	 * hours, minutes and seconds set to zero. A date two days back yields the ended label, and
	 * today's date yields the pending label when unread or an empty string when read.
	 */
	private String isToday(Date date,boolean isReaded){
		Calendar calendar = Calendar.getInstance();

		//获取今天零点
		Calendar now = Calendar.getInstance();
		now.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		now.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		now.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);

		//获取昨天日期
		Calendar yesterday = Calendar.getInstance();
		yesterday.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		yesterday.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// If the day of the month is 1, this gives 0, and the lenient Calendar rolls it back to
		// the last day of the previous month.
		yesterday.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)-1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);

		calendar.setTime(date);

		if(calendar.before(yesterday)){
			return "已结束";
		}else if(calendar.after(yesterday) && !isReaded){
			return "待查看";
		}else{
			return "";
		}
	}

}
