/*
 * ListView with a pull-down header and a load-more footer. During a downward drag at the top,
 * onTouchEvent sets the header height to half the drag distance. On release, startScroll starts a
 * 300 ms Scroller animation, and computeScroll copies its current Y into the header height while
 * mIntercepterScroller is true. A release at or past the header's actual height animates back to
 * that height, sets the header to state 2 and calls refreshTop 300 ms later; a shorter release
 * collapses it to zero. The footer exists only after setOnRefreshListener, so footer methods need
 * that call first.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.sohu.focus.library.refreshlistview.R;

/**
 * 自定义ListView,可以根据需求调整上拉发下拉的长度,
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener
{
	private HeadView headerView;
	private Context mContext;
	private int startY, deltY, endY, headViewHeight, headViewActualHeight; // 触屏开始,滑动位移,触屏结束,头部布局显示的高度,头部布局实际需要高度
	private Scroller mScroller;
	private boolean mIntercepterScroller = true; // 是否拦截系统滑动事件
	private boolean mHeightChange = false; // 是否操作显示高度
	private OnRefresh mOnRefreshListener;
	private FooterView footView;
	private int startX, deltX, endX;
	private boolean mTopPullToRefrush=true;//头部是否可以下拉刷新

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Overrides without calling super and does nothing.
	 */
	@Override
	protected void onFinishInflate()
	{
	}

	private void initView()
	{
		mScroller = new Scroller(mContext);
		addHeadView();
		// The list listens to its own scroll state so it can start loading at the bottom.
		setOnScrollListener(this);
	}

	/**
	 * 添加底布局
	 */
	private void addFootView()
	{
		footView = new FooterView(mContext, mOnRefreshListener);
		addFooterView(footView, null, false);
	}

	/**
	 * 添加顶布局
	 */
	private void addHeadView()
	{
		headerView = new HeadView(mContext);
		// Read once here; it is the threshold both for the header text and for starting a refresh.
		headViewActualHeight = headerView.getActualHeight();
		addHeaderView(headerView, null, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		System.out.println(scrollState + "-----onScrollStateChanged------scrollState");
		switch (scrollState)
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触屏
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态
			// Loading at the bottom starts only when the header height is 0, the last row is
			// visible, and the footer bottom value exceeds two thirds of the
			// activity_horizontal_margin dimension. The footer is then set to state 1 before
			// refreshBottom is called.
			if (footView != null && headViewHeight == 0)
			{
				// 没刷新完自动滑动时最后一项不刷新
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& footView.getFooterViewBottom() > (getResources().getDimension(R.dimen.activity_horizontal_margin) / 3 * 2))
				{

					footView.setState(1);
					if (mOnRefreshListener != null)
					{
						mOnRefreshListener.refreshBottom();
					}
				}

			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 飞行
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * 设置头部布局高度
	 * 
	 * @param headViewHeight
	 */
	public void setHeadViewHeight(int headViewHeight)
	{
		this.headViewHeight = headViewHeight;
		headerView.setHeaderViewHeight(headViewHeight);
	}

	/**
	 * 根据显示的高度设置状态文本描述
	 */
	public void setHeadViewShowText()
	{
		if (headViewHeight > headViewActualHeight) // 达到刷新条件
		{
			headerView.setState(1);
		} else
		{
			headerView.setState(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			startX = (int) ev.getX();
			if (headViewHeight == 0)
			{
				mHeightChange = true;
			} else
			{
				// 头部已显示时不再根据滑动改变高度
				mHeightChange = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move stops computeScroll from applying a running animation until startScroll or
			// a reset sets the flag again.
			mIntercepterScroller = false;
			endY = (int) ev.getY();
			endX = (int) ev.getX();
			deltY = endY - startY;
			deltX = endX - startX;
			if (Math.abs(deltY) > Math.abs(deltX))
			{
				// On mostly vertical moves, the start point moves to the latest point, so later
				// deltas are measured from here.
				startY = endY;
			}

			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// With pull-to-refresh off, touches go straight to the ListView.
		if(mTopPullToRefrush){
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				startY = (int) ev.getY();
				startX = (int) ev.getX();
				if (headViewHeight == 0)
				{
					mHeightChange = true;
				} else
				{
					// 头部已显示时不再根据滑动改变高度
					mHeightChange = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				mHeightChange = false;
				startScroll();
				break;
			case MotionEvent.ACTION_MOVE:
				mIntercepterScroller = false;
				endY = (int) ev.getY();
				endX = (int) ev.getX();
				deltY = endY - startY;
				deltX = endX - startX;
	
				if (Math.abs(deltY) > Math.abs(deltX))
				{
					// 头部状态2为正在刷新
					if (getFirstVisiblePosition() == 0 && deltY >= 0 && headerView.getCurrentState() != 2 && mHeightChange)
					{
						// Half the drag becomes the header height: a 300-pixel drag gives 150, and
						// the circle gets 150 divided by the actual height.
						setHeadViewHeight(deltY / 2);
						setHeadViewShowText();
						headerView.setCirclePercent(headViewHeight / (headViewActualHeight * 1.0f));
						// Keeps the list pinned to its first row while the header grows.
						setSelection(0);
					} else
					{
						// Restarts the measurement here, so once the list reaches the top, a pull
						// grows from the point where that happened.
						startY = (int) ev.getY();
					}
	
				} else
				{
					System.out.println(deltX + "--------------deltX");
				}
	
				break;
	
			default:
				break;
			}
		}

		return super.onTouchEvent(ev);
	}
	
	public void setTopPullToRefrush(boolean pullToRefresh){
		this.mTopPullToRefrush=pullToRefresh;
	}

	private void startScroll()
	{
		// 当前处于非刷新状态才开始动画
		if (headerView.getCurrentState() != 2)
		{
			headerView.circleMove();
			if (this.headViewHeight >= headViewActualHeight)
			{
				// dy is the actual height minus the current height, so the animation ends at the
				// actual height: from 180 with an actual height of 120, it runs from 180 down to
				// 120.
				mScroller.startScroll(0, this.headViewHeight, 0, -this.headViewHeight + headViewActualHeight, 300);
				headerView.setState(2);
				// The refresh callback waits out the 300 ms animation.
				headerView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (mOnRefreshListener != null)
						{
							mOnRefreshListener.refreshTop();
						}
					}
				}, 300);

			} else
			{
				headerView.setRunFlags();
				mScroller.startScroll(0, this.headViewHeight, 0, -this.headViewHeight, 300);
			}
			// Lets computeScroll apply the animation again; invalidate makes it run.
			mIntercepterScroller = true;
			invalidate();
		}
	}

	/**
	 * 隐藏下拉刷新控件
	 */
	public void hideHeaderView()
	{
		removeHeaderView(headerView);
	}
	/**
	 * 隐藏上拉加载控件
	 */
	public void hideFooderView()
	{
		removeFooterView(footView);
	}
	/**
	 * 显示上拉加载控件
	 */
	public void showFooderView()
	{
		addFooterView(footView,null,false);
	}
	/**
	 * 头部恢复至下拉刷新状态并收起
	 */
	public void setHeadPullToRefresh()
	{
		headerView.setRunFlags();
		mIntercepterScroller = true;
		headerView.setState(0);
		// Collapses from the current height to 0 in 300 ms without calling the listener.
		mScroller.startScroll(0, headViewHeight, 0, -headViewHeight, 300);
	}

	/**
	 * 设置状态
	 * @param status
	 */
	public void setFooterState(int status)
	{

		footView.setState(status);
	}

	/**
	 * 无论上/下拉刷新完成时,恢复至初始状态
	 */
	public void onRefreshComplete()
	{
		headerView.setRunFlags();
		mIntercepterScroller = true;
		headerView.setState(0);
		mScroller.startScroll(0, headViewHeight, 0, -headViewHeight, 300);
		// Uses the footer, so setOnRefreshListener must have run before this.
		footView.setState(0);
	}

	/**
	 * 随滚动动画更新头部高度
	 */
	@Override
	public void computeScroll()
	{
		// computeScrollOffset is true while the animation runs, and the header height then follows
		// its current Y.
		if (mScroller.computeScrollOffset() && mIntercepterScroller)
		{
			setHeadViewHeight(mScroller.getCurrY());
		}
		super.computeScroll();
	}

	public OnRefresh getOnRefreshListener()
	{
		return mOnRefreshListener;
	}

	public void setOnRefreshListener(OnRefresh refresh)
	{
		mOnRefreshListener = refresh;
		// Each call builds a footer bound to the given listener and adds it to the list.
		addFootView();
	}

}
