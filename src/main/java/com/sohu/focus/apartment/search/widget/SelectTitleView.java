/*
 * Lays out a grid of tappable condition labels inside a supplied LinearLayout and tracks which of
 * them are highlighted. For every itemShowNum conditions, one three-slot row is inflated. In
 * single-choice mode, lastTextView holds the one highlighted label; in multiple-choice mode,
 * clickTextViewMap holds every highlighted label keyed by hashCode. Initial highlighting comes
 * from matching label text against selectedTitle or the keys of selectedTitleMap. Clicks toggle
 * the highlight and report the position and title, or an empty title, through
 * SelectTitleInterface, and clear() resets every highlight. The class extends TextView, but its
 * own text is never set here; it works through the rows it adds to linearLayout.
 */
package com.sohu.focus.apartment.search.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.model.SearchCondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectTitleView extends TextView {

    private Context                             context;

    private List<SearchCondition>               listSearchCondition;

    private LinearLayout                        linearLayout;

    /** 每行显示item个数 */
    private int                                 itemShowNum     = 3;

    private SelectTitleInterface                selectTitleInterface;

    /** 已选中的条目 */
    private String                              selectedTitle;

    private TextView                            lastTextView;

    /**
     * Keys are label texts to preselect in multiple-choice mode; the values are never read here.
     */
    private HashMap<String, String>             selectedTitleMap;

    private boolean                             multiple_choice = false;

    /** 点击的textView 集合 */
    private HashMap<Integer, TextView>         clickTextViewMap;

    /**
     * Builds no widgets and leaves linearLayout, selectedTitleMap and clickTextViewMap null.
     */
    public SelectTitleView(Context context, List<SearchCondition> listSearchCondition) {
        super(context);
        this.context = context;
        this.listSearchCondition = listSearchCondition;

    }

    /**
     * Single-choice constructor. clickTextViewMap stays null, and multiple_choice stays false, so
     * every path here avoids it.
     */
    public SelectTitleView(Context context, List<SearchCondition> listSearchCondition, LinearLayout linearLayout, int itemShowNum, String selectedTitle) {
        super(context);
        this.context = context;
        this.listSearchCondition = listSearchCondition;
        this.linearLayout = linearLayout;
        this.itemShowNum = itemShowNum;
        this.selectedTitle = selectedTitle;

        createSelectTitleWidget();

    }

    public SelectTitleView(Context context, List<SearchCondition> listSearchCondition, LinearLayout linearLayout, int itemShowNum, HashMap<String, String> selectedTitleMap,
                    boolean multiple_choice) {
        super(context);
        this.context = context;
        this.listSearchCondition = listSearchCondition;
        this.linearLayout = linearLayout;
        this.itemShowNum = itemShowNum;
        // A null map becomes an empty one so checkTitleSelected can call containsKey without a
        // null check.
        if (selectedTitleMap != null)
            this.selectedTitleMap = selectedTitleMap;
        else
            this.selectedTitleMap = new HashMap<String, String>();
        this.multiple_choice = multiple_choice;

        clickTextViewMap = new HashMap<Integer, TextView>();

        createSelectTitleWidget();

    }

    /**
     * 
     * @param selectTitleInterface
     */
    public void setSelectTitleOnclick(SelectTitleInterface selectTitleInterface) {
        this.selectTitleInterface = selectTitleInterface;
    }

    /**
     * 创建 选择条件 控件
     */
    public void createSelectTitleWidget() {
        int countNum;
        if (listSearchCondition == null || listSearchCondition.size() <= 0) {
            return;
        }

        countNum = listSearchCondition.size();

        int lineNum;

        // This rounds the row count up. Example: 7 conditions at 3 per row give 7/3 = 2 with
        // remainder 1, so 3 rows. The last row shows condition 6 in the left slot and hides the
        // other two.
        if (countNum % itemShowNum == 0) {
            lineNum = countNum / itemShowNum;
        } else {
            lineNum = countNum / itemShowNum + 1;
        }

        for (int j = 0; j < lineNum; j++) {
            View view = LayoutInflater.from(context).inflate(R.layout.select_check_title_layout, null);
            TextView t1 = (TextView) view.findViewById(R.id.select_left);
            TextView t2 = (TextView) view.findViewById(R.id.select_middle);
            TextView t3 = (TextView) view.findViewById(R.id.select_right);

            // Slot k of row j shows condition itemShowNum*j + k.
            if (itemShowNum * j + 0 < countNum) {
                SearchCondition searchVO = listSearchCondition.get(itemShowNum * j + 0);

                t1.setText(searchVO.getName());
                t1.setVisibility(View.VISIBLE);
                t1.setOnClickListener(new TextViewOnclickListener(itemShowNum * j + 0, searchVO.getName(), t1));

                checkTitleSelected(t1);

            } else {
                t1.setVisibility(View.INVISIBLE);
            }

            if (itemShowNum * j + 1 < countNum) {
                SearchCondition searchVO = listSearchCondition.get(itemShowNum * j + 1);

                t2.setText(searchVO.getName());
                t2.setVisibility(View.VISIBLE);
                t2.setOnClickListener(new TextViewOnclickListener(itemShowNum * j + 1, searchVO.getName(), t2));
                checkTitleSelected(t2);

            } else {
                t2.setVisibility(View.INVISIBLE);
            }

            // INVISIBLE keeps the column spacing of a three-slot row. GONE collapses the third
            // slot when rows hold fewer items.
            if (itemShowNum * j + 2 < countNum && itemShowNum == 3) {
                SearchCondition searchVO = listSearchCondition.get(itemShowNum * j + 2);

                t3.setText(searchVO.getName());
                t3.setVisibility(View.VISIBLE);
                t3.setOnClickListener(new TextViewOnclickListener(itemShowNum * j + 2, searchVO.getName(), t3));

                checkTitleSelected(t3);

            } else {
                if (itemShowNum == 3) {
                    t3.setVisibility(View.INVISIBLE);
                } else {
                    t3.setVisibility(View.GONE);
                }
            }

            linearLayout.addView(view);
        }

    }

    /**
     * 判断当前的标签是否需要选中
     * 
     * @param textView
     */
    @SuppressLint({ "NewApi" })
    private void checkTitleSelected(TextView textView) {

        if (multiple_choice) {
            /** 多选 */
            if (!selectedTitleMap.isEmpty() && selectedTitleMap.containsKey(textView.getText() + "")) {

                textView.setBackgroundResource(R.drawable.bg_text_v6_red);

                // setAlpha exists only from API 11, hence the version checks throughout.
                if (Build.VERSION.SDK_INT >= 11){
                    textView.setAlpha(0.8f);
                }
                
                textView.setTextColor(0xffffffff);

                clickTextViewMap.put(textView.hashCode(), textView);

            }

        } else {
            // A null or empty selectedTitle means nothing is preselected.
            if (selectedTitle != null && !"".equals(selectedTitle) && selectedTitle.equals(textView.getText() + "")) {

                textView.setBackgroundResource(R.drawable.bg_text_v6_red);
                if (Build.VERSION.SDK_INT >= 11) {
                    textView.setAlpha(0.8f);
                }
                textView.setTextColor(0xffffffff);

                // Recording the preselected label lets a later click on another label remove its
                // highlight.
                lastTextView = textView;
            }
        }
    }

    @SuppressLint({ "NewApi" })
    public void clear() {
        if (multiple_choice) {
            if (!clickTextViewMap.isEmpty()) {
                Iterator<Integer> it = clickTextViewMap.keySet().iterator();
                while (it.hasNext()) {
                    TextView view = clickTextViewMap.get(it.next());
                    view.setBackgroundResource(R.drawable.bg_text_corner_gray);
                    if (Build.VERSION.SDK_INT >= 11){
                        view.setAlpha(1.0f);
                    }
                    view.setTextColor(getResources().getColor(R.color.standard_text_gray));

                }
            }
            // The map is emptied after the reset, so a later click on a label counts as a new
            // selection.
            clickTextViewMap.clear();
        } else {
            if (lastTextView != null) {
                lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
                if (Build.VERSION.SDK_INT >= 11){
                    lastTextView.setAlpha(1.0f);
                }
                lastTextView.setTextColor(getResources().getColor(R.color.standard_text_gray));

                lastTextView = null;
            }
        }
    }

    /**
     * One listener per label, holding that label's list index and title for the callback.
     */
    class TextViewOnclickListener implements OnClickListener {

        TextView textView;

        int      position;

        String   title;

        public TextViewOnclickListener(int position, String title, TextView textView) {
            this.position = position;
            this.title = title;
            this.textView = textView;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
                // The label is highlighted first in every case; the deselect branches below turn
                // it gray again.
                textView.setBackgroundResource(R.drawable.bg_text_v6_red);
                if (Build.VERSION.SDK_INT >= 11) {
                    textView.setAlpha(0.8f);
                }
                textView.setTextColor(0xffffffff);
                if (multiple_choice) {
                    /** 多选下的 条件选择 */
                    if (!clickTextViewMap.isEmpty() && clickTextViewMap.containsKey(textView.hashCode())) {

                        textView.setBackgroundResource(R.drawable.bg_text_corner_gray);
                        if (Build.VERSION.SDK_INT >= 11) {
                            textView.setAlpha(1.0f);
                        }
                        textView.setTextColor(getResources().getColor(R.color.standard_text_gray));

                        clickTextViewMap.remove(textView.hashCode());
                        if (selectTitleInterface != null) {
                            selectTitleInterface.executeOnclick(position, "");
                        }

                        return;
                    } else {
                        if (!clickTextViewMap.containsKey(textView.hashCode())) {
                            clickTextViewMap.put(textView.hashCode(), textView);
                        }
                    }

                } else {
                    /** 单选下的 条件选择 */
                    if (lastTextView != null && lastTextView.hashCode() != textView.hashCode()) {
                        // lastTextView 不为空且不是本次点击的控件，说明上次选了一个，这次再选一个，所以要将之前选中的去掉选中效果
                        lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
                        // Only the highlight of the old label is removed here; execution falls
                        // through to select the new one.
                        if (Build.VERSION.SDK_INT >= 11) {
                            lastTextView.setAlpha(1.0f);
                        }
                        lastTextView.setTextColor(getResources().getColor(R.color.standard_text_gray));

                    } else if (lastTextView != null && lastTextView.hashCode() == textView.hashCode()) {
                        // Tapping the label that is already selected deselects it, and reports -1
                        // with an empty title.
                        lastTextView.setBackgroundResource(R.drawable.bg_text_corner_gray);
                        if (Build.VERSION.SDK_INT >= 11) {
                            lastTextView.setAlpha(1.0f);
                        }
                        lastTextView.setTextColor(getResources().getColor(R.color.standard_text_gray));
                        lastTextView = null;
                        if (selectTitleInterface != null) {
                            selectTitleInterface.executeOnclick(-1, "");
                        }
                        return;
                    }
                    lastTextView = textView;
                }
                
                // Reached only for a new selection in either mode; the deselect branches return
                // before this.
                if (selectTitleInterface != null) {
                    selectTitleInterface.executeOnclick(position, title);
                }
            }
        
    }

    /**
     * Receives click results. Position -1 with an empty title means the single-choice selection
     * was cleared. A real position with an empty title means that item was deselected in
     * multiple-choice mode.
     */
    public interface SelectTitleInterface {
        /**
         * 回调接口，选择条件的位置和title
         * 
         * @param title
         */
        void executeOnclick(int position, String title);

    }

}
