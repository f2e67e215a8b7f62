/*
 * Renders BuildHuxingModel.Huxing items as list rows. Consecutive items that share a key are
 * grouped under a header that shows a label and that key's count. When the footer flag is on, the
 * list is cut to MAX_DATA_SIZE rows plus a trailing "more" row. setData or addData fill sizeList,
 * which getCount and getView read. With checkboxes enabled, each row's toggle updates two shared
 * structures: the per-position isHuxingCheckList and the insertion-ordered checkedIdList of layout
 * ids, and the toggles admit at most three ids. setCheckedList restores checks from preferences,
 * getCheckLayoutStr joins the checked ids into sb, and saveCheckedHXPosition writes sb back, so
 * getCheckLayoutStr has to run before saving.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.BuildHuxingModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 楼盘户型适配器
 */
public class DetailSizeAdapter extends CircleListAdapter {

    /**
     * Seeded by the constructor's isStartPosition. When true, getCount adds one footer row and
     * caps items at MAX_DATA_SIZE, and getView skips setting row backgrounds.
     */
    private boolean isFooterActivating; //判断是否需要更多
    private Context context;
    /**
     * setData assigns the caller's list here rather than copying it, so later changes to that list
     * show up in the adapter; addData appends to whatever list is held.
     */
    private ArrayList<BuildHuxingModel.Huxing> sizeList = new ArrayList<BuildHuxingModel.Huxing>();
    private HuxingOnclickListener listener;
    /**是否有选择checkbox*/
    private boolean isHasCheckBox = false;
    /**checkbox点击的状态*/
    private ArrayList<Boolean> isHuxingCheckList = new ArrayList<Boolean>();
    /**checked的id*/
    private LinkedHashSet<Integer> checkedIdList = new LinkedHashSet<Integer>();
    /**
     * Filled by the most recent setCheckedList call; every entry has to parse as an int.
     */
    private String [] checkedIndex;
    /**
     * Stays null until getCheckLayoutStr builds it. saveCheckedHXPosition dereferences it, so
     * getCheckLayoutStr must be called first.
     */
    private StringBuilder sb;
    /**设置最多显示的个数*/
    private static final int MAX_DATA_SIZE = 2;

    /**
     * onClickLayout receives the layout id turned into a string; onClickImage receives the picture
     * url and the layout name.
     */
    public interface HuxingOnclickListener{
        void onClickLayout(String layoutId);
        void onClickImage(String imageUrl,String name);
    }
    
    public void setListener(HuxingOnclickListener listener){
    	this.listener = listener;
    }

    /**
     * backgroundMode sets the inherited mBackGroundMode used by getBackGround. The check list is
     * only sized in setData and addData, so the checkbox flag must be set before data arrives.
     */
    public DetailSizeAdapter(Context context, boolean isStartPosition, int backgroundMode, boolean isHasCheckBox){
         this.context = context;
         this.isFooterActivating = isStartPosition;
         this.mBackGroundMode = backgroundMode;
         this.isHasCheckBox = isHasCheckBox;
    }

    public DetailSizeAdapter(Context context){
        this(context, false, 0, false);
    }

    public DetailSizeAdapter(Context context, boolean isStartPosition) {
        this(context, isStartPosition, 0, false);
    }

    
    /**
     * A null list is ignored. With checkboxes the check-state list is resized to the new list.
     */
    public void setData(ArrayList<BuildHuxingModel.Huxing> data){
    	if(null != data){
    		sizeList = data;
    		if(isHasCheckBox){
    			// All previous per-position flags are reset to false, but checkedIdList is kept,
    			// so ids checked earlier still come up checked when their rows are bound.
    			getCheckBoxList(sizeList.size());
    		}
    	}
    }
    
