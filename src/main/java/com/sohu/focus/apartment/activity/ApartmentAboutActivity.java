/*
 * Shows a static about screen: the version line is built from the version_name string resource,
 * the description is fixed Chinese text split into two paragraphs by the system line separator,
 * and tapping the title closes the screen.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentActivity;

public class ApartmentAboutActivity extends ApartmentActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.apartment_about_content);
    ((TextView)findViewById(R.id.version)).setText("版本 v" + getString(R.string.version_name));
    findViewById(R.id.title).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ApartmentAboutActivity.this.finish();
        // Plays the slide-in-left and slide-out-right pair as the screen closes.
        ApartmentAboutActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
    });
    ((TextView)findViewById(R.id.desc)).setText("　　焦点新房（即搜狐焦点新房手机客户端），您身边的移动购房专家。帮您时时关注楼盘最新动态，每周精选楼盘推荐。为您量身打造最专业、最权威、最实用的新房找房客户端产品。" + System.getProperty("line.separator") + "　　点击关注你喜欢的楼盘，直击楼市最底价，一秒钟变“购房专家”。");
  }
}
