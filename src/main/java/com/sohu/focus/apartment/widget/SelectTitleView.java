/*
 * Lays out search-condition names as rows of tappable text chips appended to a given LinearLayout,
 * and tracks one selected chip. The five-argument constructor builds the rows at once. Each chip's
 * listener highlights that chip, restores the previous one, and reports its position and name.
 * Tapping the selected chip again reports -1 and an empty string instead. lastTextView is the only
 * selection state, and clear() resets it.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.search.SearchCondition;

import java.util.List;

public class SelectTitleView extends TextView{
	/**
	 * The row layout holds three slots; a value other than 3 removes the right slot with GONE.
	 */
	private int itemShowNum=3;
	private LinearLayout linearLayout;
	private SelectTitleInterface selectTitleInterface;
	/**
	 * Currently highlighted chip, or null. checkTitleSelected, clear and every chip listener read
	 * and replace it.
	 */
	private TextView lastTextView;
	private Context context;
	private List<SearchCondition> listSearchCondition;
	private String selectedTitle;
	/**
	 * Stores the list only; no rows are built and no container is set.
	 */
	public SelectTitleView(Context context, List<SearchCondition> listSearchCondition) {
		super(context);
		this.context=context;
		this.listSearchCondition=listSearchCondition;
	}
	
	public SelectTitleView(Context context, List<SearchCondition> listSearchCondition,
			LinearLayout linearLayout, int itemShowNum,String selectedTitle) {
		super(context);
		this.context=context;
		this.listSearchCondition=listSearchCondition;
		this.linearLayout=linearLayout;
		this.itemShowNum=itemShowNum;
		this.selectedTitle=selectedTitle;
		this.createSelectTitleWidget();
	}
	
	public void setSelectTitleOnclick(SelectTitleInterface selectTitleInterface){
		this.selectTitleInterface=selectTitleInterface;
	}
	/**
	 * The row count is the ceiling of count over itemShowNum: 7 items at 3 per row give 2 with
	 * remainder 1, so 3 rows, the last showing one chip and two invisible slots. A null or empty
	 * list adds nothing.
	 */
	public void createSelectTitleWidget(){
		if(listSearchCondition!=null&&listSearchCondition.size()>0){
			int countNum=listSearchCondition.size();
			int lineNum=0;
			if(countNum%itemShowNum==0){
				lineNum=countNum/itemShowNum;
			}else{
				lineNum=(countNum/itemShowNum)+1;
			}
			for(int j=0;j<lineNum;j++){
				// Inflated with no parent, then added to linearLayout at the end of each
				// iteration.
				View view=LayoutInflater.from(context).inflate(R.layout.select_check_title_layout, null);
				TextView t1=(TextView)view.findViewById(R.id.select_left);
				TextView t2=(TextView)view.findViewById(R.id.select_middle);
				TextView t3=(TextView)view.findViewById(R.id.select_right);
				// Slot k of row j holds item j*itemShowNum+k. A slot past the end is set
				// INVISIBLE, so the row keeps its spacing.
				if((j*itemShowNum+0)<countNum){
					SearchCondition searchVO=listSearchCondition.get(j*itemShowNum+0);
					t1.setText(searchVO.getName());
					t1.setVisibility(View.VISIBLE);
					t1.setOnClickListener(new TextViewOnclickListener(j*itemShowNum+0,searchVO.getName(),t1));
					checkTitleSelected(t1);
				}else{
					t1.setVisibility(View.INVISIBLE);
				}
				if((j*itemShowNum+1)<countNum){
					SearchCondition searchVO=listSearchCondition.get(j*itemShowNum+1);
					t2.setText(searchVO.getName());
					t2.setVisibility(View.VISIBLE);
					t2.setOnClickListener(new TextViewOnclickListener(j*itemShowNum+1,searchVO.getName(),t2));
					checkTitleSelected(t2);
				}else{
					t2.setVisibility(View.INVISIBLE);
				}
				// The third slot is used only with three items per row; otherwise it is removed
				// with GONE.
				if((j*itemShowNum+2)<countNum&&itemShowNum==3){
					SearchCondition searchVO=listSearchCondition.get(j*itemShowNum+2);
					t3.setText(searchVO.getName());
					t3.setVisibility(View.VISIBLE);
					t3.setOnClickListener(new TextViewOnclickListener(j*itemShowNum+2,searchVO.getName(),t3));
					checkTitleSelected(t3);
				}else if(itemShowNum==3){
					t3.setVisibility(View.INVISIBLE);
				}
				else{
					t3.setVisibility(View.GONE);
				}
				linearLayout.addView(view);
			}
			
		}
	}
	@SuppressLint("NewApi")
	private void checkTitleSelected(TextView textView){
		if(selectedTitle!=null&&!"".equals(selectedTitle)){
			if(selectedTitle.equals(""+textView.getText())){
				textView.setBackgroundResource(R.drawable.bg_text_v6_red);
				// setAlpha exists only from Honeycomb on, hence the version check.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					textView.setAlpha(0.8f);
				}
				textView.setTextColor(Color.WHITE);
				lastTextView=textView;
			}
		}
	}
	@SuppressLint("NewApi")
	public void clear(){
		if(lastTextView!=null){
			lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				lastTextView.setAlpha(1);
			}
			lastTextView.setTextColor(getResources().getColor(R.color.new_text_dark_gray));
			lastTextView=null;
		}
	}
	class TextViewOnclickListener implements OnClickListener{
		int position;
		String title;
		TextView textView;
		public TextViewOnclickListener(int position, String title,TextView textView) {
			this.position=position;
			this.title=title;
			this.textView=textView;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			textView.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				textView.setAlpha(0.8f);
			}
			textView.setTextColor(Color.WHITE);
			// View does not override hashCode, so this compares the two chips as objects.
			if(lastTextView!=null&&lastTextView.hashCode()!=textView.hashCode()){
				lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					lastTextView.setAlpha(1);
				}
				lastTextView.setTextColor(getResources().getColor(R.color.new_text_dark_gray));
				
			}else if(lastTextView!=null&&lastTextView.hashCode()==textView.hashCode()){
				lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					lastTextView.setAlpha(1);
				}
				lastTextView.setTextColor(getResources().getColor(R.color.new_text_dark_gray));
				lastTextView=null; 
				if(selectTitleInterface!=null){
					selectTitleInterface.executeOnclick(-1,"");
				}
				// Returning here skips setting lastTextView, so nothing stays selected.
				return;
			}
			lastTextView=textView;
			if(selectTitleInterface!=null){
				selectTitleInterface.executeOnclick(position,title);
			}
			
		}
		
	}
	public interface SelectTitleInterface{
		void executeOnclick(int postion,String title);
	}
}