    /**
     * There is no null check, so a null list throws at addAll. With checkboxes, the check list is
     * padded with false until it matches sizeList's size, and earlier flags are kept.
     */
    public void addData(ArrayList<BuildHuxingModel.Huxing> data){
        sizeList.addAll(data);
        if(isHasCheckBox){
            while(isHuxingCheckList.size() < sizeList.size()){
                isHuxingCheckList.add(false);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: with the footer flag on, 5 items give 2 + 1 = 3 rows and 1 item gives 1 + 1 = 2
        // rows; with the flag off, 5 items give 5 rows.
        return isFooterVisible() ? getCountSize() + 1 : getCountSize();
    }

    @Override
    public Object getItem(int position) {
    	// Returns null only for positions at or past the end of sizeList. That happens for the
    	// footer row when there are two or fewer items; in a capped list the footer position still
    	// maps to a real item.
    	return position < sizeList.size() ? sizeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so each branch below has to reset every
        // visibility, drawable and listener it touches.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_detail_size_item, null);
        }

        if (isHasCheckBox) {
            CheckBox huxingBox = (CheckBox) convertView.findViewById(R.id.comment_choose_layout_cb);
            // The new listener is attached before the setChecked calls below. That way the state
            // restore fires this position's listener, not the one left behind by the row this view
            // showed last.
            huxingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        //保证checkbox选择的个数
                        if (isCheckListMax(checkedIdList)) {
                            isHuxingCheckList.set(position, isChecked);
                            checkedIdList.add(sizeList.get(position).getLayoutId());
                        } else {
                            //判断是否不在checked集合里
                            if (!isHuxingCheckList.get(position) && !checkedIdList.contains(sizeList.get(position).getLayoutId())) {
                                CommonUtils.makeToast("推荐的户型最多只可以选3个");
                                buttonView.setChecked(false);
                            }
                        }
                    } else {
                        isHuxingCheckList.set(position, isChecked);
                        // Unchecking always clears the flag and removes the id. Removing an id
                        // that is not present leaves the set unchanged.
                        checkedIdList.remove(sizeList.get(position).getLayoutId());
                    }

                }
            });
            // The checked state comes from checkedIdList, keyed by layout id, and the per-position
            // flag is rewritten to match it. The bound check skips positions past the list.
            if (position < sizeList.size() && checkedIdList.contains(sizeList.get(position).getLayoutId())) {
                huxingBox.setChecked(true);
                isHuxingCheckList.set(position, true);
            } else if (position < sizeList.size()) {
                huxingBox.setChecked(false);
                isHuxingCheckList.set(position, false);
            }

        } else {
            CheckBox huxingBox = (CheckBox) convertView.findViewById(R.id.comment_choose_layout_cb);
            huxingBox.setVisibility(View.GONE);
            // The arrow is shown only for items with detail, the same condition the huxing_message
            // tap checks before it forwards.
            if(position < sizeList.size() && sizeList.get(position).isHasDetail()){
            	((TextView) convertView.findViewById(R.id.build_layout_area))
            	.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.huxing_arrow_right, 0);
            } else {
            	((TextView) convertView.findViewById(R.id.build_layout_area))
            	.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if(!isFooterActivating){
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        
        // The footer row shows only the "more" layout. For a capped list, getCount makes this
        // position MAX_DATA_SIZE, which is 2.
        if ((position == getCount() - 1) && isFooterVisible()) {
        	convertView.findViewById(R.id.build_layout).setVisibility(View.GONE);
        	convertView.findViewById(R.id.build_layout_more).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.detail_size_line).setVisibility(View.GONE);
        } else {
        	// The dotted line is the default. It is hidden after the last item of sizeList and
        	// swapped for the plain divider where isShowLine reports that the next item starts a
        	// new key group.
        	convertView.findViewById(R.id.detail_size_line).setBackgroundResource(R.drawable.dotted_line);
        	convertView.findViewById(R.id.detail_size_line).setVisibility(View.VISIBLE);
        	if(position == sizeList.size() - 1){
        		convertView.findViewById(R.id.detail_size_line).setVisibility(View.GONE);
        	}
        	// Example with keys 1,1,2,2,2: position 1 is followed by key 2, so it gets the
        	// divider; positions 3 and 4 are at or past size - 2 and keep the dotted line without
        	// any comparison.
        	if(!isShowLine(position)){
        		convertView.findViewById(R.id.detail_size_line).setBackgroundResource(R.drawable.divider);
        	}
        	// The count covers the whole sizeList, not only the rows shown. Keys 2,2,3 give a
        	// count of (2) on the header at position 0 and (1) on the header at position 2.
        	if((position == 0) || isShowTitle(position)){
        		convertView.findViewById(R.id.count_title).setVisibility(View.VISIBLE);
        		String countTitle = getTypeString(sizeList.get(position).getKey())
        												+ "(" + getKeyCount(sizeList.get(position).getKey()) + ")";
        		((TextView) convertView.findViewById(R.id.build_count_title)).setText(countTitle);
        	} else {
        		convertView.findViewById(R.id.count_title).setVisibility(View.GONE);
        	}
        	convertView.findViewById(R.id.build_layout).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.build_layout_more).setVisibility(View.GONE);
        	((TextView) convertView.findViewById(R.id.build_layout_title)).setText(sizeList.get(position).getLayoutName());
        	// Class and area are joined with a comma only when both are non-empty: "A" and "B"
        	// give "A,B", and only "B" gives "B".
        	StringBuffer areaStr = new StringBuffer("");
        	if(!TextUtils.isEmpty(sizeList.get(position).getLayoutClass())){
        		areaStr.append(sizeList.get(position).getLayoutClass());
        	}
        	if(!TextUtils.isEmpty(areaStr.toString()) && !TextUtils.isEmpty(sizeList.get(position).getBuildArea())){
        		areaStr.append(",");
        	}
        	if(!TextUtils.isEmpty(sizeList.get(position).getBuildArea())){
        		areaStr.append(sizeList.get(position).getBuildArea());
        	}
        	((TextView) convertView.findViewById(R.id.build_layout_area)).setText(areaStr.toString());
        	// Statuses 1 to 3 each put a different icon on the title; any other value clears it,
        	// so a recycled row does not keep an old icon.
        	switch(sizeList.get(position).getSaleStatus()){
        	case 1:
        		((TextView) convertView.findViewById(R.id.build_layout_title))
        		.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_wait, 0);
        		break;
        	case 2:
        		((TextView) convertView.findViewById(R.id.build_layout_title))
        		.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_now, 0);
        		break;
        	case 3:
        		((TextView) convertView.findViewById(R.id.build_layout_title))
        		.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_over, 0);
        		break;
    		default :
    			((TextView) convertView.findViewById(R.id.build_layout_title))
        		.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
        		break;
        	}
        	((TextView) convertView.findViewById(R.id.build_layout_house)).setText(sizeList.get(position).getAllPriceDesc());
            String url = sizeList.get(position).getPicUrl();
            // Invalid urls set the default logo directly, which replaces any image left from a
            // recycled row.
            if (CommonUtils.isImageUrlValid(url)) {
                RequestLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.build_layout_img),
                        ImageView.ScaleType.FIT_XY, R.drawable.logo_default,R.drawable.logo_default, "imgTag",null);
            } else {
            	((ImageView) convertView.findViewById(R.id.build_layout_img)).setImageResource(R.drawable.logo_default);
            }
            // The empty listener makes the header clickable, so a tap on it is handled here and
            // does nothing further.
            convertView.findViewById(R.id.count_title).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
            
            convertView.findViewById(R.id.build_layout_img).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The tap is dropped when no listener is set or the item has no picture url.
    				if(null != listener && !TextUtils.isEmpty(sizeList.get(position).getPicUrl())){
    					listener.onClickImage(sizeList.get(position).getPicUrl(),sizeList.get(position).getLayoutName());
    				}
    			}
    		});
            
            convertView.findViewById(R.id.huxing_message).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Forwards only for items with detail; the int layout id is turned into a
    				// string by concatenation.
    				if(null != listener && sizeList.get(position).isHasDetail()){
    					listener.onClickLayout(sizeList.get(position).getLayoutId()+"");
    				}
    			}
    		});
        }

        return convertView;
    }

    /**
     * True only for positions from 1 to the last index whose key differs from the previous item's
     * key; getView handles position 0 itself.
     */
    private boolean isShowTitle(int position){
        if(position <= 0 || position > (sizeList.size() - 1)){
            return false;
        }else{
            return !sizeList.get(position).getKey().equals(sizeList.get(position-1).getKey());
        }
    }
    
    
    /**
     * Always true for the last two positions; for earlier positions, true when the next item has
     * the same key.
     */
    private boolean isShowLine(int position){
    	if(position >= (sizeList.size() - 2)){
    		return true;
    	}else{
    		return sizeList.get(position).getKey().equals(sizeList.get(position+1).getKey());
    	}
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }

    private void setFooterActivationState(boolean state) {
        this.isFooterActivating = state;
    }
    
    /**
     * Caps at MAX_DATA_SIZE only when the footer flag is on and the list is longer than the cap;
     * otherwise returns the full size.
     */
    private int getCountSize(){
    	return sizeList.size() > MAX_DATA_SIZE && isFooterActivating? MAX_DATA_SIZE : sizeList.size();
    }

    /**
     * Counts with a linear scan, comparing each item's key to the argument with equals.
     */
    public int getKeyCount(String key){
    	int count = 0;
    	for(BuildHuxingModel.Huxing unit : sizeList){
    		if(unit.getKey().equals(key)){
    			count++;
    		}
    	}
    	return count;
    }
    
    public String getTypeString(String key){
		// A non-numeric key throws NumberFormatException. The values -1 and 1 through 9 each have
		// their own label, and everything else gets the fallback label.
		int keyType = Integer.parseInt(key);
		String typeString = "";
		switch(keyType){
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
		default :
			typeString = "其他户型";
			break;
		}
		return typeString;
    }

    /**
     * 判断是否有选择checkbox
     * @return
     */
    public boolean isHasCheckBox() {
        return isHasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        isHasCheckBox = hasCheckBox;
    }

    /**
     * 设置checkedbox的初始值
     * @param size
     */
    private void getCheckBoxList(int size) {

        // Clears the list and then adds size false entries; a size of zero or less leaves it
        // empty.
        if (isHuxingCheckList.size() > 0) {
            isHuxingCheckList.clear();
        }
        if (size > 0) {
            for (int i = 0 ; i < size; i++) {
                isHuxingCheckList.add(false);
            }
        }
    }
    
    /**
     * 从缓存中获取checked过的户型
     */
    public void setCheckedList(){
    	
    	// Reads the comma-separated ids written by saveCheckedHXPosition. When none are stored,
    	// nothing changes.
    	String hxCache = PreferenceManger.getInstance().getDefaultStringData("huXingPosition", "");
    	if(CommonUtils.notEmpty(hxCache)){
 
    		checkedIndex = PreferenceManger.getInstance().getDefaultStringData("huXingPosition", "").split(",");
    		SparseBooleanArray checkArray = new SparseBooleanArray();
    		for(String str : checkedIndex){
    			checkArray.put(Integer.parseInt(str), true);
     		}
    		
    		// The loop runs over isHuxingCheckList's length but indexes sizeList, so both must be
    		// the same length, as setData and addData keep them when checkboxes are on. Matching
    		// ids are added without the three-id limit, and existing checks are kept.
    		for(int i = 0; i < isHuxingCheckList.size(); i++){
    			if(checkArray.get(sizeList.get(i).getLayoutId())){
    				isHuxingCheckList.set(i, true);
    				checkedIdList.add(sizeList.get(i).getLayoutId());
    			}
    		}
    	}
    }

    /**
     * 判断checkedid集合的长度
     * @param checkList
     * @return
     */
    private boolean isCheckListMax(Set<Integer> checkList) {

        // True while another id may still be added, meaning fewer than three are held.
        return checkList.size() < 3 ? true : false;
    }
    /**
     * 获取checkbox状态集合
     * @return
     */
    public ArrayList<Boolean> getIsHuxingCheckList() {
        // Returns the adapter's own list, so changes made by the caller affect the row state.
        return isHuxingCheckList;
    }

    /**
     * 把选择户型的 idList保存到本地
     */
    public void saveCheckedHXPosition() {
    	// When nothing is checked an empty string is stored, which replaces any ids saved earlier.
    	if(!TextUtils.isEmpty(sb.toString())){
    		PreferenceManger.getInstance().saveDefaultData("huXingPosition", sb.toString());
    	} else {
    		PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
    	}
    }
    /**
     * 得到已选择的户型id
     * @return
     */
    public String getCheckLayoutStr() {

        // sb is rebuilt on every call. The join runs only when both lists are non-empty and the
        // same size; otherwise the result is an empty string.
        sb = new StringBuilder();
        SparseBooleanArray trimArray = new SparseBooleanArray();
        if (sizeList.size() == isHuxingCheckList.size() && sizeList.size() > 0 && isHuxingCheckList.size() > 0) {

	        for (int i = 0; i < isHuxingCheckList.size(); i++) {
	            if (isHuxingCheckList.get(i)) {
	                // An id is included only when its position is flagged and checkedIdList holds
	                // it, and trimArray drops repeats. Example: flags true,false,true with ids
	                // 5,6,5 and 5 checked build "5,", and the trailing comma is then removed to
	                // give "5".
	                if (!trimArray.get(sizeList.get(i).getLayoutId()) && checkedIdList.contains(sizeList.get(i).getLayoutId())) {
	                    sb.append(sizeList.get(i).getLayoutId());
	                    sb.append(",");
	                    trimArray.put(sizeList.get(i).getLayoutId(), true);
	                }
	
	            }
	        }
	        if (!TextUtils.isEmpty(sb.toString())) {
	            sb.deleteCharAt(sb.length() - 1);
	        }
        }
        return sb.toString();
    }
}
