/*
 * Shows one page at a time of the comments on a house-show line given by the city_id and
 * house_show_lineId extras, and lets a logged-in user post a new comment or reply to a listed one.
 * changePage updates the page label and arrow buttons and calls loadData, whose response fills
 * DiscussAdapter, updates mTotalPage and mTotalCount, and returns the total as the "discuss_count"
 * result extra. A reply target (mTempUid, mTempNickName) is stored before any login prompt, kept
 * across recreation in the saved state, replayed in onActivityResult after a successful login, and
 * sent with the comment by submitComment; -1 and null mean a plain new comment.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.houseshowgroup.DiscussListUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 看房团评论页
 */
public class HouseShowDiscuss extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 分页选择
	private ImageButton mBtnPrevious;
	private ImageButton mBtnNext;
	private TextView mPageIndexView;
	/**
	 * Starts at 1 so the arrow logic has a bound before the first response; replaced by the
	 * server's total page count on each non-empty load.
	 */
	private int mTotalPage = 1;

	// 评论相关
	private ListView mDiscussList;
	private DiscussAdapter mAdapter;
	private EditText mEtDiscuss;
	private TextView mBtnAddDiscuss;
	private ProgressDialog mProgressDialog;
	/**
	 * Uid of the comment author being replied to, or -1 for a new comment; submitComment sends it
	 * as the reply target.
	 */
	private int mTempUid;
	private String mTempNickName;

	private String mCityId;
	private String mLineId;
	/**
	 * 1-based page number; the arrow handlers change it before the page is requested, and the
	 * reload callbacks reuse it.
	 */
	private int mPageIndex;
	/**
	 * Total comment count from the last non-empty response; while it is 0 the plain title is
	 * shown.
	 */
	private int mTotalCount;

	private static final int REQUEST_CODE_LOG_IN = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_show_discuss);

		// Restores the pending reply target so a reply started before the activity was recreated,
		// for example during login, is not lost.
		if (savedInstanceState != null) {
			mTempUid = savedInstanceState.getInt("uid");
			mTempNickName = savedInstanceState.getString("nickName");
		}
		initTitle();
		mCityId = getIntent().getStringExtra("city_id");
		mLineId = getIntent().getStringExtra("house_show_lineId");

		// The state views are registered before initViews because initViews already starts the
		// first load.
		setCustomFailedView(R.id.failedview);
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.successview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);

		initViews();
	}

	private void loadData() {
		// Switches to the refreshing state before the request; the callbacks below move to the
		// success, empty, server-failure or network-error state.
		onRefresh();
		new Request<DiscussListUnit>(this).url(UrlUtils.getDiscussListUrl(mCityId, mLineId, mPageIndex))
				.method(0)
				.cache(false)
				.listener(new ResponseListener<DiscussListUnit>() {

					@Override
					public void loadFinish(DiscussListUnit response, long dataFromLocal) {
						if (response.getErrorCode() == 0) {
							// A successful response with an empty list shows the custom failed
							// view and leaves the totals and the list as they were.
							if (response.getData().getData().size() != 0) {
								// refreshView runs before the adapter update so the totals, title
								// and arrows match the new page.
								refreshView(response);
								mAdapter.setData(response.getData().getData());
								mAdapter.notifyDataSetChanged();
								onSucceed();
							} else {
								onCustomFailed();
							}

						} else {
							onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {
									// Reload retries the current page, not page 1.
									changePage(mPageIndex);
								}
							});
						}

					}

					@Override
					public void loadFromCache(DiscussListUnit cacheResponse, long dataFromLocal) {
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						onNetError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								changePage(mPageIndex);
							}
						});

					}
				})
				.clazz(DiscussListUnit.class)
				.exec();
		// The analytics event is logged on every page load, reloads included.
		MobclickAgent.onEvent(this, "看房团评论页面");
	}

	private void initViews() {
		// Paging starts at page 1; the first request is made at the end of this method through
		// changePage.
		mPageIndex = 1;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交......");
		mRefreshView = findViewById(R.id.refreshview);
		mDiscussList = (ListView) findViewById(R.id.successview);
		mCustomFailedView = findViewById(R.id.failedview);
		mBtnAddDiscuss = (TextView) findViewById(R.id.add_discuss);
		mBtnPrevious = (ImageButton) findViewById(R.id.previous);
		mPageIndexView = (TextView) findViewById(R.id.page_num);
		mBtnNext = (ImageButton) findViewById(R.id.next);
		mEtDiscuss = (EditText) findViewById(R.id.edit_discuss);
		mAdapter = new DiscussAdapter(this);
		mBtnAddDiscuss.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mDiscussList.setAdapter(mAdapter);
		mDiscussList.setOnItemClickListener(this);
		findViewById(R.id.btn_discuss_publish).setOnClickListener(this);
		changePage(mPageIndex);
	}


	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(this);

		// A count below 1, as before any data has loaded, gives the plain title; otherwise the
		// count is formatted in, e.g. 25 comments fills the title format with 25.
		if (mTotalCount < 1){
			mTitleHelper.setCenterView(getString(R.string.house_show_discuss_title_normal));
		} else {
			mTitleHelper.setCenterView(String.format(getString(R.string.house_show_discuss_title),
					mTotalCount));
		}
	}

	private void refreshView(DiscussListUnit response) {
		mTotalPage = response.getData().getTotalPage();
		mTotalCount = response.getData().getTotal();
		// 把总评论条数返回给调用方
		Intent result = new Intent();
		result.putExtra("discuss_count", String.valueOf(mTotalCount));
		setResult(RESULT_OK, result);

		initTitle();
		refreshPageIndex();
	}

	private void refreshPageIndex() {
		// Example: page 1 of 3 hides previous and shows next; page 3 of 3 shows previous and hides
		// next; with a single page both arrows are hidden.
		if (mPageIndex == 1) {
			mBtnPrevious.setVisibility(View.INVISIBLE);
		} else if (mPageIndex > 1) {
			mBtnPrevious.setVisibility(View.VISIBLE);
		}

		if (mPageIndex == mTotalPage) {
			mBtnNext.setVisibility(View.INVISIBLE);
		} else if (mPageIndex < mTotalPage) {
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
			break;
		case R.id.previous:
			// Guarded so the index never goes below 1; the pre-decrement updates the field before
			// the page is requested.
			if (mPageIndex != 1) {
				changePage(--mPageIndex);
			}
			break;
		case R.id.next:
			// No bound is checked here; refreshPageIndex hides the next arrow when the current
			// page equals the total page count.
			changePage(++mPageIndex);
			break;
		case R.id.add_discuss:
			// 新增评论，不回复任何人
			addDiscuss(-1, null);
			break;
		case R.id.btn_discuss_publish:
			// Empty input closes the edit area without sending anything.
			if(TextUtils.isEmpty(mEtDiscuss.getText())){
				//不能为空
				hideEditArea();
				return;
			}
			submitComment(mEtDiscuss.getText().toString());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击列表的某一条评论，回复该条评论
		addDiscuss((int) ((Adapter)parent.getAdapter()).getItemId(position), ((DiscussListUnit.DiscussItemData)((Adapter)parent.getAdapter()).getItem(position)).getNickName());
	}

	private void addDiscuss(final int uid, final String nickName) {
		// 成员变量保存下此次回复的人，用于登录后直接发送
		mTempNickName = nickName;
		mTempUid = uid;
		// When not logged in, the target is kept in the fields and a dialog offers login; the edit
		// area opens only after onActivityResult sees a successful login.
		if (!AccountManger.getInstance().isLoginState()){
			new FocusAlertDialog.Builder(HouseShowDiscuss.this)
					.setMessage("评论请先登录")
					.setPositiveButton(R.string.login, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 再次保存此次回复的人
							mTempNickName = nickName;
							mTempUid = uid;
							// 登录
							Intent intent = new Intent(getString(R.string.action_log_in));
							startActivityForResult(intent, REQUEST_CODE_LOG_IN);
						}

					})
					.setNegativeButton(R.string.cancel, null)
					.create()
					.show();
			return;
		}
		showEditArea();

	}

	private void showEditArea() {
		findViewById(R.id.discuss_edit_area).setVisibility(View.VISIBLE);
		// The reply title shows only when a nickname is set; the nickname is HTML-encoded so
		// Html.fromHtml renders only the markup from the format string.
		if (!TextUtils.isEmpty(mTempNickName)) {
			findViewById(R.id.reply_title).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.reply_title))
					.setText(Html.fromHtml(String.format(getString(R.string.reply_format),
							TextUtils.htmlEncode(mTempNickName))));
		} else {
			findViewById(R.id.reply_title).setVisibility(View.GONE);
		}

		// Clears leftover text from an earlier reply, then focuses the input and brings up the
		// soft keyboard for it.
		mEtDiscuss.setText("");
		mEtDiscuss.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEtDiscuss, 0);
	}

	private void hideEditArea() {
		findViewById(R.id.discuss_edit_area).setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the input's window token.
		imm.hideSoftInputFromWindow(mEtDiscuss.getWindowToken(), 0);
	}

	/**
	 * 切换页码
	 */
	private void changePage(int pageIndex) {
		// Label and arrows are set from the requested index before the response arrives;
		// refreshView updates the arrows again once the new total page count is known.
		mPageIndexView.setText(String.format(getString(R.string.house_show_discuss_page_index),
				String.valueOf(pageIndex)));
		refreshPageIndex();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login resumes the saved reply; a cancelled login leaves the edit area
		// closed.
		if (requestCode == REQUEST_CODE_LOG_IN && resultCode == RESULT_OK) {
			//登录回调
			addDiscuss(mTempUid, mTempNickName);
		}
	}

	/**
	 * List adapter holding the current page of comments; setData replaces the whole list on each
	 * load.
	 */
	class DiscussAdapter extends BaseAdapter {

		private ArrayList<DiscussListUnit.DiscussItemData> mDatas = new ArrayList<DiscussListUnit.DiscussItemData>();
		private Context mContext;

		DiscussAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the author's uid, not the position; onItemClick relies on this to pick the
			// reply target.
			return mDatas.get(position).getUid();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated without a parent and reused through convertView; each field
				// below is set on every call so recycled rows keep no stale data.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_house_show_discuss, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(mDatas.get(position).getNickName());
			((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.msStampToDate(
					(mDatas.get(position).getTimestamp()) * 1000L));
			// Replies prefix the comment with the formatted reply name; both the name and the
			// comment are HTML-encoded so only the format string's markup is rendered. Plain
			// comments are set as text.
			if (!TextUtils.isEmpty(mDatas.get(position).getReplyNickName())){
				((TextView) convertView.findViewById(R.id.discuss_content)).setText(
						Html.fromHtml(String.format(mContext.getString(R.string.reply_format),
								TextUtils.htmlEncode(mDatas.get(position).getReplyNickName()))
								+ TextUtils.htmlEncode(String.valueOf(mDatas.get(position).getComment()))));
			} else {
				((TextView) convertView.findViewById(R.id.discuss_content)).setText(
						mDatas.get(position).getComment());
			}

			// The avatar is loaded only when the URL is non-empty and parses with a host;
			// otherwise the placeholder is set, which also replaces an image left on a recycled
			// row.
			if (!TextUtils.isEmpty(mDatas.get(position).getHeadPic())
					&& !TextUtils.isEmpty(Uri.parse(mDatas.get(position).getHeadPic()).getHost())) {
				RequestLoader.getInstance().displayImage(mDatas.get(position).getHeadPic(),
						(ImageView) convertView.findViewById(R.id.head_img),
						ImageView.ScaleType.FIT_XY,
						R.drawable.discuss_head_default,
						R.drawable.discuss_head_null,
						"imgTag",
						null);
			} else {
				((ImageView) convertView.findViewById(R.id.head_img)).setImageResource(R.drawable.discuss_head_null);
			}

			return convertView;
		}

		public void setData(ArrayList<DiscussListUnit.DiscussItemData> data) {
			// Keeps the given list itself; the caller must call notifyDataSetChanged afterwards.
			mDatas = data;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Saves the pending reply target that onCreate restores.
			outState.putInt("uid", mTempUid);
			outState.putString("nickName", mTempNickName);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open edit area first; back with the area closed finishes with the
		// slide-out animation. Both cases consume the key, and other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				findViewById(R.id.discuss_edit_area).getVisibility() == View.VISIBLE) {
			hideEditArea();
		} else if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}


	private void submitComment(String replyContent) {
		// The progress dialog stays up until one of the callbacks dismisses it.
		mProgressDialog.show();
		new Request<BaseResponse>(this).url(UrlUtils.getAddDiscussUrl())
				.method(1)
				.postContent(UrlUtils.getAddDiscussParam(mCityId, mLineId, replyContent, mTempUid))
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse cacheResponse, long dataFromLocal) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataFromLocal) {
						mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							CommonUtils.makeToast("发布成功");
							hideEditArea();
							// After posting, the list returns to page 1 and reloads.
							mPageIndex = 1;
							changePage(mPageIndex);
						} else {
							// On failure the edit area stays open, keeping the typed text.
							CommonUtils.makeToast("发布失败");
						}

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.makeToast("网络错误");
					}
				})
				.clazz(BaseResponse.class)
				.exec();
	}
}
