/*
 * Shows one text section of a building's details, taken from intent extras (title, content type,
 * text, extension number), with a back button and a follow/unfollow button. The follow button's
 * label comes from the application's follow list when the screen opens, and is updated after
 * FavoriteUtil reports success. Any scroll of the InfoScrollView reveals the telephone widget,
 * which is looked up and configured on first use.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.sohu.focus.apartment.widget.InfoScrollView;
import com.sohu.focus.apartment.widget.TelephoneWidget;

public class ApartmentMoreDetailActivity extends ApartmentFragmentActivity implements View.OnClickListener {

    private String buildId = null;

    private String cityId = null;

    private String title = null;

    private String titleType = null;

    private String textContent = null;

    private String phone400 = null;
    /**
     * Null until the first scroll; showApartmentContactNo fills it once.
     */
    TelephoneWidget widget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apartment_more_detail);

        buildId = getIntent().getStringExtra("build_id");
        cityId = getIntent().getStringExtra("extra_cityid");
        title = getIntent().getStringExtra("title");
        titleType = getIntent().getStringExtra("content_type");
        textContent = getIntent().getStringExtra("content_text");
        phone400 = getIntent().getStringExtra("phone400");
        ((TextView) findViewById(R.id.left_button_list)).setText(title);
        ((TextView) findViewById(R.id.title)).setText(titleType);
        ((TextView) findViewById(R.id.text_content)).setText(textContent);
        // Needs cityId already set, because isFollowing checks the field rather than a parameter.
        setRightButtonTextByBuildId(buildId);

        findViewById(R.id.left_button_list).setOnClickListener(this);
        findViewById(R.id.right_button_list).setOnClickListener(this);

        InfoScrollView scrollView = (InfoScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangedlistener(new InfoScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Fires on every scroll change; after the first call, only widget.show() runs.
                showApartmentContactNo();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭加载器
        getSupportLoaderManager().destroyLoader(209715);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_button_list) {
            finish();
            // Called right after finish so that the closing transition slides back, the reverse of
            // the forward slide.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (view.getId() == R.id.right_button_list) {
            // Toggles the follow state for this build and city; the button label changes only in
            // the success callback, so a failed request leaves it as it was.
            new FavoriteUtil(this).handleFavorite(buildId, cityId, new FavoriteUtil.FavoriteSuccessListener() {
                @Override
                public void favoriteSuccessListener(boolean isAdd) {
                    ((TextView) findViewById(R.id.right_button_list)).setText(isAdd ? getString(R.string.btn_text_focused)
                            : getString(R.string.btn_text_focus));
                    // Destroys the loader registered under FavoriteUtil.class.hashCode() once the
                    // change has succeeded.
                    getSupportLoaderManager().destroyLoader(FavoriteUtil.class.hashCode());
                }
            });
        }
    }

    private void showApartmentContactNo() {
        if (widget == null) {
            widget = (TelephoneWidget) findViewById(R.id.apartment_phone_no);
            widget.setPhoneExtNo(phone400);
        }
        widget.show();
    }

    public void setRightButtonTextByBuildId(String buildId) {
        // Chooses the label from the application's follow list, which ApartmentMainActivity fills
        // from the favorites loader.
        if (((ApartmentApplication) getApplication()).isFollowing(buildId, cityId)) {
            ((Button) findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focused));
        } else {
            ((Button) findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focus));
        }
    }
}
