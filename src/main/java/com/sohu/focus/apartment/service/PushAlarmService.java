/*
 * Fetches the logged-in user's push list over HTTP on a worker thread and posts one notification
 * built from the first entry. onStartCommand must run first because it creates the cache manager
 * that startLoad reads and writes. startLoad copies read flags from the last cached list onto the
 * fresh one, then caches the fresh list. After notifying, showPushNews stores the day of the year
 * in shared preferences and stops the service. With no user id, or an empty or failed result, the
 * service stops without notifying.
 */
package com.sohu.focus.apartment.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.BuildPushNews;
import com.sohu.focus.apartment.model.PushNews;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.loader.cache.MixedCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class PushAlarmService extends Service {
	/**
	 * Used for both the connect and read timeouts, in milliseconds, so each is 8 seconds.
	 */
	private static final int CONNECTION_TIMEOUT = 8000;

	/**
	 * Assigned anew on every onStartCommand; startLoad dereferences it, so it must not run before
	 * that.
	 */
	private MixedCacheManager cacheManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cache entries expire after 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
		cacheManager = MixedCacheManager.getInstance_2(new Configuration.CREATOR()
		.setExpiration(30 * 60 * 1000L)
		.setCacheDir(getCacheDir().toString()).create());
		
		final String uid = ((ApartmentApplication) getApplication()).getUserId_2();;
		
		if(TextUtils.isEmpty(uid)) {
			stopSelf();
			return Service.START_STICKY;
		}
		
		// The HTTP request blocks, so the load, notification and preference write all run on this
		// separate thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				showPushNews();			
			}
		}).start();
		
		return Service.START_STICKY;
	}

	private void showPushNews() {
		PushNews pushNews = startLoad();
		
		// A null result means the request or JSON parse failed; an empty list means there is
		// nothing to announce.
		if(pushNews == null || pushNews.getBuilds().size() == 0) {
			stopSelf();
			return;
		}

		// Only the first build's text is shown, however many builds the list has.
		String newsTip = pushNews.getBuilds().get(0).getPushNotificationInfo(this);
		
		showNotification(newsTip);
		
		Calendar calendar = Calendar.getInstance();
		SharedPreferences sp = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		// Stores the day of the year (1 to 366) when a notification was last shown; commit writes
		// synchronously, which is acceptable off the main thread.
		sp.edit().putInt("latest_receive_day", calendar.get(Calendar.DAY_OF_YEAR)).commit();
	
		stopSelf();
	}

	private void showNotification(String newsTip) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
        Intent intent = new Intent(getString(R.string.action_apartmentpushnewsactivity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with this request code and
        // replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
               .setContentTitle(getString(R.string.app_name))
               .setContentText(newsTip)
               .setContentIntent(contentIntent)
           	   .setAutoCancel(true);
        
        // A fixed id taken from the class hash makes each new notification replace the previous
        // one rather than stack.
        mNotificationManager.notify(PushAlarmService.class.hashCode(), builder.build());

	}

	private PushNews startLoad() {
		// The full URL is both the request and the cache key, so each user id has its own cache
		// entry.
		StringBuilder builder = new StringBuilder(ApartmentApplication.getBaseUrl())
		.append("&func=").append("getpushlist")
		.append("&uid=").append(((ApartmentApplication) getApplication()).getUserId_2());

		String param = builder.toString();
		// Read before the network call, so it holds the list from the previous successful fetch.
		PushNews cachePushNews = (PushNews) cacheManager.getCache(param);

		ObjectMapper mapper = new ObjectMapper();
		PushNews pushNews = null;
		try {
			String response = getResponse(param);

			pushNews = mapper.readValue(response, PushNews.class);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// For each cached build that matches a fresh build, the read flag is copied across so read
		// state survives a refresh; this compares every pair of builds.
		if(pushNews != null && cachePushNews != null) {
			for (BuildPushNews cacheBuildPushNews : cachePushNews.getBuilds()) {
				for (BuildPushNews buildPushNews : pushNews.getBuilds()) {
					if(cacheBuildPushNews.isMatch(buildPushNews)) {
						buildPushNews.setRead(cacheBuildPushNews.isRead());
					}
				}
			}
		}

		// Only a successful parse overwrites the cache; after a failure the older cached list
		// stays.
		if(pushNews != null) {
			cacheManager.saveCache(param, pushNews);
		}

		return pushNews;
	}

	private String getResponse(String param) throws IOException {
		HttpURLConnection connection = getHTTPUrlConnection(param);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		InputStream inputStream = connection.getInputStream();

		byte[] buffer = new byte[2048];
		int count = 0;
		// Reads up to 2048 bytes per call and appends them until read returns -1 at end of stream.
		while ((count = inputStream.read(buffer, 0, 2048)) != -1) {
			baos.write(buffer, 0, count);
		}

		inputStream.close();

		// Bytes are decoded with the platform default charset.
		return baos.toString();
	}

	private HttpURLConnection getHTTPUrlConnection(String param)
			throws IOException {
		URL url = new URL(param);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		connection.setConnectTimeout(CONNECTION_TIMEOUT);
		connection.setReadTimeout(CONNECTION_TIMEOUT);
		connection.setRequestMethod("GET");
		connection.connect();

		// The service is asked to stop, but the connection is still returned; for 4xx and 5xx
		// codes getInputStream then throws IOException, which startLoad catches.
		if(connection.getResponseCode() != 200) {
		    // 如果服务器未响应，清理自己
		    stopSelf();
		}

		return connection;
	}

}
