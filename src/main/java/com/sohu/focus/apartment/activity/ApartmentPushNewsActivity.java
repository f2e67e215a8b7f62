/*
 * Hosts ApartmentPushNewsFragment in the list_content container of the fragment_list layout. The
 * left title button closes the screen with a slide animation, and the right title button is
 * hidden.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.fragment.ApartmentPushNewsFragment;

public class ApartmentPushNewsActivity extends ApartmentFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        findViewById(R.id.left_button_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        findViewById(R.id.right_button_list).setVisibility(View.GONE);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built by class name, and replace drops whatever list_content held. This
        // runs on every onCreate, including after recreation.
        fragmentTransaction.replace(R.id.list_content, ApartmentPushNewsFragment.instantiate(this, ApartmentPushNewsFragment.class.getCanonicalName()));
        fragmentTransaction.commit();
    }
}
