/*
 * Shows one building's details, passed in as a serialized BuildDetailUnit extra, on a scrolling
 * page and handles taps on it. onCreate reads the extras, fills each TextView from the unit's
 * builddetail and makes this activity the click listener for the title, the favourite button and
 * the two text sections. All of that setup is skipped when the unit extra is missing, so the
 * layout stays unfilled and nothing responds to taps. onClick closes the page, toggles the
 * favourite through FavoriteUtil, or opens a longer text page for the summary or the surroundings.
 * Scrolling reveals the telephone widget, and the favourite label follows ApartmentApplication's
 * follow state when the page opens and after each toggle.
 */
package com.sohu.focus.apartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.BuildDetailUnit;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.sohu.focus.apartment.widget.InfoScrollView;
import com.sohu.focus.apartment.widget.TelephoneWidget;

public class ApartmentDetailContentActivity extends ApartmentFragmentActivity implements View.OnClickListener {
    
    /**
     * Values copied from the launching intent's extras; each is null if the intent does not carry
     * that key.
     */
    private String buildId = null;
    private String cityId = null;
    private String phone400 = null;
    private BuildDetailUnit buildDetailUnit = null;
    
    /**
     * Looked up lazily on the first scroll event and reused after that.
     */
    TelephoneWidget widget = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apartment_detail_content);
        // buildDetailUnit gates all of the setup below, and the extra keys must match the ones the
        // launching code uses.
        buildDetailUnit = (BuildDetailUnit) getIntent().getSerializableExtra("build_detail");
        buildId = getIntent().getStringExtra("build_id");
        cityId = getIntent().getStringExtra("extra_cityid");
        phone400 = getIntent().getStringExtra("phone400");
        
        if (buildDetailUnit != null) {
            // Listeners are attached only when the unit exists, which is why onClick can use
            // buildDetailUnit without a null check.
            findViewById(R.id.title).setOnClickListener(this);
            findViewById(R.id.right_button).setOnClickListener(this);
            findViewById(R.id.intro_title_layout).setOnClickListener(this);
            findViewById(R.id.intro_content).setOnClickListener(this);
            findViewById(R.id.circumstance_layout).setOnClickListener(this);
            findViewById(R.id.circumstance_content).setOnClickListener(this);
            ((TextView) findViewById(R.id.title)).setText(buildDetailUnit.getBuilddetail().getBuildname());
            ((TextView) findViewById(R.id.intro_content)).setText(buildDetailUnit.getBuilddetail().getBuildsummary());
            ((TextView) findViewById(R.id.price)).setText(buildDetailUnit.getBuilddetail().getBuildpricedescription());
            ((TextView) findViewById(R.id.price_intro)).setText(buildDetailUnit.getBuilddetail().getBuildpricedesc());
            ((TextView) findViewById(R.id.location)).setText(buildDetailUnit.getBuilddetail().getBuildaddress());
            ((TextView) findViewById(R.id.open_date)).setText(buildDetailUnit.getBuilddetail().getBuildopendate());
            ((TextView) findViewById(R.id.finish_date)).setText(buildDetailUnit.getBuilddetail().getBuildmoveindate());
            ((TextView) findViewById(R.id.sale_location)).setText(buildDetailUnit.getBuilddetail().getBuildsalelocate());
            ((TextView) findViewById(R.id.developer)).setText(buildDetailUnit.getBuilddetail().getBuilddevelopers());
            ((TextView) findViewById(R.id.property_company)).setText(buildDetailUnit.getBuilddetail().getBuildoperationcorp());
            ((TextView) findViewById(R.id.property_fee)).setText(buildDetailUnit.getBuilddetail().getBuildoperationfee());
            ((TextView) findViewById(R.id.building_area)).setText(buildDetailUnit.getBuilddetail().getBuildconstructarea());
            ((TextView) findViewById(R.id.occupation_area)).setText(buildDetailUnit.getBuilddetail().getBuildlandarea());
            ((TextView) findViewById(R.id.forestation_rate)).setText(buildDetailUnit.getBuilddetail().getBuildgreenratio());
            ((TextView) findViewById(R.id.capacity_rate)).setText(buildDetailUnit.getBuilddetail().getBuildconstructratio());
            ((TextView) findViewById(R.id.land_usage_term)).setText(buildDetailUnit.getBuilddetail().getBuildlanduseage());
            ((TextView) findViewById(R.id.circumstance_content)).setText(buildDetailUnit.getBuilddetail().getBuildarounds());
            
            ((InfoScrollView) findViewById(R.id.scroll_view)).setOnScrollChangedlistener(new InfoScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // This runs on every scroll change; showApartmentContactNo does the lookup
                    // once, and show() is called again on each scroll.
                    showApartmentContactNo();
                }
            });
            // This must run after cityId is read, because the follow check uses the cityId field
            // together with the buildId passed in.
            setRightButtonTextByBuildId(buildId);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Drops the loader with id 209715 every time the page stops; LoaderManager ignores a
        // destroy call for an id that has no loader.
        getSupportLoaderManager().destroyLoader(209715);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                // The title works as a back control: finish comes first, and then the transition
                // is overridden so the page slides out to the right.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.right_button:
                // The callback sets the label from the new state and then destroys the loader with
                // id FavoriteUtil.class.hashCode(), so that id is freed after each toggle.
                FavoriteUtil favoriteUtil = new FavoriteUtil(this);
                favoriteUtil.handleFavorite(buildId, cityId, new FavoriteUtil.FavoriteSuccessListener() {
                    public void favoriteSuccessListener(boolean isFollowing) {
                        ((TextView)findViewById(R.id.right_button)).setText(isFollowing ? getString(R.string.btn_text_focused) : getString(R.string.btn_text_focus));
                        getSupportLoaderManager().destroyLoader(FavoriteUtil.class.hashCode());
                    }               
                });
                break;
            case R.id.intro_title_layout:
            case R.id.intro_content:
                // The detail page opens only when the summary differs from the fixed placeholder
                // string; calling equals on a null summary would throw.
                if (!buildDetailUnit.getBuilddetail().getBuildsummary().equals("暂无此数据")) {
                    // The target is resolved from an action string in resources, not from a class,
                    // and setFlags replaces the intent's flags instead of adding to them.
                    Intent introIntent = new Intent(getString(R.string.action_apartmentmoredetailactivity));
                    introIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    introIntent.putExtra("build_id", buildDetailUnit.getBuilddetail().getBuildid());
                    introIntent.putExtra("extra_cityid", cityId);
                    introIntent.putExtra("title", buildDetailUnit.getBuilddetail().getBuildname());
                    // The long page gets the line-separated version of the summary, while the
                    // short TextView shows the plain one; content_type carries a fixed label for
                    // this section.
                    introIntent.putExtra("content_text", buildDetailUnit.getBuilddetail().getBuildsummaryWithLineSeprator());
                    introIntent.putExtra("phone400", phone400);
                    introIntent.putExtra("content_type", "楼盘介绍");
                    startActivity(introIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.circumstance_layout:
            case R.id.circumstance_content:
                // Same flow as the intro case, but for the surroundings text, with its own
                // placeholder check and content_type label.
                if (!buildDetailUnit.getBuilddetail().getBuildarounds().equals("暂无此数据")) {
                    Intent circumstanceIntent = new Intent(getString(R.string.action_apartmentmoredetailactivity));
                    circumstanceIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    circumstanceIntent.putExtra("build_id", buildDetailUnit.getBuilddetail().getBuildid());
                    circumstanceIntent.putExtra("extra_cityid", cityId);
                    circumstanceIntent.putExtra("title", buildDetailUnit.getBuilddetail().getBuildname());
                    circumstanceIntent.putExtra("content_text", buildDetailUnit.getBuilddetail().getBuildaroundsWithLineSeprator());
                    circumstanceIntent.putExtra("phone400", phone400);
                    circumstanceIntent.putExtra("content_type", "周边环境");
                    startActivity(circumstanceIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    };
    
    /**
     * The widget is found and given phone400 only once; later calls only show it again.
     */
    private void showApartmentContactNo() {
        if (widget == null) {
            widget = (TelephoneWidget) findViewById(R.id.apartment_phone_no);
            widget.setPhoneExtNo(phone400);
        }
        widget.show();
    }
    
    /**
     * The building id passed in is checked together with the cityId field, so cityId must already
     * be set; the label switches between the followed and not-followed strings.
     */
    public void setRightButtonTextByBuildId(String buildId) {
        ApartmentApplication app = (ApartmentApplication)getApplication();
        if (app.isFollowing(buildId, cityId)) {
            ((Button)findViewById(R.id.right_button)).setText(getString(R.string.btn_text_focused));
        } else {
            ((Button)findViewById(R.id.right_button)).setText(getString(R.string.btn_text_focus));
        }
    }
    
}
