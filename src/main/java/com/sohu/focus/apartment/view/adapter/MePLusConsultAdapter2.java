/*
 * Binds each consultation question in the inherited list to a row. Each row shows the property
 * name, the question's date and text, and either the answer with the answering editor's city,
 * title and name or a waiting placeholder. An icon marks questions not yet read. Tapping the
 * property name opens BuildDetail, passing the question's build id, name, city id and group id as
 * extras.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.ConsultUnit;
import com.sohu.focus.apartment.view.activity.BuildDetail;

public class MePLusConsultAdapter2 extends MePlusBaseAdapter<ConsultUnit.ConsultQuestion>{
	

	public MePLusConsultAdapter2(Context context) {
		super(context);
	}
	
	/**
	 * The id is the question's build id parsed as an int, so questions about the same property
	 * share an id. An empty list or an out-of-range position gives 0. A non-numeric build id makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public long getItemId(int position) {
		if (mListData != null && mListData.size() > 0 && position < mListData.size()) {
			return Integer.parseInt(mListData.get(position).getBuildId());
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the previous item's text and visibility, so every field
		// below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_consult_list2, null);
		}

		TextView housesName = (TextView) get(convertView, R.id.houses_name2);// 楼盘名字
		TextView questionDate = (TextView) get(convertView, R.id.question_date2);// 问题日期

		TextView questionContent = (TextView) get(convertView, R.id.question_content2);// 问题内容
		
		
		TextView answerName = (TextView) get(convertView, R.id.answer_user_name2);// 回答姓名
		TextView answerContent = (TextView) get(convertView, R.id.answer_content2);// 回答内容
		
		ImageView isNewSignIV = (ImageView) get(convertView, R.id.consult_sign_isnew);
		
		final ConsultUnit.ConsultQuestion consult = mListData.get(position);
		
		questionDate.setText(consult.getCreateTime());
		questionContent.setText(consult.getQuestion());
		
		// An answered question shows a name line such as city, title and name joined by single
		// spaces. An unanswered one shows the placeholder and hides the answer text. Both branches
		// set visibility so a reused row is always correct.
		if(consult.isIsAnswered())
		{
			answerName.setText(consult.getCityName()+" "+consult.getEditorTitle()+" "+consult.getEditorName());
			answerContent.setText(consult.getAnswer());
			answerContent.setVisibility(View.VISIBLE);
		}else{
			answerName.setText("等待答复");
			answerContent.setVisibility(View.GONE);
		}
		if(!consult.isReaded())
		{
			isNewSignIV.setVisibility(View.VISIBLE);
		}else{
			isNewSignIV.setVisibility(View.GONE);
		}
		housesName.setText(consult.getBuildName());
		// The listener captures this call's final consult, replacing any listener left from an
		// earlier use of the row.
		housesName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BuildDetail.class);
				intent.putExtra("build_id", consult.getBuildId());
				intent.putExtra("title", consult.getBuildName());
				intent.putExtra("city_id", consult.getCityId());
				intent.putExtra("group_id", consult.getGroupId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
