/*
 * Shows one building in a ViewPager of three fragments, each given the same build id, title and
 * city id from the launching intent. A title indicator drives the pager. The selected page decides
 * what the shared right button does: on the first two pages it shows and toggles the follow state
 * through the application and FavoriteUtil, and on the third it opens a dialog that picks an album
 * filter for the picture fragment. The fragment list must exist before the adapter is attached,
 * since the adapter reads its size and entries from it.
 */
package com.sohu.focus.apartment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.fragment.ApartmentDetailFragment;
import com.sohu.focus.apartment.fragment.ApartmentDetailInfoFragment;
import com.sohu.focus.apartment.fragment.ApartmentDetailPicFragment;
import com.sohu.focus.apartment.model.AlbumType;
import com.sohu.focus.apartment.model.AlbumTypeUnit;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ApartmentDetailActivity extends ApartmentFragmentActivity
{
  /**
   * Read from the push_index extra; only 5 and 7 change the starting page, and any other value
   * leaves the pager on page 0.
   */
  private int pushNewsType = 0;

  /**
   * Last index tapped in the filter dialog, starting at 0; the OK button passes it to the picture
   * fragment.
   */
  int selection = 0;
  private String buildId = null;
  private String title = null;
  private String cityId = null; //城市id
  private String phone400 = null;

  private ViewPager mPager = null;

  private List<Fragment> fragments = null;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_pager);

    // The launching intent must carry extras, since getInt is called on them with no null check.
    Bundle extras = getIntent().getExtras();
    this.pushNewsType = extras.getInt("push_index", 0);
    this.title = extras.getString("title");
    this.buildId = extras.getString("build_id");
    this.cityId = getIntent().getExtras().getString("extra_cityid");
    // Without an extra_cityid, the application's current city id is turned into a string, so the
    // fragments and follow checks get a city either way.
    if(this.cityId==null){
    	this.cityId = ((ApartmentApplication)getApplication()).getCurrentCityId() + "";
    }

    // Must run before setAdapter, because ApartmentPagerAdapter takes its count and pages from
    // this list.
    initFragments();
    this.mPager = ((ViewPager)findViewById(R.id.pager));
    this.mPager.setAdapter(new ApartmentPagerAdapter(getSupportFragmentManager()));

    ((TitlePageIndicator)findViewById(R.id.titles)).setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int state)
      {
      }

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
      }

      public void onPageSelected(int index)
      {
        // Pages 0 and 1 show the follow label for this building; page 2, the pictures, uses the
        // same button as a filter button.
        if (index < 2) {
          ApartmentDetailActivity.this.setRightButtonTextByBuildId(ApartmentDetailActivity.this.buildId);
        }
        else {
          ((Button)ApartmentDetailActivity.this.findViewById(R.id.right_button_list)).setText(ApartmentDetailActivity.this.getString(R.string.btn_text_filter));
        }
      }
    });
    TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.titles);
    titleIndicator.setViewPager(this.mPager);
    titleIndicator.setTextSize(getResources().getDimension(R.dimen.text_medium));
    titleIndicator.setTextColor(getResources().getColor(android.R.color.white));
    titleIndicator.setSelectedColor(getResources().getColor(android.R.color.white));
    titleIndicator.setSelectedBold(false);
    titleIndicator.setTitlePadding(30.0F);
    titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
    titleIndicator.setFooterColor(getResources().getColor(android.R.color.white));

    // Push type 5 opens on page 1 and type 7 on page 2; the 7 case runs on into the empty 6 case,
    // which does nothing more.
    switch (this.pushNewsType) {
    case 5:
      titleIndicator.setCurrentItem(1);
      break;
    case 7:
      titleIndicator.setCurrentItem(2);
    case 6:
    }

    TextView leftButton = (TextView)findViewById(R.id.left_button_list);
    leftButton.setText(extras.getString("title"));

    findViewById(R.id.left_button_list).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ApartmentDetailActivity.this.finish();
        ApartmentDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
    });
    findViewById(R.id.right_button_list).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        // The action follows the current page, matching the label set in onPageSelected.
        if (ApartmentDetailActivity.this.mPager.getCurrentItem() == 2)
          ApartmentDetailActivity.this.showFilterDialog();
        else
          ApartmentDetailActivity.this.addFavorite();
      }
    });
    MobclickAgent.onEvent(this, "楼盘详细页");
  }

  /**
   * Builds the three pages only once, and later calls leave the list as it is; all three share one
   * Bundle of arguments.
   */
  private void initFragments() {
    if (this.fragments == null) {
      this.fragments = new ArrayList<Fragment>();
      // Gives the right button its starting follow label before any page is selected.
      setRightButtonTextByBuildId(this.buildId);

      Bundle bundle = new Bundle();
      bundle.putString("build_id", this.buildId);
      bundle.putString("title", this.title);
      bundle.putString("extra_cityid", this.cityId);
      ApartmentDetailFragment apartmentDetailFragment = new ApartmentDetailFragment();
      apartmentDetailFragment.setArguments(bundle);
      this.fragments.add(apartmentDetailFragment);

      ApartmentDetailInfoFragment apartmentDetailInfoFragment = new ApartmentDetailInfoFragment();
      apartmentDetailInfoFragment.setArguments(bundle);
      this.fragments.add(apartmentDetailInfoFragment);

      // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<item id>, and
      // getItemId returns the position, so this finds a picture fragment the fragment manager kept
      // across recreation. Reusing it keeps fragments.get(2) pointing at the instance on screen,
      // which showFilterDialog and updatePicContentFragment rely on.
      ApartmentDetailPicFragment apartmentDetailPicFragment = (ApartmentDetailPicFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
      if (apartmentDetailPicFragment == null) {
        apartmentDetailPicFragment = new ApartmentDetailPicFragment();
        apartmentDetailPicFragment.setArguments(bundle);
      }
      this.fragments.add(apartmentDetailPicFragment);
    }
  }

  protected void onStop() {
    super.onStop();
    getSupportLoaderManager().destroyLoader(209715);
  }

  public String getPhone400() {
    return this.phone400;
  }

  public void setPhone400(String mPhone400) {
    this.phone400 = mPhone400;
  }

  public void setRightButtonTextByBuildId(String buildId)
  {
    // The label mirrors the application's follow record for this build id paired with this
    // activity's city id.
    if (((ApartmentApplication)getApplication()).isFollowing(buildId, this.cityId))
      ((Button)findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focused));
    else
      ((Button)findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focus));
  }

  private void showFilterDialog()
  {
    // Index 2 is the picture page, and its current filter id is preselected in the list.
    ApartmentDetailPicFragment picFragment = (ApartmentDetailPicFragment)this.fragments.get(2);
    int filterId = picFragment.getFilterId();
    AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(getNames(), filterId, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which) {
        ApartmentDetailActivity.this.selection = which;
      }
    });
    // Only OK applies the choice; Cancel closes the dialog without touching the picture page.
    builder.setPositiveButton(getString(R.string.btn_text_ok), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which) {
        ApartmentDetailActivity.this.updatePicContentFragment(ApartmentDetailActivity.this.selection);
      }
    });
    builder.setNegativeButton(getString(R.string.btn_text_cancel), null).show();
  }

  private String[] getNames() {
    String[] albumNames;
    // Entry 0 is the all label and album type i goes to slot i+1. For example, three album types
    // give {all, t0, t1, t2}, and with no unit or no type list the array holds only all.
    AlbumTypeUnit unit = ((ApartmentApplication)getApplication()).getAlbumTypeUnit();
    if ((unit == null) || (unit.getAlbumtype() == null)) {
      albumNames = new String[1];
    } else {
      albumNames = new String[unit.getAlbumtype().size() + 1];
      for (int i = 0; i < unit.getAlbumtype().size(); i++) {
        AlbumType albumType = (AlbumType)unit.getAlbumtype().get(i);
        String name = albumType.getName();
        albumNames[(i + 1)] = name;
      }
    }
    albumNames[0] = getString(R.string.all);
    return albumNames;
  }

  private void updatePicContentFragment(int selection) {
    ApartmentDetailPicFragment picFragment = (ApartmentDetailPicFragment)this.fragments.get(2);
    // Passes the dialog index in the getNames layout, so 0 stands for the all entry.
    picFragment.updateContent(selection);
  }

  public void addFavorite()
  {
    // The callback sets the button label from the follow state FavoriteUtil reports back.
    new FavoriteUtil(this).handleFavorite(this.buildId, this.cityId, new FavoriteUtil.FavoriteSuccessListener() {
      public void favoriteSuccessListener(boolean isFollowing) {
        ((TextView)ApartmentDetailActivity.this.findViewById(R.id.right_button_list)).setText(isFollowing ? ApartmentDetailActivity.this.getString(R.string.btn_text_focused) : ApartmentDetailActivity.this.getString(R.string.btn_text_focus));
      }
    });
  }

  private class ApartmentPagerAdapter extends FragmentPagerAdapter
  {
    /**
     * Titles by position, in the order initFragments adds the pages.
     */
    private String[] titleString = { getString(R.string.build_info_base), getString(R.string.build_info_news), getString(R.string.build_info_pics) };

    public ApartmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Using the position as the id is what makes the picture page's tag end in :2.
     */
    public long getItemId(int position) {
      return position;
    }

    public int getCount() {
      return ApartmentDetailActivity.this.fragments.size();
    }

    public Fragment getItem(int position) {
      return (Fragment)ApartmentDetailActivity.this.fragments.get(position);
    }

    public CharSequence getPageTitle(int position) {
      return this.titleString[position];
    }
  }
}
