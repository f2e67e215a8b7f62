/*
 * Shows a small two-item menu as a dropdown from an anchor view and reports which item was tapped.
 * The popup is built on the first show() and rebuilt after each dismiss(). Both labels replace the
 * layout text only when both are non-empty. show() needs an anchor, so the single-argument
 * constructor alone leaves the window unable to show.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;

public class NoteEditPopWindow implements View.OnClickListener{
	private PopupWindow mPopupWindow;
	private View mContentView;
	private Context mContext;
	private TextView item1,item2;
	private View mView;
	private OnSelectEditItemListener listener;
	private String text1,text2;
	
	public interface OnSelectEditItemListener{
		public void onItemSelect(int position);
		
	}
	
	public NoteEditPopWindow(Context context){
		mContext = context;
	}
	
	public NoteEditPopWindow(Context context,View view){
		mContext = context;
		mView = view;
	}
	
	public NoteEditPopWindow(Context context,View view,String text1,String text2){
		mContext = context;
		mView = view;
		this.text1 = text1;
		this.text2 = text2;
	}
	
	private void init(){
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_popwindow, null);
		item1 = (TextView) mContentView.findViewById(R.id.item1);
		item2 = (TextView) mContentView.findViewById(R.id.item2);
		// If either label is empty, both items keep the layout's text.
		if(CommonUtils.notEmpty(text1) && CommonUtils.notEmpty(text2)){
			item1.setText(text1);
			item2.setText(text2);
		}
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		
		mPopupWindow = new PopupWindow(mContentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        mPopupWindow.setFocusable(false);
        // A tap outside does not close the popup; the caller must call dismiss().
        mPopupWindow.setOutsideTouchable(false);
		
	}
	
	public void setListener(OnSelectEditItemListener listener){
		this.listener = listener;
	}
	
	public void show(){
		if(mPopupWindow == null){
			init();
		}
		int[] location = new int[2];  
		mView.getLocationOnScreen(location);  
		// Passes the anchor's own screen x as the horizontal offset from the anchor. For example,
		// an anchor at x=40 places the popup 40 px right of the anchor's left edge.
		mPopupWindow.showAsDropDown(mView, location[0], 0);
		mPopupWindow.update();
	}
	
	public void dismiss() {
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
	}

	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			listener.onItemSelect(0);
			break;
		case R.id.item2:
			listener.onItemSelect(1);
			break;
		default:
			break;
		}
	}
	
}
