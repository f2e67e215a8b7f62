/*
 * A fluent builder that fills the fields of a bottom popup list picker and hands back that same
 * picker. On show the picker builds its views and data only if no popup exists; dismiss throws the
 * popup away, so the next show rebuilds it from the stored settings. In single mode a row tap
 * reports that string and closes; in multi mode rows and checkboxes toggle entries in selectMap,
 * the right button reports the checked items joined by commas, and the left button or cancel
 * report the original selection unchanged.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorPopWindowBuilder {
  /**
   * The one picker every setter writes into; build returns it, and later builder calls still
   * change it.
   */
  private SelectorPopWindow selectorPopWindow;
  public SelectorPopWindowBuilder(Context context){
    selectorPopWindow= new SelectorPopWindow(context);
  }

  public SelectorPopWindowBuilder isMulti(boolean flag){
    selectorPopWindow.isMultiSelector = flag;
    return this;
  }

  public SelectorPopWindowBuilder parent(View view){
    selectorPopWindow.mView = view;
    return this;
  }

  public SelectorPopWindowBuilder data(List<String> data){
    selectorPopWindow.selectList = data;
    return this;
  }

  public SelectorPopWindowBuilder title(String title){
    selectorPopWindow.title = title;
    return this;
  }

  public SelectorPopWindowBuilder hint(String hint){
    selectorPopWindow.hint = hint;
    return this;
  }

  public SelectorPopWindowBuilder listener(OnSelectListener ls){
    selectorPopWindow.listener = ls;
    return this;
  }

  /**
   * Comma-separated preselection for multi mode, also returned unchanged when the user backs out.
   */
  public SelectorPopWindowBuilder selected(String items){
    selectorPopWindow.selectedItems = items;
    return this;
  }

  public SelectorPopWindow build(){
    return selectorPopWindow;
  }

  public class SelectorPopWindow  implements View.OnClickListener{
    private boolean isMultiSelector = false;
    private OnSelectListener listener;
    private String selectedItems = "";
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mView;
    private View mContentView;
    private TextView titleTxt;
    private TextView rightTxt;
    private TextView leftTxt;
    private TextView hintTxt;
    private Button cancleBtn;
    private PullToRefreshListView mPullToRefreshListView;
    private List<String> selectList;
    private String hint;
    private String title;


    /**
     * Checked state per item text; duplicate strings in selectList share one entry, so toggling
     * one toggles both.
     */
    private Map<String,Boolean> selectMap = new HashMap<String,Boolean>();
    private CommonListBaseAdapter<String> adapter;

    public SelectorPopWindow(Context context){
      mContext = context;
    }


    /**
     * Creates the views and a focusable PopupWindow that is full width and as tall as its content;
     * show calls it only when no popup exists.
     */
    private void init(){
      mContentView = LayoutInflater.from(mContext).inflate(
          mContext.getResources().getLayout(R.layout.layout_select_popwindow),
          null);
      /* Init top view */
      titleTxt = (TextView) mContentView
          .findViewById(R.id.guide_topview_center);
      rightTxt = (TextView) mContentView
          .findViewById(R.id.guide_topview_right);
      leftTxt = (TextView) mContentView
          .findViewById(R.id.guide_topview_left);

      hintTxt = (TextView) mContentView.findViewById(R.id.pop_hint);
      cancleBtn = (Button) mContentView.findViewById(R.id.pop_cancle);
      /* Init ListView */
      mPullToRefreshListView = (PullToRefreshListView) mContentView
          .findViewById(R.id.select_list);
      mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
      mPullToRefreshListView.getRefreshableView().setDivider(mContext.getResources().getDrawable(R.color.new_line));
      mPullToRefreshListView.getRefreshableView().setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.margin_little_x));
      leftTxt.setOnClickListener(this);
      rightTxt.setOnClickListener(this);
      cancleBtn.setOnClickListener(this);

      mPopupWindow = new PopupWindow(mContentView,
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      mPopupWindow.setAnimationStyle(R.style.AnimationPopWindow);
      mPopupWindow.setFocusable(true);
      mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      mPopupWindow.setOutsideTouchable(false);
    }

    private void initData(){
      // An empty title keeps the layout's own text, while an empty hint hides the hint line.
      if ( CommonUtils.notEmpty(title) ){
        titleTxt.setText(title);
      }

      if ( CommonUtils.notEmpty(hint) ){
        hintTxt.setVisibility(View.VISIBLE);
        hintTxt.setText(hint);
      } else {
        hintTxt.setVisibility(View.GONE);
      }

      /* Init adapter with flag */
      if ( isMultiSelector ) {
        cancleBtn.setVisibility(View.GONE);
        adapter = new MultiSelectListAdapter(mContext);
        leftTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
            // position - 1 indexes selectList, so the list's first row is treated as outside the
            // data; the tap flips that item's entry and redraws to update its checkbox.
            selectMap.put(selectList.get(position-1), !selectMap.get(selectList.get(position-1)));
            adapter.notifyDataSetChanged();
          }
        });
        // Every item is reset to unchecked before selectedItems is applied, because the map
        // survives the rebuild after each dismiss.
        for ( String item : selectList ){
          selectMap.put(item, false);
        }

        if ( CommonUtils.notEmpty(selectedItems) ) {
          // For selectList [A, B, C] and selectedItems "A,C" the map becomes A true, B false, C
          // true. Text not in selectList also gets an entry but never reaches the result, which
          // walks only selectList.
          String[] ss = selectedItems.split(",");
          if ( ss.length == 1 ){
            selectMap.put(ss[0], true);
          } else {
            for ( int i = 0 ; i < ss.length ; i ++ ){
              selectMap.put(ss[i], true);
            }
          }
        }
      } else {
        cancleBtn.setVisibility(View.VISIBLE);
        adapter = new SingleSelectListAdapter(mContext);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
            // Reads the tapped string from the adapter with the same one-row shift, reports it and
            // closes.
            listener.onSelectFinish(adapter.listData.get(position-1));
            dismiss();
          }
        });
      }
      adapter.setData(selectList);
      mPullToRefreshListView.setAdapter(adapter);
    }

    /**
     * Works only after show has created the popup; a listener set here is lost when dismiss
     * discards the popup and a later show builds a new one.
     */
    public void setListner(PopupWindow.OnDismissListener listener){
      mPopupWindow.setOnDismissListener(listener);
    }

    public void show(){
      // Views and data are rebuilt only when no popup exists, that is on the first show and after
      // each dismiss.
      if ( mPopupWindow == null ){
        init();
        initData();
      }
      // Anchored at the bottom centre of the window holding mView, which must be set through
      // parent before showing.
      mPopupWindow.showAtLocation(mView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
      mPopupWindow.update();
    }

    public void dismiss(){
      if ( mPopupWindow != null && mPopupWindow.isShowing() ){
        mPopupWindow.dismiss();
      }
      // Clearing the reference makes the next show rebuild the views and reset selections from
      // selectedItems.
      mPopupWindow = null;
    }

    public boolean isShowing(){
      return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      case R.id.guide_topview_left:
        // Backing out reports the original selectedItems, discarding any toggles.
        listener.onSelectFinish(selectedItems);
        dismiss();
        break;
      case R.id.guide_topview_right:{
        StringBuilder sb = new StringBuilder("");
        // Joins checked items in selectList order with a comma after each, then removes the last
        // one: with A and C checked the result is "A,C"; with none checked it is "".
        for ( int i = 0 ; i < selectList.size() ; i ++ ){
          String item = selectList.get(i);
          if ( selectMap.get(item) )
            sb.append(item+",");
        }
        if ( sb.length() > 0 ) {
          sb.delete(sb.length()-1, sb.length());
        }
        listener.onSelectFinish(sb.toString());
        dismiss();
      }
        break;
      case R.id.pop_cancle:
        listener.onSelectFinish(selectedItems);
        dismiss();
        break;
      default:
        break;
      }
    }

    class SingleSelectListAdapter extends CommonListBaseAdapter<String> {

      public SingleSelectListAdapter(Context cxt) {
        super(cxt);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
          convertView = LayoutInflater.from(mContext).inflate(
              mContext.getResources().getLayout(R.layout.item_select_pop_single),
              null);
        }
        TextView text = get(convertView,R.id.pop_item);
        text.setText(listData.get(position));
        return convertView;
      }
    }

    class MultiSelectListAdapter extends CommonListBaseAdapter<String> {

      public MultiSelectListAdapter(Context cxt) {
        super(cxt);
      }


      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
          convertView = LayoutInflater.from(mContext).inflate(
              mContext.getResources().getLayout(R.layout.item_select_pop_multi),
              null);
        }
        TextView text = get(convertView,R.id.select_pop_item);
        final String item = listData.get(position);
        text.setText(item);

        CheckBox cb = get(convertView,R.id.select_switch);
        // The checkbox flips the map directly; no redraw is needed since the box already shows its
        // new state.
        cb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectMap.put(item, !selectMap.get(item));
          }
        });
        // Set after the listener is attached; setChecked does not fire an OnClickListener, so
        // rebinding a recycled row toggles nothing.
        cb.setChecked(selectMap.get(item));
        return convertView;
      }
    }
  }

  public interface OnSelectListener{
    public void onSelectFinish(String values);
  }
}
