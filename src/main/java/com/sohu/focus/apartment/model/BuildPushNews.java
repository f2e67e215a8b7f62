/*
 * Carries one push message about a building, bound from JSON by Jackson, and turns it into display
 * text. The numeric type code drives getPushListInfo, which picks a string resource by position
 * and appends a field for some codes. getPushNotificationInfo always builds the same sentence
 * around the building name. isRead is a flag that PushNews counts for its unread total, and
 * isMatch compares the string fields to tell whether two messages are the same.
 */
package com.sohu.focus.apartment.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.R;

import java.io.Serializable;

/**
 * 消息推送楼盘信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildPushNews implements Serializable{
	private static final long serialVersionUID = 3167319529151547025L;
	/**
	 * Starting these fields as "" instead of null lets isMatch call equals on fields the JSON did
	 * not supply.
	 */
	private String buildid = "";
	private String buildname = "";
	private String cityid = "";
	private String type = "";
	private String infoname = "";
	private String phone400 = "";
	private String buildpricedescription = "";
	private String timestamp = "";
	private String infoid = "";
	private String[] pics;
	private String num;

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Starts false and changes only through setRead; PushNews.getUnreadCount counts the entries
	 * where it is still false.
	 */
	private boolean isRead = false;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhone400() {
		return phone400;
	}

	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getInfoname() {
		return infoname;
	}

	public void setInfoname(String infoname) {
		this.infoname = infoname;
	}

	public String getBuildid() {
		return buildid;
	}

	public void setBuildid(String buildid) {
		this.buildid = buildid;
	}

	public String getBuildname() {
		return buildname;
	}

	public void setBuildname(String buildname) {
		this.buildname = buildname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBuildpricedescription() {
		return buildpricedescription;
	}

	public void setBuildpricedescription(String buildpricedescription) {
		this.buildpricedescription = buildpricedescription;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 获取列表
	 * @param context
	 * @return
	 */
	public String getPushListInfo(Context context) {
		// Array positions 0 to 7 line up with type codes 1 to 8, so the code minus one is the
		// index.
		int[] resid = new int[]{ R.string.push_news_price, // 1
				R.string.push_news_price_description, // 2
				R.string.push_news_open_date, // 3
				R.string.push_news_details, // 4
				R.string.push_news_dynamic, // 5
				R.string.push_news_main_pic, // 6
				R.string.push_news_pic, // 7
				R.string.push_news_phone // 8
		};
			// Type "5" gives index 4, the dynamic-news title. A non-numeric type throws
			// NumberFormatException, and a code outside 1 to 8 throws
			// ArrayIndexOutOfBoundsException on the next line.
			int type_index = Integer.parseInt(type) - 1;
		String title = context.getString(resid[type_index]);
		StringBuilder info = new StringBuilder(title);

		// Only codes 1, 5 and 8 add data after the title: the price description, then "<br>" plus
		// the info name, then the phone400 number. Every other code returns the title alone.
		switch (Integer.parseInt(type)) {
		case 1:
			info.append(buildpricedescription);
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			info.append("<br>").append(infoname);
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			info.append(phone400);
			break;
		}

		return info.toString();
	}
	
	/**
	 * 获取通知信息
	 * @param context
	 * @return
	 */
	public String getPushNotificationInfo(Context context) {
		int[] resid = new int[]{ R.string.push_news_price, // 1
				R.string.push_news_price_description, // 2
				R.string.push_news_open_date, // 3
				R.string.push_news_details, // 4
				R.string.push_news_dynamic, // 5
				R.string.push_news_main_pic, // 6
				R.string.push_news_pic, // 7
				R.string.push_news_pic // 8
		};
		// The text is the push_news_title string, then buildname, then a fixed suffix; the type
		// code plays no part here.
		String title = context.getString(R.string.push_news_title);
		StringBuilder info = new StringBuilder(title).append(buildname).append("有更新，请点击查看");
		return info.toString();
	}

	/**
	 * True only when each listed string field is equal in both objects; pics, num and isRead are
	 * not compared.
	 */
	public boolean isMatch(BuildPushNews pushNews) {
		String tempTimeStamp = pushNews.timestamp;
		return timestamp.equals(tempTimeStamp)
				&&buildid.equals(pushNews.buildid)
				&&buildname.equals(pushNews.buildname)
				&&cityid.equals(pushNews.cityid)
				&&type.equals(pushNews.type)
				&&infoname.equals(pushNews.infoname)
				&&phone400.equals(pushNews.phone400)
				&&buildpricedescription.equals(pushNews.buildpricedescription)
				&&timestamp.equals(pushNews.timestamp)
				&&infoid.equals(pushNews.infoid) ;


	}
}
