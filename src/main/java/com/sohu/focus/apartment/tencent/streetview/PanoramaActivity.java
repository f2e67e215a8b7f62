/*
 * Activity that loads a street view layout and points its panorama at the coordinates passed as
 * intent extras. Gallery, indoor guidance and indoor POI links are switched off. The activity
 * registers itself for camera, panorama-change and finish callbacks, and all three handlers are
 * empty. The gc hook clears markers and drops both view references.
 */
package com.sohu.focus.apartment.tencent.streetview;

import android.os.Bundle;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaCamera;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

/**
 * Shows the street view panorama at the latitude/longitude passed in the intent.
 */
@BizAlias("jiejingditu")
public class PanoramaActivity extends BaseActivity implements
		StreetViewPanorama.OnStreetViewPanoramaChangeListener,
		StreetViewPanorama.OnStreetViewPanoramaFinishListner,
		StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener {

	private StreetViewPanoramaView mPanoramaView;
	private StreetViewPanorama mPanorama;
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_streetview);
		// Must run after setContentView, otherwise findViewById in init finds no panorama view.
		init();
	}

	private void init() {
		mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
		mPanorama = mPanoramaView.getStreetViewPanorama();
		// A missing extra defaults to 0.0, so an intent without coordinates opens the panorama at
		// latitude 0, longitude 0.
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);
		mPanorama.setPosition(latitude, longitude);
		mPanorama.setStreetGalleryEnabled(false);
		mPanorama.setIndoorGuidanceEnabled(false);
		mPanorama.setIndoorLinkPoiEnabled(false);
		// All three listener bodies below are empty, so registering them has no visible effect
		// yet.
		mPanorama.setOnStreetViewPanoramaChangeListener(this);
		mPanorama.setOnStreetViewPanoramaFinishListener(this);
		mPanorama.setOnStreetViewPanoramaCameraChangeListener(this);
	}

	@Override
	public void onStreetViewPanoramaCameraChange(
			StreetViewPanoramaCamera streetViewPanoramaCamera) {
	}

	@Override
	public void onStreetViewPanoramaChange(String panoramaId) {
	}

	@Override
	public void OnStreetViewPanoramaFinish(boolean finished) {
	}

	/**
	 * Overrides BaseActivity's gc hook. Markers are cleared before the panorama reference is
	 * dropped, because after the field is nulled they can no longer be reached.
	 */
	@Override
	protected void gc() {
		super.gc();
		if (mPanoramaView != null) {
			mPanoramaView = null;
		}
		if (mPanorama != null) {
			mPanorama.clearAllMarker();
			mPanorama = null;
		}
	}
}
