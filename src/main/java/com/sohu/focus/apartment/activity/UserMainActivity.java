/*
 * Runs the user account screen: a profile area with counts of push news, followed buildings and
 * browsing records, plus a login/logout button backed by social platforms through SocialManager.
 * Login is a chain of SocialManager actions: authorize, then ACTION_SHOW_USER, whose results reach
 * onActionCompleted and are posted to the handler so view changes go through one place. The
 * profile is kept in the "user_info" SharedPreferences, and the presence of its "name" key is what
 * counts as logged in. After a profile update, loaders fetch the push-news and follow lists, carry
 * read flags over from the cached copy and refresh the counts. The content LinearLayout holds
 * either the info view or the auth view, and handleFinish tells them apart by the first child's
 * id.
 */
package com.sohu.focus.apartment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorsaria.SocialActionListener;
import com.dorsaria.SocialManager;
import com.dorsaria.SocialManager.Action;
import com.dorsaria.SocialManager.Platform;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.BuildPushNews;
import com.sohu.focus.apartment.model.BuildUnit;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.Follow;
import com.sohu.focus.apartment.model.PushNews;
import com.sohu.focus.apartment.model.Response;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.loader.cache.MixedCacheManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMainActivity extends ApartmentFragmentActivity implements View.OnClickListener,SocialActionListener{
	/**
	 * Push-news list read from cacheManager in onStart; the push-news loader copies read flags
	 * from it onto fresh entries, and it stays null when nothing was cached or no user is stored.
	 */
	private PushNews cachePushNews;
	/**
	 * Assigned in every onStart and used by the push-news loader to save results, under the same
	 * URL key onStart reads.
	 */
	private MixedCacheManager cacheManager;
	private PushNews mPushNews;
	
	/**
	 * Message codes for the handler; SocialManager callbacks post these instead of changing views
	 * themselves.
	 */
	private static final int MSG_ACTION_FAILED=0;
	private static final int MSG_INIT_USER_VIEW=10;
	private static final int MSG_RESET_USER_VIEW=11;
	private static final int MSG_UPDATE_USER_VIEW=20;
	/**
	 * Handler that applies every SocialManager outcome to the views, so each view change passes
	 * through here.
	 */
	public Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);         
            switch(msg.what){
            case MSG_ACTION_FAILED:
            	// obj is the text built in onActionFailed.
            	Toast.makeText(UserMainActivity.this,msg.obj.toString()+" failed", Toast.LENGTH_SHORT).show();
            	break;
            case MSG_INIT_USER_VIEW:
            	// The progress dialog stays up while the profile is fetched and is dismissed in
            	// updateUserInfoView; initUserInfoView swaps the auth view back to the info view.
            	progressDialog.show();
            	progressDialog.setMessage(getString(R.string.string_loading));
            	progressDialog.setIndeterminate(true);
            	progressDialog.setCancelable(true);
            	initUserInfoView();
            	break;
            case MSG_RESET_USER_VIEW:
            	resetUserInfoView();
            	break;
            case MSG_UPDATE_USER_VIEW:
            	// The data bundle is the profile from ACTION_SHOW_USER, with keys id, name,
            	// img_small and img_large.
            	Bundle values = msg.getData();
            	updateUserInfoView(values);
            	((TextView)findViewById(R.id.logout)).setText(getString(R.string.logout));
            	break;
            }
		}	
	};
	
	/**
	 * Platform used for logout and for forwarding activity results. It is set from the first
	 * authorized platform in initView, by the QQ and Renren buttons, or by ACTION_AUTORIZE
	 * completion, and cleared on logout.
	 */
	private Platform currentPlatform = null;
	private ImageLoader imageLoader = null;
	private Typeface typeFace = null;
	private ProgressDialog progressDialog = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Loaded before initView because initUserInfoView applies it to the three count views.
        typeFace = Typeface.createFromAsset(getAssets(), "font/britannic_bold.ttf");
        
        imageLoader = ImageLoader.getInstance();
        // Destroying the singleton first lets init apply a fresh default configuration bound to
        // this activity.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(UserMainActivity.this));
        
        progressDialog = new ProgressDialog(UserMainActivity.this);
        progressDialog.setCancelable(true);
        
        // Runs last because it reads typeFace and may reach updateUserInfoView, which uses
        // imageLoader and progressDialog.
        initView();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Loader ids are class hash codes, matching those passed to restartLoader in registerUID
    	// and updateUserRelatedData, so stopping the screen drops any pending requests and their
    	// callbacks.
    	getSupportLoaderManager().destroyLoader(UserMainActivity.class.hashCode());
    	getSupportLoaderManager().destroyLoader(PushNews.class.hashCode());
    	getSupportLoaderManager().destroyLoader(BuildUnit.class.hashCode());
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	SocialManager.destroy();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();   	
    	
    	// Refreshed on each start because records may change on other screens; the null check
    	// covers the case where the auth view replaces the info view.
    	if(findViewById(R.id.records_count)!=null){
    		((TextView)findViewById(R.id.records_count)).setText(String.valueOf(
    				((ApartmentApplication)getApplication()).getBuildRecord().getBuilds().size()));
    	}
    	
    	//get cache
    	this.cacheManager = MixedCacheManager.getInstance(new Configuration.CREATOR().setExpiration(1800000).setCacheDir(getCacheDir().toString()).create());
    	
    	// Counts from the cache are shown only when a profile name is stored; otherwise the views
    	// keep their defaults.
    	if(this.hasUserInfo()){
    		
    		if(findViewById(R.id.following_count)!=null){
    			((TextView)findViewById(R.id.following_count)).setText(String.valueOf(
    					((ApartmentApplication)getApplication()).getFollowList().size()));    			
    		}
    		
    		//get pushNews from cache to display news count 
        	String param = new StringBuilder(ApartmentApplication.getBaseUrl())
			.append("&func=").append("getpushlist")
			.append("&uid=").append(((ApartmentApplication)getApplication()).getUserId()).toString();
        	// The cache key is the full request URL, base URL plus "&func=getpushlist&uid=" plus
        	// the user id, the same string the push-news loader saves under.
        	cachePushNews = (PushNews)this.cacheManager.getCache(param);
        	// With no cached list the news count shows 0, not a stale value.
        	if(findViewById(R.id.news_count)!=null && cachePushNews!=null){
        		((TextView)findViewById(R.id.news_count)).setText(String.valueOf(cachePushNews.getBuilds().size()));  
        	}else if(findViewById(R.id.news_count)!=null && cachePushNews==null){
        		((TextView)findViewById(R.id.news_count)).setText(String.valueOf(0));
        	}
        	
        	// The unread badge is hidden at zero and shows the count otherwise; with no cache it
        	// is left as it was.
        	TextView unReadText = (TextView)findViewById(R.id.unread_news_count);
        	if(cachePushNews!=null){
        		if(cachePushNews.getUnreadCount()==0){
        			unReadText.setVisibility(View.GONE);
        		}else{
        			unReadText.setVisibility(View.VISIBLE);
        			unReadText.setText(String.valueOf(cachePushNews.getUnreadCount()));
        		}      	
        	}
    	}
    	    	    	
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
    	// Back is consumed and routed to handleFinish, so it leaves the auth view before it closes
    	// the screen; other keys get default handling.
    	boolean keyUp = true;
    	
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		handleFinish();
    		break;
    	default:
    		keyUp = super.onKeyUp(keyCode, event);
    		break;
    	}
    	
    	return keyUp;
    }  
    
    /**
     * Always starts from the info view. With an authorized platform it either asks the platform
     * for the profile when none is stored, or redraws from the stored preferences; otherwise the
     * button offers login.
     */
    private void initView(){
    	setContentView(R.layout.usr_content);  
    	initUserInfoView();
    	
    	if(hasAuthInfo()){
    		((TextView)findViewById(R.id.logout)).setText(getString(R.string.logout));
    		
    		List<Platform> authList = SocialManager.getInstance().getAuthorizedPlatforms(UserMainActivity.this);
        	if(authList!=null){
        		// The first authorized platform becomes the current one.
        		currentPlatform = authList.get(0);        		        		
        		if(!this.hasUserInfo()){
        			// The profile comes back through onActionCompleted as ACTION_SHOW_USER and is
        			// posted as MSG_UPDATE_USER_VIEW.
        			SocialManager.getInstance().performAction(UserMainActivity.this, currentPlatform, Action.ACTION_SHOW_USER, null, UserMainActivity.this);
        		}else if(this.hasUserInfo()){
        			// Feeds the stored profile back through updateUserInfoView, which rewrites the
        			// same values and restarts the data loaders.
        			this.updateUserInfoView(getUserInfo());
        		}
        	}
    	}else{
    		((TextView)findViewById(R.id.logout)).setText(getString(R.string.login));
    	}
    }
    
    /**
     * Rebuilds the profile bundle from preferences with the keys updateUserInfoView writes; a
     * missing key becomes "".
     */
    private Bundle getUserInfo(){
    	Bundle bundle = new Bundle();
    	SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
    	bundle.putString("id", sp.getString("id", ""));
    	bundle.putString("name", sp.getString("name", ""));
    	bundle.putString("img_small", sp.getString("img_small", ""));
    	bundle.putString("img_large", sp.getString("img_large", ""));
    	
    	return bundle;
    }
    
    /**
     * Replaces the content with the platform buttons. The view id is set to the layout resource id
     * so handleFinish can recognise it from getChildAt(0).getId().
     */
    private void initAuthView(){
    	View v = getLayoutInflater().inflate(R.layout.usr_auth_content, null);
    	v.setId(R.layout.usr_auth_content);
    	((LinearLayout)findViewById(R.id.content)).removeAllViews();
  	 	((LinearLayout)findViewById(R.id.content)).addView(v,0);
  	 	findViewById(R.id.btn_auth_weibo).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.btn_auth_qq).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.btn_auth_renren).setOnClickListener(UserMainActivity.this);
    }
    
    private void initUserInfoView(){
    	View v = getLayoutInflater().inflate(R.layout.usr_info_content, null);
    	// Tagged with its layout id like the auth view, so the two layouts have distinct ids in
    	// handleFinish.
    	v.setId(R.layout.usr_info_content);
  	 	((LinearLayout)findViewById(R.id.content)).removeAllViews();
  	 	((LinearLayout)findViewById(R.id.content)).addView(v,0);
  	 	// Listeners are bound again on each call because every call inflates fresh views.
  	 	findViewById(R.id.left_button_usr_info).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.right_button).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.news).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.following).setOnClickListener(UserMainActivity.this); 	 	 	 	 
  	 	findViewById(R.id.records).setOnClickListener(UserMainActivity.this);
  	 	findViewById(R.id.logout).setOnClickListener(UserMainActivity.this);
  	 	
  	 	
  	 	((TextView)findViewById(R.id.news_count)).setTypeface(typeFace);
  	 	((TextView)findViewById(R.id.following_count)).setTypeface(typeFace);
  	 	((TextView)findViewById(R.id.records_count)).setTypeface(typeFace);
  	 	
  	 	((TextView)findViewById(R.id.records_count)).setText(String.valueOf(
  	 			((ApartmentApplication)getApplication()).getBuildRecord().getBuilds().size()));

    }
    
    /**
     * Restores the logged-out look. Exceptions are swallowed because, with the auth view showing,
     * these lookups return null and the casts or calls throw.
     */
    private void resetUserInfoView(){
    	try{
    		((TextView)findViewById(R.id.logout)).setText(getString(R.string.login));
    		((ImageView)findViewById(R.id.usr_profile_img)).setImageResource(R.drawable.personal_bg);
    		findViewById(R.id.usr_profile_name).setVisibility(View.INVISIBLE);
    		findViewById(R.id.usr_profile_platform).setVisibility(View.INVISIBLE);
    		((TextView)findViewById(R.id.news_count)).setText("0");
    		((TextView)findViewById(R.id.following_count)).setText("0");
    		((TextView)findViewById(R.id.unread_news_count)).setVisibility(View.GONE);
    	}
    	catch(Exception e){
    		//no view found ignored here
    	}
    }
    
    /**
     * Persists the four profile fields; each key must be present and non-null in values or
     * toString throws. The commit runs before updateUserRelatedData so the loaders' hasUserInfo
     * checks see the stored name.
     */
    private void updateUserInfoView(Bundle values){
    	SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("id", values.get("id").toString());
    	editor.putString("name", values.get("name").toString());
    	editor.putString("img_small", values.get("img_small").toString());
    	editor.putString("img_large", values.get("img_large").toString());
    	editor.commit();
    	
    	//update user push news and follow list
    	updateUserRelatedData();
    	
    	// Shows the name and the platform badge that resetUserInfoView hid.
    	ImageView imageView = (ImageView)findViewById(R.id.usr_profile_img);
    	findViewById(R.id.usr_profile_name).setVisibility(View.VISIBLE);
		findViewById(R.id.usr_profile_platform).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.usr_profile_name)).setText(values.get("name").toString());
    	// Stays 0 when the current platform is none of the three listed.
    	int resId = 0;
		if(currentPlatform!=null){
			switch(currentPlatform){
			case PLATFORM_WEIBO:
				resId = R.drawable.weibo_item;
				break;        	
			case PLATFORM_QQ:
				resId = R.drawable.qq_item;
				break;
			case PLATFORM_RENREN:
				resId = R.drawable.renren_item;	        		
				break;
			}
		
    		((ImageView)findViewById(R.id.usr_profile_platform)).setImageResource(resId);
		}
       	// Loads the large profile image. Once loaded, it is replaced by the oval-masked copy from
       	// getCurveImage; the other callbacks do nothing.
       	imageLoader.displayImage(values.get("img_large").toString(), imageView , new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				((ImageView)view).setImageBitmap(getCurveImage(bitmap));		
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		// Closes the dialog opened by MSG_INIT_USER_VIEW; when it is not showing, nothing happens.
		if(progressDialog.isShowing()) progressDialog.dismiss();		
		
		// Counts come from application state as it is now; the loaders started above overwrite
		// them when they finish.
		ApartmentApplication app = (ApartmentApplication)getApplication();
		((TextView)findViewById(R.id.news_count)).setText(String.valueOf(app.getPushMessages()));
		((TextView)findViewById(R.id.following_count)).setText(app.getFollowList()==null?"0":String.valueOf(app.getFollowList().size()));
		
		//statistic
		String cityName = "";
		// The city name is found by comparing the current city id, as a string, with each city's
		// id; it stays "" when there is no cities unit or no match.
		String cityId = String.valueOf(((ApartmentApplication)UserMainActivity.this.getApplication()).getCurrentCityId());
		CitiesUnit unit = ((ApartmentApplication)UserMainActivity.this.getApplication()).getCitiesUnit();
		if(unit!=null){
			for(City c:unit.getCitis()){
				if(c.getCityid().equals(cityId)){
					cityName = c.getCityname();
					break;
				}
			}			
		}
		// Analytics event carrying the city name and user name.
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("城市", cityName);
		map.put("用户名", values.get("name").toString());
		MobclickAgent.onEvent(UserMainActivity.this, "登录",map);
    }
    
    /**
     * Masks the bitmap to the ellipse inscribed in it. The mask is a rounded rectangle whose
     * corner radii are half the width and half the height, so a 100x60 image gets radii 50 and 30,
     * which makes a full oval. The colour is irrelevant; only the mask's alpha matters.
     */
    public Bitmap getCurveImage(Bitmap bitmap){
    	Bitmap output = null;
    	
    	int w = bitmap.getWidth();
    	int h = bitmap.getHeight();
    	
    	Bitmap rounder = Bitmap.createBitmap(w, h, Config.ARGB_8888);
    	Canvas canvas = new Canvas(rounder);
    	
    	Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);    	
    	xferPaint.setColor(Color.RED);
    	canvas.drawRoundRect(new RectF(0, 0, w, h), w/2, h/2, xferPaint);
    	
    	// Set after the mask is drawn, so the mask itself is painted normally and DST_IN applies
    	// only when the mask is composited onto the photo.
    	xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    	
    	output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
    	Canvas d = new Canvas(output);
    	// Photo first, then mask with DST_IN: photo pixels survive only where the mask is opaque,
    	// and the corners become transparent.
    	d.drawBitmap(bitmap, 0, 0 ,null);
    	d.drawBitmap(rounder, 0, 0, xferPaint);
    	return output;    	
    }
    
    /**
     * Logged-in test: whether the "name" key exists, whatever its value.
     */
    private boolean hasUserInfo(){
    	SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
    	
    	return sp.contains("name");
    }
    
    /**
     * True only when SocialManager returns a non-empty list of authorized platforms.
     */
    private boolean hasAuthInfo(){
    	List<Platform> authList = SocialManager.getInstance().getAuthorizedPlatforms(UserMainActivity.this);
    	
    	return (authList!=null && authList.size()>0);
    }

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.right_button:
        	// Screens are started by action strings from resources, with matching slide
        	// animations.
        	intent = new Intent(getString(R.string.action_apartmentsettingactivity));
        	intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        	startActivity(intent);
        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_auth_weibo:
			SocialManager.getInstance().performAction(UserMainActivity.this, Platform.PLATFORM_WEIBO, Action.ACTION_AUTORIZE, null,UserMainActivity.this);
			break;
		case R.id.btn_auth_qq:
			currentPlatform = Platform.PLATFORM_QQ;
			SocialManager.getInstance().performAction(UserMainActivity.this, Platform.PLATFORM_QQ, Action.ACTION_AUTORIZE, null,UserMainActivity.this);
			break;
		case R.id.btn_auth_renren:
			currentPlatform = Platform.PLATFORM_RENREN;
			SocialManager.getInstance().performAction(UserMainActivity.this, Platform.PLATFORM_RENREN, Action.ACTION_AUTORIZE, null,UserMainActivity.this);
			break;
		case R.id.left_button_usr_info:
			handleFinish();
			break;
		case R.id.news:
			MobclickAgent.onEvent(UserMainActivity.this, "动态信息");
			//check login status
			if(hasUserInfo()){
				// Push news requires a stored profile; otherwise the login prompt is shown.
				intent = new Intent(getString(R.string.action_apartmentpushnewsactivity));
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        	startActivity(intent);
	        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}else{
				showAlertDialog();
			}

			break;
		case R.id.following:
			MobclickAgent.onEvent(UserMainActivity.this, "关注的楼盘");
			//check login status
			if(hasUserInfo()){
				intent = new Intent(getString(R.string.action_apartmentlistactivity));
				// The follow list and the records list use the same action and differ only in the
				// index extra.
				intent.putExtra("index", 768);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        	startActivity(intent);
	        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}else{
				showAlertDialog();
			}

			break;
		case R.id.records:
			MobclickAgent.onEvent(UserMainActivity.this, "浏览记录");
			intent = new Intent(getString(R.string.action_apartmentlistactivity));
			intent.putExtra("index", 512);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        	startActivity(intent);
        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.logout:
			// Whether the button reads login or logout, a stored login state triggers logout on
			// currentPlatform; with no state, it opens the auth view.
			if(hasAuthInfo() || hasUserInfo()){
				SocialManager.getInstance().performAction(UserMainActivity.this, currentPlatform, Action.ACTION_LOGOUT, null,UserMainActivity.this);
			}else{
				this.initAuthView();
			}		
			
			break;
		}		
	}
	
	/**
	 * With the auth view showing, rebuilds the info view instead of leaving; otherwise it finishes
	 * with a reverse slide.
	 */
	private void handleFinish() {
		if(((LinearLayout)findViewById(R.id.content)).getChildAt(0).getId()==R.layout.usr_auth_content){
			this.initView();
		}else{
			finish();
			
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	
	/**
	 * Login prompt: the positive button opens the auth view and the negative button only
	 * dismisses.
	 */
	private void showAlertDialog(){
		new AlertDialog.Builder(UserMainActivity.this)
		.setMessage("登陆后才能继续操作")
		.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initAuthView();
			}
			
		}).setNegativeButton(getString(R.string.cancel), null)
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results are forwarded only while a platform is current, packed as requestCode,
		// resultCode and data so SocialManager can complete its flow.
		if(currentPlatform!=null){
			super.onActivityResult(requestCode, resultCode, data);
			
			Bundle values = new Bundle();
			values.putInt("requestCode",requestCode);
			values.putInt("resultCode", resultCode);
			values.putParcelable("data", data);
			
			SocialManager.getInstance().performAction(UserMainActivity.this, currentPlatform, Action.ACTION_ACTIVITY_RESULT, values,UserMainActivity.this);
		}
		
	}
    
	@Override
	public void onActionCompleted(Platform platform, Action action,
			Bundle values) {
		//save user info to local for login and logout action
		
		Message message = null;
		// Drives the login chain: authorize leads to show-user, which leads to a profile update
		// and UID registration; logout clears everything.
		switch(action){
		case ACTION_AUTORIZE:
			// Records the platform, then shows progress and a fresh info view before requesting
			// the profile.
			currentPlatform = platform;
			
			Message.obtain(handler, MSG_INIT_USER_VIEW,null).sendToTarget();
			SocialManager.getInstance().performAction(UserMainActivity.this, currentPlatform, Action.ACTION_SHOW_USER, null,UserMainActivity.this);
			break;
		case ACTION_SHOW_USER:
			// Profile values go to the handler for updateUserInfoView, and the id is sent to
			// registerUID.
			message = Message.obtain(handler, MSG_UPDATE_USER_VIEW, null);
			message.setData(values);
			message.sendToTarget();
			
			//register uid here
			registerUID(values.get("id").toString());
			
			break;
		case ACTION_LOGOUT:
			//clear user info
			currentPlatform = null;
			SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
	    	sp.edit().clear().commit();
			Message.obtain(handler, MSG_RESET_USER_VIEW, null).sendToTarget();
			break;
		}
		
	}
	
	/**
	 * Registers the uid with the server. restartLoader replaces any earlier request with the same
	 * id, and success is logged when the response flag is "1".
	 */
	private void registerUID(final String uid){
		getSupportLoaderManager().restartLoader(UserMainActivity.class.hashCode(), 
				null, new LoaderCallbacks<Response>(){

			@Override
			public Loader<Response> onCreateLoader(int id, Bundle args) {
				String param = new StringBuilder(ApartmentApplication.getBaseUrl())
				.append("&func=").append("registeridentity")
				.append("&uid=").append(uid)
				.toString();														
				LoadContext<Response> loadContext = new LoadContext<Response>();
				loadContext.setFlag(1);
				loadContext.setClazz(Response.class);
				loadContext.setParam(param);
				Log.d(UserMainActivity.this.getPackageName(), param);
				
				return new JsonLoader<Response>(UserMainActivity.this,
						loadContext, 
						new Configuration.CREATOR().setExpiration(1800000).setCacheDir(getCacheDir().toString()).create());
			}

			@Override
			public void onLoadFinished(Loader<Response> loader,
					Response response) {
				// Any other response, or null, is silently ignored.
				if(response!=null && "1".equals(response.getFlag())){
					Log.d(UserMainActivity.this.getPackageName(), "Register " + uid + " successed");
					
				}
			}

			@Override
			public void onLoaderReset(Loader<Response> loader) {
				
			}			
		});
	}

	@Override
	public void onActionFailed(Platform platform, Action action, Exception e) {
		// Reported through the handler so the toast appears from the same place as other outcomes.
		Message.obtain(handler, MSG_ACTION_FAILED, platform.name() + " failed").sendToTarget();
	}

	@Override
	public void onActionCanceled(Platform platform, Action action) {
	}

	
	/**
	 * update user push news list and follow list by login action
	 */
	private void updateUserRelatedData(){
		// A null user id skips both requests and leaves the counts as they are.
		final String userId = ((ApartmentApplication)getApplication()).getUserId();
		
		if(userId!=null){
			// Fetches the push-news list, merges read state from the cache, saves it back and
			// updates the counts.
			getSupportLoaderManager().restartLoader(PushNews.class.hashCode(), null,new LoaderCallbacks<PushNews>(){
				@Override
				public Loader<PushNews> onCreateLoader(int id, Bundle args) {
					String param = new StringBuilder(ApartmentApplication.getBaseUrl())
					.append("&func=").append("getpushlist")
					.append("&uid=").append(((ApartmentApplication)getApplication()).getUserId()).toString();
					
					LoadContext<PushNews> loadContext = new LoadContext<PushNews>();
					loadContext.setFlag(17);
					loadContext.setClazz(PushNews.class);
					loadContext.setParam(param);
					return new JsonLoader<PushNews>(UserMainActivity.this, loadContext, 
							new Configuration.CREATOR().setExpiration(-1L).setCacheDir(getCacheDir().toString()).create());
				}

				@Override
				public void onLoadFinished(Loader<PushNews> loader,
						PushNews pushNews) {
					// Results arriving after logout are dropped because hasUserInfo is then false.
					if(pushNews!=null && hasUserInfo()){
						mPushNews = pushNews;
						//prefill isRead value if pushNews matched
						if(mPushNews!=null && cachePushNews!=null){
							for(BuildPushNews cacheBuildPushNews:cachePushNews.getBuilds()){
								for(BuildPushNews buildPushNews:mPushNews.getBuilds()){
									if(cacheBuildPushNews.isMatch(buildPushNews)){
										buildPushNews.setRead(cacheBuildPushNews.isRead());
									}
								}
							}
						}
						
						//cache mPushNews
			        	String param = new StringBuilder(ApartmentApplication.getBaseUrl())
						.append("&func=").append("getpushlist")
						.append("&uid=").append(((ApartmentApplication)getApplication()).getUserId()).toString();
			        	// Saved under the URL key onStart reads, so the next start shows these
			        	// counts straight away.
			        	if (pushNews!=null)
			        		cacheManager.saveCache(param, mPushNews);
						
						// Exceptions are swallowed because these views are absent while the auth
						// view is showing.
						try{
							((ApartmentApplication)getApplication()).setPushMessages((mPushNews.getBuilds().size()));					
							((TextView)findViewById(R.id.news_count)).setText(String.valueOf(mPushNews.getBuilds().size()));
			        	
				        	TextView unReadText = (TextView)findViewById(R.id.unread_news_count);
				        	if(mPushNews.getUnreadCount()==0){
				        		unReadText.setVisibility(View.GONE);
				        	}else{
				        		unReadText.setVisibility(View.VISIBLE);
				        		unReadText.setText(String.valueOf(mPushNews.getUnreadCount()));
				        	}
						}catch(Exception e){
							
						}	
					}
				}
	
				@Override
				public void onLoaderReset(Loader<PushNews> loader) {
					
				}			
			});
			
			//request follow list
			getSupportLoaderManager().restartLoader(BuildUnit.class.hashCode(), null,
					new LoaderCallbacks<BuildUnit>(){

						@Override
						public Loader<BuildUnit> onCreateLoader(int id,
								Bundle args) {
							String param = new StringBuilder(ApartmentApplication.getBaseUrl())
							.append("&func=").append("getfavoritelist")
							.append("&uid=").append(((ApartmentApplication)getApplication()).getUserId())
							.toString();													
							LoadContext<BuildUnit> loadContext = new LoadContext<BuildUnit>();
							loadContext.setClazz(BuildUnit.class);
							loadContext.setFlag(17);
							loadContext.setParam(param);
							
							return new JsonLoader<BuildUnit>(UserMainActivity.this,
									loadContext,
									new Configuration.CREATOR().setExpiration(-1L).setCacheDir(getCacheDir().toString()).create());
						}
	
						@Override
						public void onLoadFinished(Loader<BuildUnit> loader,
								BuildUnit buildUnit) {
							// A null or empty result leaves the existing follow list and count
							// untouched.
							if(buildUnit!=null && buildUnit.getBuilds().size()!=0){
								if(hasUserInfo()){			
									try{
										// Each entry becomes a Follow holding its build id and
										// city id; the count shown is the number of entries.
										ArrayList<Follow> follows = new ArrayList<Follow>();
										for(int i=0;i<buildUnit.getBuilds().size();i++){
											Follow follow = new Follow();
											follow.setBuildId(((Build)buildUnit.getBuilds().get(i)).getBuildid());
											follow.setCityId(((Build)buildUnit.getBuilds().get(i)).getCityid());
											follows.add(follow);						
										}
										((ApartmentApplication)getApplication()).setFollowList(follows);							
										((TextView)findViewById(R.id.following_count))
										.setText(String.valueOf(buildUnit.getBuilds().size()));
									}catch(Exception e){
										
									}
								}	
							}							
						}

						@Override
						public void onLoaderReset(Loader<BuildUnit> loader) {
							
						}						
			});
		}
	}
}
