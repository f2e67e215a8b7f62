/*
 * Lists the user's questions about properties along with any editor answers. Each row shows the
 * question, its date, the answer or a waiting note, and a marker for unread entries. Tapping the
 * property name opens BuildNewDetailActivity for that property.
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
import com.sohu.focus.apartment.view.activity.BuildNewDetailActivity;

/**
 * "我的"-> 楼盘问答适配类
 * 
 */
public class MePLusConsultAdapter extends MePlusBaseAdapter<ConsultUnit.ConsultQuestion> {

    public MePLusConsultAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the build id as the row id and parses it as a decimal int. A non-numeric id throws
     * NumberFormatException. An empty or null list, or a position past the end, gives 0.
     */
    @Override
    public long getItemId(int position) {
        return (mListData != null && mListData.size() > 0 && position < mListData.size()) ? Integer.parseInt(mListData.get(position).getBuildId()) : 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_meplus_consult_list, null);
        }

        TextView housesName = (TextView) get(view, R.id.houses_name2);
        TextView questionDate = (TextView) get(view, R.id.question_date2);
        TextView questionContent = (TextView) get(view, R.id.question_content2);
        TextView answerName = (TextView) get(view, R.id.answer_user_name2);
        TextView answerContent = (TextView) get(view, R.id.answer_content2);
        ImageView isNewSignIV = (ImageView) get(view, R.id.consult_sign_isnew);

        // Captured as final so the click listener opens the property that was bound to this row
        // when it was drawn.
        final ConsultUnit.ConsultQuestion consult = mListData.get(position);

        questionDate.setText(consult.getCreateTime());
        questionContent.setText(consult.getQuestion());
        // An answered row shows the editor's city, title and name and the answer. An unanswered
        // row shows a waiting note and hides the answer view, so a recycled row does not keep an
        // old answer.
        if (consult.isIsAnswered()) {
            answerName.setText(consult.getCityName() + " "
                    + consult.getEditorTitle() + " " + consult.getEditorName());
            answerContent.setVisibility(View.VISIBLE);
            answerContent.setText(consult.getAnswer());
        } else {
            answerName.setText("等待答复");
            answerContent.setVisibility(View.GONE);
        }
        
        // Both branches set the marker so a recycled row does not keep the previous row's state.
        if (!consult.isReaded()) {
            isNewSignIV.setVisibility(View.VISIBLE);
        } else {
            isNewSignIV.setVisibility(View.GONE);
        }
        
        housesName.setText(consult.getBuildName());
        housesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets its build id, title, city id and group id from this row's
                // question.
                Intent intent = new Intent(mContext, BuildNewDetailActivity.class);
                intent.putExtra("build_id", consult.getBuildId());
                intent.putExtra("title", consult.getBuildName());
                intent.putExtra("city_id", consult.getCityId());
                intent.putExtra("group_id", consult.getGroupId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    
}
