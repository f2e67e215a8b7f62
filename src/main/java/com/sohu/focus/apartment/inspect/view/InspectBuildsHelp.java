/*
 * Shows a fixed list of six help topics and opens the web page for the topic the user taps.
 * onCreate sets the layout, then calls initTitle and init; init binds the adapter and the click
 * listener. The adapter and the click handler both index mHelpArrays by row position. So the row
 * label, the title extra passed to NoShareWebActivity and the page chosen in the switch all follow
 * the same array order.
 */
package com.sohu.focus.apartment.inspect.view;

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
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.web.NoShareWebActivity;

@BizAlias(value = "bzzxlby")
public class InspectBuildsHelp extends BaseFragmentActivity {
	private ListView mListView;
	/**
	 * Order matters: the index picks the row text, the web title and the page address in init's
	 * switch, and getView treats index 5, the last entry, as the last row.
	 */
	private String[] mHelpArrays = { "常见问题", "实景任务", "物业任务", "楼栋任务", "单元任务", "用户协议" };
	private MyAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inspect_builds_help);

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
		// The adapter gets the application context, which it uses only to build its
		// LayoutInflater.
		mAdapter = new MyAdapter(getApplicationContext(), mHelpArrays);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(InspectBuildsHelp.this, NoShareWebActivity.class);
				// The tapped row's label becomes the title of the web screen.
				intent.putExtra("title", mHelpArrays[pos]);
				// Each of the six list positions has a case. A position outside 0 to 5 would start
				// the web screen with a title but no url extra.
				switch (pos) {
				case 0:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/question.html");
					break;
				case 1:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/scene.html");
					break;
				case 2:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/estate.html");
					break;
				case 3:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/building.html");
					break;
				case 4:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/task.html");
					break;
				case 5:
					intent.putExtra("url", "https://static.example/public_photo/appPage/help/agreement.html");
					break;
				}
				startActivity(intent);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private String[] mArrays;
		private Context mContext;

		public MyAdapter(Context context, String[] array) {
			mContext = context;
			mArrays = array;
		}

		public int getCount() {
			return mArrays.length;
		}

		public Object getItem(int pos) {
			return mArrays[pos];
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Uses the view-holder pattern: a new row is inflated and its views are looked up once,
		 * then cached in the tag. A recycled row reuses the cached views, so only the text and the
		 * divider margins change per bind.
		 */
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.inspect_builds_help_item, null);
				holder.mText = (TextView) view.findViewById(R.id.help_name);
				holder.mDivider = view.findViewById(R.id.divider);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.mText.setText(mArrays[pos]);
			// The last row's divider runs edge to edge, and every other row gets side insets. Both
			// branches set the margins because a recycled row may still carry the other case's
			// margins.
			if (pos == 5) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				holder.mDivider.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
				int margin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
				params.setMargins(margin, 0, margin, 0);
				holder.mDivider.setLayoutParams(params);
			}
			return view;
		}

		public class ViewHolder {
			private TextView mText;
			private View mDivider;
		}

	}
}
