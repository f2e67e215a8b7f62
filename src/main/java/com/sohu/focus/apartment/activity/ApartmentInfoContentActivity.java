/*
 * Shows one info article for a building, taken from a BuildInfo stored inside a Bundle extra, with
 * a back button, a favourite toggle and a telephone widget that appears on scroll. onCreate reads
 * the extras, sets the content view, syncs the favourite label and then wires the views;
 * findViewById needs the layout, so that order matters. Scroll events share the lazily cached
 * widget field through showApartmentPhone400.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.BuildInfo;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.sohu.focus.apartment.widget.InfoScrollView;
import com.sohu.focus.apartment.widget.TelephoneWidget;

public class ApartmentInfoContentActivity extends ApartmentFragmentActivity {
    
    private String buildId = null;
    private String cityId = null;
    private String phone400 = null;
    
    TelephoneWidget widget = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buildId = getIntent().getStringExtra("build_id");
        this.cityId = getIntent().getStringExtra("extra_cityid");
        this.phone400 = getIntent().getStringExtra("phone400");
        
        // Both the outer extra and the inner key are named build_info; if the bundle is missing, b
        // is null and b.get throws, so the caller must supply it.
        Bundle b = getIntent().getBundleExtra("build_info");
        BuildInfo buildinfo  = (BuildInfo) b.get("build_info");
        // The layout is set before any view lookup, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.apartment_info_content);
        setRightButtonTextByBuildId(buildId);
        
        InfoScrollView infoScrollView = (InfoScrollView) findViewById(R.id.info_content_scroll);
        infoScrollView.setOnScrollChangedlistener(new InfoScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                showApartmentPhone400();
                
            }
        });
        
        TextView date = (TextView)findViewById(R.id.date);
        TextView title = (TextView)findViewById(R.id.title);
        TextView source = (TextView)findViewById(R.id.source);
        TextView infoContent = (TextView) findViewById(R.id.info_content);
        date.setText(buildinfo.getInfotime());
        title.setText(buildinfo.getInfoname());
        // The source line is the resource prefix joined to the author; a null author would appear
        // as the text "null".
        source.setText(getString(R.string.info_source) + buildinfo.getInfoauthor());
        // The body shows the separator-formatted content, not the raw content.
        infoContent.setText(buildinfo.getInfocontentWithSeprator());
        ((TextView)findViewById(R.id.left_button)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        
        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteUtil favoriteUtil = new FavoriteUtil(ApartmentInfoContentActivity.this);
                // The fields are reached through the outer class because the anonymous listener
                // has its own this; the callback updates the label and frees the FavoriteUtil
                // loader id.
                favoriteUtil.handleFavorite(ApartmentInfoContentActivity.this.buildId, ApartmentInfoContentActivity.this.cityId, new FavoriteUtil.FavoriteSuccessListener() {
                    public void favoriteSuccessListener(boolean isFollowing) {
                        ((TextView)findViewById(R.id.right_button)).setText(isFollowing ? getString(R.string.btn_text_focused) : getString(R.string.btn_text_focus));
                        getSupportLoaderManager().destroyLoader(FavoriteUtil.class.hashCode());
                    }               
                });
                
            }
        });
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Drops the loader with id 209715 on every stop.
        getSupportLoaderManager().destroyLoader(209715);
    }
    
    /**
     * Looks up the widget and sets its extension only on the first call; every call shows it.
     */
    private void showApartmentPhone400() {
        if (widget == null) {
            widget = (TelephoneWidget) findViewById(R.id.apartment_phone_no);
            widget.setPhoneExtNo(phone400);
        }
        widget.show();
    }
    
    public void setRightButtonTextByBuildId(String buildId) {
        ApartmentApplication app = (ApartmentApplication)getApplication();
        if (app.isFollowing(buildId, cityId)) {
            ((Button)findViewById(R.id.right_button)).setText(getString(R.string.btn_text_focused));
        } else {
            ((Button)findViewById(R.id.right_button)).setText(getString(R.string.btn_text_focus));
        }
    }
}
