/*
 * Finds the user's city and offers to switch the app to it. The constructor configures a Baidu
 * LocationClient; updateCurrentCity starts it and requests a fix, and the listener posts the
 * address text to a main-looper handler, then stops the client. getCurrentCityByLocating is a
 * second path through the platform LocationManager that geocodes one fix into a locality and posts
 * it the same way. On the main thread, checkLocatedCity matches the text to a supported city,
 * stores it as the located city, and, if it differs from the current city, offers a dialog that
 * switches the main activity and the app's current city.
 */
package com.sohu.focus.apartment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentMainActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.City;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {
	/**
	 * Set from the last fix on the platform path and passed to the geocoder.
	 */
	private double longitude;
	private double latitude;
	private Activity activity;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new ApartmentLocationListener();
		
	public LocationUtil(Activity activity) {
		this.activity = activity;
		initBaiduLocate();
	}

	private void initBaiduLocate() {
		mLocationClient = new LocationClient(activity.getApplication()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		// Requests repeat every 5000 ms while started; the listener stops the client after its
		// first non-null result.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(false);// 不禁用缓存定位
		option.setPoiNumber(0);// 最多返回POI个数
		option.setPoiDistance(0);// poi查询距离
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息

		mLocationClient.setLocOption(option);
	}
	
	public class ApartmentLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null)
				return;
			StringBuffer sb = new StringBuffer(256);
			sb.append(location.getAddrStr());
			// Goes through the handler so the city check and any dialog run on the main thread.
			Message.obtain(handler, MESSGE_CHECK_LOCATED_CITY, sb.toString()).sendToTarget();
			mLocationClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * The client is started before requesting, and a request is made only once isStarted reports
	 * true.
	 */
	public void updateCurrentCity() {
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	}
	
	private void getCurrentCityByLocating(final LocationManager lm) {
		boolean network_enabled = false;
		boolean gps_enabled = false;
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		String provider = null;
		// The network provider is preferred over GPS; with neither enabled no listener is
		// registered.
		if (network_enabled) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (gps_enabled){
			provider = LocationManager.GPS_PROVIDER;
		} else {
			return;
		}
		// Updates arrive at most every 2000 ms and only after moving at least 10 metres.
		lm.requestLocationUpdates(provider, 2 * 1000, 10, new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			@Override
			public void onLocationChanged(Location location) {
				System.out.println("onLocationChanged");
				if (location == null) {
					lm.removeUpdates(this);
					return;
				}
				
				// Shadows the parameter; removeUpdates in the finally block uses this instance.
				LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				Geocoder gcd = new Geocoder(activity, Locale.CHINESE);
				try {
					// At most one address is asked for, and only its locality is posted.
					List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
					if (addresses.size() > 0) {
						Message.obtain(handler, MESSGE_CHECK_LOCATED_CITY, addresses.get(0).getLocality()).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Unregisters after the first fix whether geocoding succeeded or not, so at
					// most one city is posted per call.
					lm.removeUpdates(this);
				}
			}
		});
	}
	
	/**
	 * Message code shared by both location paths and the handler.
	 */
	private static final int MESSGE_CHECK_LOCATED_CITY = 256;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MESSGE_CHECK_LOCATED_CITY) {
				checkLocatedCity((String) msg.obj);
			}
		};
	};

	private void checkLocatedCity(String city) {
		final City supportedCity = getSupportedCityByLocation(city);
		// A location matching no supported city is ignored: nothing is stored and no dialog is
		// shown.
		if (supportedCity == null) {
			return;
		}
		
		final ApartmentApplication app = (ApartmentApplication) activity.getApplication();
		app.setLocatedCity(supportedCity);
		
		final int cityId = app.getCurrentCityId();
		// The city id is a String and is compared to the int current id as text, e.g. "1" against
		// 1 becomes "1" and is equal, so no dialog appears.
		if (!supportedCity.getCityid().equals(String.valueOf(cityId)) && !(activity == null || activity.isFinishing())) {
			try {
				new AlertDialog.Builder(activity)
				.setMessage("定位到您所在的城市为" + supportedCity.getCityname() + "，是否切换到" + supportedCity.getCityname() + "？")
				.setPositiveButton(activity.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Checked again at click time because the activity can finish while the
						// dialog is open.
						if (!(activity == null || activity.isFinishing()) && activity instanceof ApartmentMainActivity) {
							try {
								((ApartmentMainActivity)activity).updateCityButtonText(supportedCity.getCityname());
								((ApartmentMainActivity)activity).updateCityRelatedData(Integer.parseInt(supportedCity.getCityid()), true);
								// A city id that is not an integer makes parseInt throw, and the
								// catch below leaves the city unchanged.
								app.setCurrentCityId(Integer.parseInt(supportedCity.getCityid()));
							} catch (Exception e) {
							}
						}
					}
				}).setNegativeButton(activity.getString(R.string.cancel), null).show();
			} catch (WindowManager.BadTokenException e) {
				// show throws BadTokenException when the activity's window can no longer host a
				// dialog; the error is only logged.
				e.printStackTrace();
			}
		}
	}

	private City getSupportedCityByLocation(String city) {
		ApartmentApplication app = (ApartmentApplication) activity.getApplication();
		if (app.getCitiesUnit() != null) {
			for (City supportedCity : app.getCitiesUnit().getCitis()) {
				// Substring match in list order, so located text "Beijing Haidian" matches the
				// city named "Beijing"; the first match wins.
				if (city.contains(supportedCity.getCityname())) {
					return supportedCity;
				}
			}
		}
		
		return null;
	}
	
}
