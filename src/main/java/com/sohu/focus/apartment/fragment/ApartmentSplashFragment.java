/*
 * Shows the launch screen and, once the activity exists, pushes the publish icon down to three
 * fifths of the screen height, using display metrics held by the application object.
 */
package com.sohu.focus.apartment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;

/**
 * 应用的启动画面
 *
 */
public class ApartmentSplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.apartment_splash, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int heightPixels = ((ApartmentApplication) getActivity()
                .getApplication()).getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getView()
                .findViewById(R.id.publish_icon).getLayoutParams();
        // Multiplies before dividing so integer division truncates only once; a 1920-pixel-tall
        // screen gives 1920 * 3 / 5 = 1152.
        lp.topMargin = heightPixels * 3 / 5;
        getView().findViewById(R.id.publish_icon).setLayoutParams(lp);
    }
}
