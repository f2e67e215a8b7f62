/*
 * Feeds a list view with floor-plan rows from sizeList, grouped under a title wherever the row key
 * changes, with an optional footer row and an optional checkbox mode. When the footer is on, only
 * the first MAX_DATA_SIZE rows show, and one extra row renders the more button. In checkbox mode,
 * the flags in isHuxingCheckList run parallel to sizeList, and the chosen layout ids collect in
 * checkedIdList, capped at three. setData must size the flags before setCheckedList restores saved
 * ids from preferences, and getCheckLayoutStr must run before saveCheckedHXPosition because it
 * builds the string that is saved. Clicks on a row's image or detail area go to the
 * HuxingOnclickListener if one is set.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.build.model.BuildHuxingModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class DetailSizeAdapter extends CircleListAdapter {
    /**
     * Row cap while the footer is on: with 5 plans and the footer active, getCountSize gives 2 and
     * getCount gives 3, the last being the more row.
     */
    private static final int MAX_DATA_SIZE = 2;
    private boolean isFooterActivating; // "加载更多"功能唯一开关
    private Context context;
    /**
     * Holds one flag per row of sizeList. setData and addData size it, only in checkbox mode.
     */
    private ArrayList<Boolean> isHuxingCheckList;  //进入推荐房源的时候最多勾选3涨户型
    /**
     * Layout ids of the ticked plans; the set keeps insertion order and drops duplicate ids, and
     * its size is what the three-item cap checks.
     */
    private Set<Integer> checkedIdList; //选中的户型的layoutId
    /**
     * Pieces of the saved comma-separated id string, filled only by setCheckedList.
     */
    private String[] checkedIndex;
    private boolean isHasCheckBox = false;
    /**
     * Built by getCheckLayoutStr and read by saveCheckedHXPosition; it stays null until
     * getCheckLayoutStr has run.
     */
    private StringBuilder sb;
    /**
     * Starts as an empty list so getCount and getView work before any setData call.
     */
    private ArrayList<BuildHuxingModel.Huxing> sizeList = new ArrayList<BuildHuxingModel.Huxing>();

    public void setListener(HuxingOnclickListener listener) {
        this.listener = listener;
    }

    private HuxingOnclickListener listener;

    public DetailSizeAdapter(Context context) {
        // Both shorter constructors delegate here with background mode 0 and checkbox mode off.
        this(context, false, 0, false);
    }

    public DetailSizeAdapter(final Context context, boolean isHasMoreBtn) {
        this(context, isHasMoreBtn, 0, false);
    }

    public DetailSizeAdapter(final Context context, boolean isHasMoreBtn, int mode, boolean ischeckLayout) {
        super();
        this.checkedIdList= new LinkedHashSet<Integer>();
        this.isHuxingCheckList = new ArrayList<Boolean>();
        this.context = context;
        isFooterActivating = isHasMoreBtn;
        // mBackGroundMode belongs to CircleListAdapter and is read there through getBackGround.
        mBackGroundMode = mode;
        isHasCheckBox = ischeckLayout;
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise the caller's list is held by
     * reference, not copied.
     */
    public void setData(final ArrayList<BuildHuxingModel.Huxing> list) {
        if (list != null) {
            this.sizeList = list;
            if (isHasCheckBox) {
                // Resets every flag to false, so selections tied to the old rows are dropped;
                // checkedIdList is kept.
                getCheckBoxList(sizeList.size());
            }
        }
    }

    public void addData(final ArrayList<BuildHuxingModel.Huxing> list) {
        // Appends into the list currently held, which after setData is the caller's own list.
        this.sizeList.addAll(list);
        if (isHasCheckBox) {
            // Pads the flags with false only for the new rows, so earlier ticks keep their
            // indexes.
            while (isHuxingCheckList.size() < sizeList.size()) {
                isHuxingCheckList.add(false);
            }
        }
    }

    public int getCount() {
        if (isFooterVisible()) {
            return getCountSize() + 1;
        }
        return getCountSize();
    }

    public Object getItem(int position) {
        // The footer position is past sizeList when the list is short, so it has no item and
        // yields null.
        if (position < sizeList.size()) {
            return sizeList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every branch below resets the visibility, drawables and listeners
        // it touches instead of relying on the view's previous row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_detail_size_item, null);
        }
        if (isHasCheckBox) {
            CheckBox huxingBox = (CheckBox) convertView.findViewById(R.id.comment_choose_layout_cb);
            // The listener is attached before the restore below, so setChecked there fires it for
            // this position; the restore then only re-adds an id that is already in the set.
            huxingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Accepts the tick while fewer than three ids are chosen: with two chosen
                        // the third is stored, with three a fourth is undone.
                        if (isCheckListMax(checkedIdList)){
                            isHuxingCheckList.set(position, isChecked);
                            checkedIdList.add(sizeList.get(position).getLayoutId());
                        } else {
                            // Skips the toast when the row is already flagged or its id is already
                            // chosen, which happens when the restore below re-checks a selected
                            // row while the cap is full.
                            if (!isHuxingCheckList.get(position) &&
                                    !checkedIdList.contains(sizeList.get(position).getLayoutId()) ) {
                                CommonUtils.makeToast("推荐的户型最多只可以选3个");
                                // Reverting fires this listener again with false, which clears the
                                // flag and removes an id that was never added.
                                buttonView.setChecked(false);
                            }
                        }
                    } else {
                        isHuxingCheckList.set(position, isChecked);
                        checkedIdList.remove(sizeList.get(position).getLayoutId());
                    }
                }
            });
            if (position >= sizeList.size()) {
                // The footer row has no plan, so there is no state to restore.
            } else if (checkedIdList.contains(sizeList.get(position).getLayoutId())) {
                huxingBox.setChecked(true);
                isHuxingCheckList.set(position, true);
            } else {
                huxingBox.setChecked(false);
                isHuxingCheckList.set(position, false);
            }
        } else {
            ((CheckBox) convertView.findViewById(R.id.comment_choose_layout_cb)).setVisibility(View.GONE);
            // The bounds check keeps the footer position from indexing past sizeList.
            boolean hasDetail = position < sizeList.size() && sizeList.get(position).isHasDetail();
            if (hasDetail) {
                ((TextView) convertView.findViewById(R.id.build_layout_area)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huxing_arrow_right, 0);
            } else {
                ((TextView) convertView.findViewById(R.id.build_layout_area)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (!isFooterActivating) {
            // With the footer off, CircleListAdapter picks the background from the position and
            // the mode set in the constructor.
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        // Only the last counted row becomes the more button, and it hides the plan layout and the
        // divider.
        if (position == getCount() - 1 && isFooterVisible()) {// "更多"按钮界面
            convertView.findViewById(R.id.build_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.build_layout_more).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.detail_size_line).setVisibility(View.GONE);
        } else {// 正常设置过程
            convertView.findViewById(R.id.detail_size_line).setBackgroundResource(R.color.new_line);
            convertView.findViewById(R.id.detail_size_line).setVisibility(View.VISIBLE);

            // The last plan gets no divider line below it.
            if (position == sizeList.size() - 1) {
                convertView.findViewById(R.id.detail_size_line).setVisibility(View.GONE);
            }

            // A divider drawable replaces the plain line color when isShowLine reports that the
            // next row's key differs.
            if (!isShowLine(position)) {
                convertView.findViewById(R.id.detail_size_line).setBackgroundResource(R.drawable.divider);
            }
            // A group title opens each run of equal keys: keys "2","2","3" show titles at
            // positions 0 and 2.
            if (position == 0 || isShowTitle(position)) {
                convertView.findViewById(R.id.count_title).setVisibility(View.VISIBLE);
                final String buildCountTitle = getTypeString(sizeList.get(position).getKey());
                ((TextView) convertView.findViewById(R.id.build_count_title)).setText(buildCountTitle);
                String mKey = sizeList.get(position).getKey();
                // The count covers the whole of sizeList, not just the rows shown, so a group cut
                // off by the footer cap still reports its full size.
                String buildCount = "(" + getKeyCount(mKey) + ")";
                ((TextView) convertView.findViewById(R.id.build_count)).setText(buildCount);
            } else {
                convertView.findViewById(R.id.count_title).setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.build_layout).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.build_layout_more).setVisibility(View.GONE);

            //户型名称
            String layoutName = sizeList.get(position).getLayoutName();
            // Names longer than 8 characters keep their first 8 and gain "...", so a 10-character
            // name shows 8 plus the dots.
            if(layoutName.length() > 8) {
                layoutName = layoutName.substring(0, 8);
                layoutName += "...";
            }
            ((TextView) convertView.findViewById(R.id.build_layout_title)).setText(layoutName);

            StringBuffer AreaStr = new StringBuffer("");
            if (!TextUtils.isEmpty(sizeList.get(position).getLayoutClass())) {
                AreaStr.append(sizeList.get(position).getLayoutClass());
            }
            // The comma is added only when both the class and the area are present, giving
            // "class,area", or just whichever one exists.
            if (!TextUtils.isEmpty(AreaStr.toString()) &&
                    !TextUtils.isEmpty(sizeList.get(position).getBuildArea())) {
                AreaStr.append(",");
            }
            if (!TextUtils.isEmpty(sizeList.get(position).getBuildArea())) {
                AreaStr.append(sizeList.get(position).getBuildArea());
            }
            ((TextView) convertView.findViewById(R.id.build_layout_area)).setText(AreaStr.toString());

            int status = sizeList.get(position).getSaleStatus();
            // Status 1, 2 and 3 each set their own icon on the title; any other value clears it,
            // so a recycled view never keeps an old icon.
            switch (status) {
                case 1:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_wait, 0);
                    break;
                case 2:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_now, 0);
                    break;
                case 3:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
                    break;
                default:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }

            int totalSale = sizeList.get(position).getUnits_Count();
            // The for-sale count is shown only when positive and reads as the number followed by
            // "套可售".
            if (totalSale > 0) {
                ((TextView) convertView.findViewById(R.id.build_sale_state)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.build_sale_state)).setText(totalSale + "套可售");
            } else {
                ((TextView) convertView.findViewById(R.id.build_sale_state)).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.build_layout_house)).setText(sizeList.get(position).getAllPriceDesc());

            String url = sizeList.get(position).getPicUrl();
            // Invalid picture urls fall back to the default logo, which is also the placeholder
            // and error image while loading.
            if (CommonUtils.isImageUrlValid(url)) {
                RequestLoader.getInstance().displayImage(url,
                        ((ImageView) convertView.findViewById(R.id.build_layout_img)),
                        ImageView.ScaleType.FIT_XY,
                        R.drawable.logo_default,
                        R.drawable.logo_default,
                        "imgTag",
                        null);
            } else {
                ((ImageView) convertView.findViewById(R.id.build_layout_img)).setImageResource(R.drawable.logo_default);
            }

            convertView.findViewById(R.id.count_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            convertView.findViewById(R.id.build_layout_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Fires only when a listener is set and the row has a picture url, passing the
                    // url and the layout name.
                    if (listener != null
                            && !TextUtils.isEmpty(sizeList.get(position).getPicUrl())) {
                        listener.onClickImage(sizeList.get(position).getPicUrl(), sizeList.get(position).getLayoutName());
                    }
                }
            });
            convertView.findViewById(R.id.huxing_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Fires only for rows marked as having detail, passing the layout id as a
                    // string.
                    if (listener != null
                            && sizeList.get(position).isHasDetail()) {
                        listener.onClickLayout(sizeList.get(position).getLayoutId() + "");
                    }
                }
            });
        }
        return convertView;
    }

    private boolean isShowTitle(int position) {
        boolean isShow = false;
        // Despite its name, this is true for any position inside sizeList, which keeps the footer
        // position from being indexed.
        boolean isLast = position <= sizeList.size() - 1;

        if (position > 0 && isLast) {
            isShow = !sizeList.get(position).getKey().
                    equals(sizeList.get(position - 1).getKey());
        }
        return isShow;
    }

    private boolean isShowLine(int positon) {
        // Compares with the next row only below the second-to-last index; the last two rows always
        // count as showing the line.
        if (positon < sizeList.size() - 2) {
            return sizeList.get(positon).getKey().equals(sizeList.get(positon + 1).getKey());
        } else
            return true;
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }


    private void setFooterActivationState(boolean isActivate) {
        this.isFooterActivating = isActivate;
    }


    private int getCountSize() {
        // Caps the rows at MAX_DATA_SIZE only when the footer is on and there are more rows than
        // the cap; otherwise every row is counted.
        if (sizeList.size() > MAX_DATA_SIZE && isFooterActivating) {
            return MAX_DATA_SIZE;
        } else {
            return sizeList.size();
        }
    }

    public int getKeyCount(String key) {
        int i = 0;
        for (BuildHuxingModel.Huxing unit : sizeList) {
            // Counts matches by string equality over the whole list, so keys "2" and "02" are
            // separate groups.
            if (unit.getKey().equals(key)) {
                i++;
            }
        }
        return i;
    }

    public String getTypeString(String key) {

        // Integer.parseInt throws NumberFormatException for a key that is not a plain integer.
        int keyCount = Integer.parseInt(key);

        String typeString = "";

        // Key -1 and keys 1 to 9 have their own labels; any other number gets the fallback label.
        switch (keyCount) {

            case -1:
                typeString = "主力户型";
                break;
            case 1:
                typeString = "一居室户型";
                break;
            case 2:
                typeString = "二居室户型";
                break;
            case 3:
                typeString = "三居室户型";
                break;
            case 4:
                typeString = "四居室户型";
                break;
            case 5:
                typeString = "五居室户型";
                break;
            case 6:
                typeString = "六居室户型";
                break;
            case 7:
                typeString = "七居室户型";
                break;
            case 8:
                typeString = "八居室户型";
                break;
            case 9:
                typeString = "九居室户型";
                break;
            default:
                typeString = "其他户型";

        }
        return typeString;
    }
    public boolean isHasCheckBox() {
        return isHasCheckBox;
    }
    public void setHasCheckBox(boolean isHasCheckBox) {
        this.isHasCheckBox = isHasCheckBox;
    }

    /**
     * 设置户型选择的按钮的状态
     */
    private void getCheckBoxList(int size) {
        // Rebuilds the flags from scratch: size 3 gives three false entries, and size 0 leaves the
        // list empty.
        if (isHuxingCheckList.size() > 0) {
            isHuxingCheckList.clear();
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                isHuxingCheckList.add(false);
            }
        }
    }

    public void setCheckedList() {
        String mCahce = PreferenceManger.getInstance().getDefaultStringData("huXingPosition", "");
        if (CommonUtils.notEmpty(mCahce)) {
            // The saved value is the comma-separated id string written by saveCheckedHXPosition,
            // such as "11,12".
            checkedIndex = PreferenceManger.getInstance().getDefaultStringData("huXingPosition", "").split(",");
            // 已保存的选中户型layoutId
            SparseBooleanArray sb = new SparseBooleanArray();
            for (String layoutId : checkedIndex) {
                sb.put(Integer.parseInt(layoutId), true);
            }
            // The loop is driven by the flag count but indexes sizeList, so setData in checkbox
            // mode must have sized the flags first; with no flags, nothing is restored.
            for (int i = 0; i < isHuxingCheckList.size(); i++) {
                if (sb.get(sizeList.get(i).getLayoutId())) {
                    isHuxingCheckList.set(i, true);
                    checkedIdList.add(sizeList.get(i).getLayoutId());
                }
            }
        }
    }

    /**
    * 判断选中的推荐户型的数量是否小于3个
    */
    private boolean isCheckListMax(Set<Integer> checkList) {
        // Returns true while fewer than three ids are chosen, meaning another tick is still
        // allowed.
        return checkList.size() < 3;
    }

    /**
     * Returns the live list, so changes made by the caller change the adapter's state.
     */
    public ArrayList<Boolean> getIsHuxingCheckList() {
        return isHuxingCheckList;
    }

    public void saveCheckedHXPosition() {
        // Throws NullPointerException if getCheckLayoutStr has not yet created sb.
        if (!TextUtils.isEmpty(sb.toString())) {
            PreferenceManger.getInstance().saveDefaultData("huXingPosition", sb.toString());
        } else {
            PreferenceManger.getInstance().saveDefaultData("huXingPosition","");
        }
    }

    public String getCheckLayoutStr() {

        // A fresh builder on every call, so the string from the previous call never carries over.
        sb = new StringBuilder();
        SparseBooleanArray layoutIdArray = new SparseBooleanArray();
        // Builds only when the flags match sizeList in length and are not empty; otherwise the
        // result is "", and sb is still reset.
        if (sizeList.size() == isHuxingCheckList.size() && sizeList.size() > 0 && isHuxingCheckList.size() > 0) {
            for (int i = 0; i < isHuxingCheckList.size(); i++) {
                // A row counts only if flagged and its id is in checkedIdList; the sparse array
                // skips repeated ids, so ticked rows with ids 11, 12, 11 give "11,12".
                if (isHuxingCheckList.get(i) && !layoutIdArray.get(sizeList.get(i).getLayoutId())
                        && checkedIdList.contains(sizeList.get(i).getLayoutId())) {
                    sb.append(sizeList.get(i).getLayoutId());
                    sb.append(",");
                    layoutIdArray.put(sizeList.get(i).getLayoutId(), true);
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                // Drops the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public interface HuxingOnclickListener {

        public void onClickImage(String imgUrl, String layoutName);

        public void onClickLayout(String layoutID);

    }
}
