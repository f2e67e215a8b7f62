/*
 * Feeds a list view with question-and-answer rows; when the footer flag is on, it shows at most
 * two questions followed by a "more" footer row. The flag from the constructor drives both the row
 * count and which position getView draws as the footer. Each data row shows the question text and
 * then either the answer or a no-answer tip, switched per item, so a recycled row shows the
 * current question's state.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.question.Question;

import java.util.ArrayList;

public class DetailQuestionAdapter extends CircleListAdapter {

    private ArrayList<Question> questions = new ArrayList<Question>();
    private Context mContext;
    /**
     * Cap used only with the footer on: 5 questions show as 2 data rows plus the footer, 3 rows in
     * all.
     */
    private static final int MAX_DATA_SIZE = 2;
    private boolean isFooterActivating;

    public DetailQuestionAdapter(Context context) {
        this(context, false, 0);
    }

    public DetailQuestionAdapter(Context context, boolean btn) {
        this(context, btn, 0);
    }
    
    public DetailQuestionAdapter(Context context, boolean btn, int type) {
        mContext = context;
        isFooterActivating = btn;
        mBackGroundMode = type;
    }

    @Override
    public int getCount() {
        if (isFooterVisible()) {
            return getCountSize() + 1;
        }
        return getCountSize();
    }

    @Override
    public Object getItem(int position) {
        if (position < questions.size())
            return questions.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_detail_question, null);
        }
        // With the footer on, no background is set here; otherwise the inherited getBackGround
        // picks one by position.
        if (!isFooterActivating) {
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        // The last position is the footer only when the footer flag is on; that row hides both the
        // question and answer areas.
        if (position == (getCount() - 1) && isFooterVisible()) {
            convertView.findViewById(R.id.question_area).setVisibility(View.GONE);
            convertView.findViewById(R.id.answer_area).setVisibility(View.GONE);
            convertView.findViewById(R.id.question_more).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.question_area).setVisibility(View.VISIBLE);
            // answer_area is made visible here and may be hidden again just below if the answer is
            // empty, so its final state follows the answer.
            convertView.findViewById(R.id.answer_area).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.question_more).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.question_content)).setText(questions.get(position).getQuestion());
            // An empty or null answer replaces the answer area with the no-answer tip.
            if (TextUtils.isEmpty(questions.get(position).getAnswer())) {
                convertView.findViewById(R.id.answer_area).setVisibility(View.GONE);
                convertView.findViewById(R.id.no_answer_tips).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.answer_area).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.no_answer_tips).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.answer_content)).setText(questions.get(position).getAnswer());
            }
        }
        return convertView;
    }

    /**
     * Stores the list reference, so later addData calls append into the caller's list.
     */
    public void setData(ArrayList<Question> trends) {
        questions = trends;
    }

    public void addData(ArrayList<Question> trends) {
        questions.addAll(trends);
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }

    @SuppressWarnings("unused")
    private void setFooterActivationState(boolean activation) {
        isFooterActivating = activation;
    }

    private int getCountSize() {
        // Caps at two only when the list is longer than two and the footer is on; otherwise every
        // question is counted.
        if (questions.size() > MAX_DATA_SIZE && isFooterActivating) {
            return MAX_DATA_SIZE;
        } else {
            return questions.size();
        }
    }
}
