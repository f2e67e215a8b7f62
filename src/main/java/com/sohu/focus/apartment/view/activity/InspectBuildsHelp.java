/*
 * Shows a fixed list of six help topics. Tapping a row opens a web page screen, passing that row's
 * title and the page address chosen for its position. An inner adapter binds each title to a
 * recycled row and sets the row's divider margins, so the last row's divider runs edge to edge and
 * every other divider is inset.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.activity.web.NoShareWebActivity;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;

@BizAlias("bzzxlby")
public class InspectBuildsHelp extends BaseFragmentActivity {
	
	private ListView mListView;
	
	private MyAdapter mAdapter;
	
	/**
	 * The index of each title must match its case in the click switch and the last-row check in
	 * getView; reordering here changes which page and which divider style each row gets.
	 */
	private String[] mHelpArrays = {"常见问题", "实景任务", "物业任务", "楼栋任务", "单元任务", "用户协议"}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_builds_help);
		
		// The title bar is set up before the list is bound.
		initTitle();
		
		init();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView("帮助中心");
		mTitleHelper.setLeftView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
	}
	
	private void init() {
		mListView = (ListView) findViewById(R.id.inspect_builds_help_list);
		// The adapter keeps a reference to this same array rather than a copy, so list rows and
		// click titles always read the same entries.
		mAdapter = new MyAdapter(getApplicationContext(), mHelpArrays);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InspectBuildsHelp.this, NoShareWebActivity.class);
				// The title comes from the same index as the tapped row, so the web screen's
				// heading matches the row's label.
				intent.putExtra("title", mHelpArrays[position]);
				switch (position) {
				case 0:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/question.html");
					break;
				case 1:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/scene.html");
					break;
				case 2:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/estate.html");
					break;
				case 3:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/building.html");
					break;
				case 4:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/task.html");
					break;
				case 5:
					intent.putExtra("url", "http://static.example/public_photo/appPage/help/agreement.html");
					break;
				// No address extra is added here; with six titles, positions only run from 0 to 5,
				// so every tap hits a case above.
				default:
					break;
				}
				startActivity(intent);
			}
		});
	}
	
	private class MyAdapter extends BaseAdapter{
		
		private String[] mArrays;
		
		private Context mContext;
		
		public class ViewHolder{
			private TextView mText;
			
			private View mDivider;
		}

		public MyAdapter(Context context, String[] array) {
			mContext = context;
			mArrays = array;
		}
		
		@Override
		public int getCount() {
			return mArrays.length;
		}
		
		@Override
		public Object getItem(int position) {
			return mArrays[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, and nothing in the click handler reads it.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder pattern: a new row inflates the layout and caches its two child views in
			// the tag, and a recycled row reads them back instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.inspect_builds_help_item, null);
				holder.mText = (TextView) convertView.findViewById(R.id.help_name);
				holder.mDivider = (View) convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mText.setText(mArrays[position]);
			// Position 5 is the last of the six rows, and its divider gets zero margins; every
			// other row gets the small margin on both sides. Both branches must set margins,
			// because a recycled view that last showed row 5 would otherwise keep its zero margins
			// in another position.
			if (position == 5) {
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				holder.mDivider.setLayoutParams(lp);
			}else{
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
				int margin = (int) getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
				lp.setMargins(margin, 0, margin, 0);
				holder.mDivider.setLayoutParams(lp);
			}
			return convertView;
		}
		
	}
	
}
