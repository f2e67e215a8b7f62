/*
 * Drives the drop-down filter panels of a building search: it builds popup windows that list
 * condition groups, restores the current selection into them, and writes the user's picks into a
 * shared SearchSelectModel. setSearchParam picks the tab by index. The area, type and price tabs
 * get up to three linked ListViews whose item listeners fill heightContent, subContent and
 * lowSubContent. The 'more' tab gets SelectTitleView rows with confirm and reset buttons.
 * mCurrentState, set by setState from a condition name, decides which model field
 * setSearchCondition writes or resetMoreSubCondition clears, so a name must be mapped before a
 * value is written; when the popup closes after a real pick, the listener receives the tab index
 * and the model.
 */
package com.sohu.focus.apartment.search.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.model.SearchSelectContent;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.statistic.model.BuildSearchFilterStatisticBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the dismiss listener of every popup it shows, so onDismiss runs however the
 * window closes, whether by a pick, confirm, outside touch or back press.
 */
public class SearchPopWindowHelper implements PopupWindow.OnDismissListener {

    private Context mContext;

    private PopupWindow mPopWindow;
    /**
     * Anchor that each popup drops below. It is also passed as the initial content view before
     * setContentView replaces it, so setBelowView must be called before setSearchParam.
     */
    private View mBelowView;
    /**
     * Top-level, second-level and third-level lists of the area, type and price popup. They are
     * looked up again on every initView and are not touched by the 'more' popup.
     */
    private ListView mConditionList;
    private ListView mSubConditionList;
    private ListView mLowSubConditionList;
    /**
     * Tab label that is turned red with a close arrow while its popup is shown and is reset in
     * onDismiss.
     */
    private TextView mTargetView;

    /**
     * Condition tree for the current tab. For the 'more' tab, positions 0 to 5 are read as fixed
     * groups in setMoreView.
     */
    private ArrayList<SearchCondition> mConditions;

    /**
     * Target of the next write or clear. It holds one of the INDEX_HIGHT_SATAE_ values and is set
     * by setSearchParam and setState.
     */
    private int mCurrentState;
    /**
     * Target codes for mCurrentState; value 6 is not used. They are also passed to
     * SearchConditionAdapter as its type, and setMoreView reuses the first four as list positions
     * into mConditions.
     */
    private static final int INDEX_HIGHT_SATAE_AERA = 0;
    private static final int INDEX_HIGHT_SATAE_LOOPLINES = 1;
    private static final int INDEX_HIGHT_SATAE_TYPE = 2;
    private static final int INDEX_HIGHT_SATAE_PRICE = 3;
    private static final int INDEX_HIGHT_SATAE_HOUSETYPE = 4;
    private static final int INDEX_HIGHT_SATAE_OPENDATE = 5;
    private static final int INDEX_HIGHT_SATAE_FEATURES = 7;
    private static final int INDEX_HIGHT_SATAE_ORDER = 8;
    private static final int INDEX_HIGHT_SATAE_SUBWAY = 9;
    private static final int INDEX_HIGHT_SATAE_MIANJI = 10;
    private static final int INDEX_HIGHT_SATAE_GIFTCARDTYPE = 11;
    private static final int INDEX_HIGHT_SATAE_DIRECTSELLINGTYPE = 12;

    /**
     * Tab indexes that callers pass to setSearchParam as cindex and that onDismiss reports back
     * through OnConditionChangeListener.
     */
    public static final int INDEX_CONDITION_AREA = 0;
    public static final int INDEX_CONDITION_TYPE= 1;
    public static final int INDEX_CONDITION_PRICE = 2;
    public static final int INDEX_CONDITION_MORE = 3;
    public static final int INDEX_CONDITION_SUBWAY = 4;
    /**
     * Static, so it is shared by every instance. initView reads it to choose the state mark of the
     * restored second-level item: 0 for area, 1 for subway. Nothing in this class assigns it.
     */
    public static int mlastSelectCondition;

    private OnConditionChangeListener onConditionChangeListener;
    private SearchSelectModel mSearchSelect;

    /**
     * True only when the popup closes because of a pick or a confirm. onDismiss calls the listener
     * only then, so closing by an outside touch or back press reports nothing, although earlier
     * writes to the model stay in place.
     */
    private boolean isSelectDismiss = false;
    /**
     * Scratch holders for the selected top, second and third level entries. setCurrentDate refills
     * them from the model each time a popup opens, and the item listeners overwrite them as the
     * user clicks.
     */
    private SearchSelectContent heightContent;
    private SearchSelectContent subContent;
    private SearchSelectContent lowSubContent;
    /**
     * The area mode ('区域', '地铁' or '环线') that was last committed or restored. setSelectSate
     * compares getState(areaState) with mCurrentState to decide whether a second-level match is
     * highlighted.
     */
    private String areaState = "区域";

    /**
     * Tab index from the last setSearchParam call. It drives setCurrentDate, setSelectSate, the
     * leaf writes in ConditionItemListener and the value handed to the listener.
     */
    private int index;

    //是否是从地图找房进来的
    private boolean isFromMap = false;
    //外部筛选中改变了的红包盘和直销盘
     private boolean changeForOutRedPacket =false;
     private boolean changeForOutDirectSelling =false;
     //外部筛选除数据外的改变
     private HashMap<String,String> changeMap = new HashMap<>();

    /**
     * Receives the tab index and the live model after a real pick. This class always passes false
     * for changeForOut.
     */
    public interface OnConditionChangeListener {
        public void setSearchKey(int condition, SearchSelectModel searchBuildingSelect,boolean changeForOut);

    }
    /**
     * isFromMap switches getParam to the model's map parameter set and hides the sort row in the
     * 'more' panel.
     */
    public SearchPopWindowHelper(Context context,boolean isFromMap){
        mContext = context;
        this.isFromMap = isFromMap;
        init();
    }

    public SearchPopWindowHelper(Context context) {
        mContext = context;
        init();
    }

    /**
     * Creates a fresh model and the three scratch holders. Every other method assumes these are
     * non-null until gc runs.
     */
    private void init() {
        mSearchSelect = new SearchSelectModel(mContext);
        heightContent = new SearchSelectContent();
        subContent = new SearchSelectContent();
        lowSubContent = new SearchSelectContent();
    }

    /**
     * Presets the feature filter without the popup. It builds a new content with param "featureId"
     * and the id as a string, stores it, and records its name as the shown text of the 'more' tab.
     * The other set...SelectData methods follow the same pattern with their own param key and
     * shown-text slot.
     */
    public void setSearchSelectData(SearchCondition searchConditon) {
        SearchSelectContent mfeatures = new SearchSelectContent();
        mfeatures.setName(searchConditon.getName());
        mfeatures.setParam("featureId");
        mfeatures.setId(searchConditon.getId() + "");
        mSearchSelect.setFeatures(mfeatures);
        mSearchSelect.setRecordShowMore(mfeatures.getName());
    }

    public void setHuXingTypeSelectData(SearchCondition searchCondition) {
        SearchSelectContent mhuxingtype = new SearchSelectContent();
        mhuxingtype.setName(searchCondition.getName());
        mhuxingtype.setParam("huXingId");
        mhuxingtype.setId(searchCondition.getId() + "");
        mSearchSelect.setHouseType(mhuxingtype);
        mSearchSelect.setRecordShowMore(mhuxingtype.getName());
    }
    /**
     * Writes the type slot and the type tab's shown text, not the 'more' text.
     */
    public void setTypeSelectData(SearchCondition searchCondition) {
        SearchSelectContent mHouseType = new SearchSelectContent();
        mHouseType.setName(searchCondition.getName());
        mHouseType.setParam("houseTypeId");
        mHouseType.setId(searchCondition.getId() + "");
        mSearchSelect.setType(mHouseType);
        mSearchSelect.setRecordShowType(mHouseType.getName());
    }

    /**
     * Unlike the others, takes both param and id straight from the condition, so the caller
     * decides which area key is sent.
     */
    public void setAreaSelectData(SearchCondition searchCondition) {
        SearchSelectContent mAreaCondition = new SearchSelectContent();
        mAreaCondition.setName(searchCondition.getName());
        mAreaCondition.setParam(searchCondition.getParam());
        mAreaCondition.setId(searchCondition.getId());
        mSearchSelect.setArea(mAreaCondition);
        mSearchSelect.setRecordShowArea(mAreaCondition.getName());
    }
    /**
     * Stores a sub-area under "nearId" and shows its name in the area tab text in place of the
     * area name.
     */
    public void setAreaSubSelectData(SearchCondition searchCondition) {
        SearchSelectContent mAreaSubContent = new SearchSelectContent();
        mAreaSubContent.setName(searchCondition.getName());
        mAreaSubContent.setParam("nearId");
        mAreaSubContent.setId(searchCondition.getId() + "");
        mSearchSelect.setAreaSubContent(mAreaSubContent);
        mSearchSelect.setRecordShowArea(mAreaSubContent.getName());
    }

    /**
     * Stores the open-date preset under "openId" and shows its name in the 'more' tab text.
     */
    public void setOpenDateSelectData(SearchCondition searchCondition) {
        SearchSelectContent mOpenDate = new SearchSelectContent();
        mOpenDate.setName(searchCondition.getName());
        mOpenDate.setParam("openId");
        mOpenDate.setId(searchCondition.getId() + "");
        mSearchSelect.setOpenDate(mOpenDate);
        mSearchSelect.setRecordShowMore(mOpenDate.getName());
    }
    /**
     * Takes the param from the condition itself, as setAreaSelectData does, while the id is still
     * turned into a string.
     */
    public void setDirectSellingProjectData(SearchCondition searchCondition) {
        SearchSelectContent mDirectSellingProject = new SearchSelectContent();
        mDirectSellingProject.setName(searchCondition.getName());
        mDirectSellingProject.setParam(searchCondition.getParam());
        mDirectSellingProject.setId(searchCondition.getId() + "");
        mSearchSelect.setDirectSellingProject(mDirectSellingProject);
        mSearchSelect.setRecordShowMore(mDirectSellingProject.getName());
    }

    /**
     * Edits the existing area content in place rather than replacing it, forces the "districtId"
     * key, and clears any sub-area so that an old sub-area is not sent with the new district.
     */
    public void setSearchAreaData(String name, String id) {
        mSearchSelect.getArea().setName(name);
        mSearchSelect.getArea().setParam("districtId");
        mSearchSelect.getArea().setId(id);
        mSearchSelect.setRecordShowArea(name);
        mSearchSelect.clearAreaSubContent();
    }

    /**
     * Rebuilds a model if gc has cleared it, so this never returns null. The new model carries
     * none of the earlier selections.
     */
    public SearchSelectModel getSearchSelect() {
        if (mSearchSelect == null) {
            mSearchSelect = new SearchSelectModel(mContext);
        }
        return mSearchSelect;
    }

    public void setSearchSelect(SearchSelectModel select) {
        mSearchSelect = select;
    }

    /**
     * Build-type toggles from the 'more' panel, keyed by title, with "1" for selected and "0" for
     * deselected. Reset empties it, and after gc this returns null.
     */
    public HashMap<String,String> getChangeMap(){
        return changeMap;
    }
    /**
     * 有地图和楼盘区分
     */
    public String getParam() {

        // Map searches use the model's map parameter set and list searches its normal one. After
        // gc the result is the empty string.
        return mSearchSelect != null ? !isFromMap ? mSearchSelect.getParam() : mSearchSelect.getMapSearchParam() : "";
    }

    public BuildSearchFilterStatisticBean getFilterStatisticBean() {
        // Returns null once gc has cleared the model.
        return mSearchSelect != null ? mSearchSelect.getFilterStatisticBean() : null;
    }

    /**
     * These delegates do not null-check mSearchSelect, so calling them after gc throws
     * NullPointerException.
     */
    public boolean checkMapSearchParam() {
        return mSearchSelect.checkMapSearchParam();
    }

    public void clear() {
        mSearchSelect.clear();
    }

    public void clearArea() {
        mSearchSelect.clearArea();
    }

    public void clearAreaCondition() {
        mSearchSelect.clearAreaCondition();
    }

    public void clearLoopLineCondition() {
        mSearchSelect.clearLoopLineCondition();
    }

    /**
     * Entry point that opens a tab's popup. Area starts at state 0, which setCurrentDate may
     * refine; type starts at the type state; price keeps the previous state until setCurrentDate
     * calls setState("价格"). INDEX_CONDITION_SUBWAY gets no state here or in setCurrentDate. The
     * 'more' tab returns early into its own view, so the list popup is never built for it.
     */
    public void setSearchParam(TextView targetView, ArrayList<SearchCondition> conditions, int cindex) {

        mTargetView = targetView;
        mConditions = conditions;
        index = cindex;
        if (index == INDEX_CONDITION_AREA) {
            mCurrentState = 0;
        } else if (index == INDEX_CONDITION_MORE) {
            mCurrentState = INDEX_HIGHT_SATAE_HOUSETYPE;
            initSearchMoreView();
            return;
        } else if (index == INDEX_CONDITION_TYPE) {
            mCurrentState = INDEX_HIGHT_SATAE_TYPE;
        }

        initView();
    }

    public void setConditionChangeListener(OnConditionChangeListener listener) {
        onConditionChangeListener = listener;
    }

    /**
     * Builds the three-list popup. setCurrentDate must run first, because the restore loop below
     * and every adapter's setSelectSate read the holders it fills. The top list is always shown;
     * the second and third lists only appear if the restored selection has children.
     */
    private void initView() {
        isSelectDismiss = false;
        setCurrentDate();
        View conditionView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_pop_window, null);
        mConditionList = (ListView) conditionView.findViewById(R.id.search_condition);
        mSubConditionList = (ListView) conditionView.findViewById(R.id.search_sub_condition);
        mLowSubConditionList = (ListView) conditionView.findViewById(R.id.search_low_sub_condition);

        mConditionList.setAdapter(new SearchConditionAdapter(mContext, mConditions, 0, 0));
        // Height comes from a fixed dimension, unlike the full-height 'more' popup. Passing true
        // for focusable lets the popup take key events such as back.
        mPopWindow = new PopupWindow(mBelowView, ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.search_pop_height), true);
        mPopWindow.setContentView(conditionView);
        mPopWindow.setAnimationStyle(R.style.SearchPopAnimation);
        // A background drawable is set so that outside touches can dismiss the window; colour 0
        // keeps it transparent.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mConditionList.setOnItemClickListener(new ConditionItemListener());
        mSubConditionList.setOnItemClickListener(new SubConditionItemListener());
        mLowSubConditionList.setOnItemClickListener(new LowSubConditionItemListener());
        // 回显已选中的一级、二级和三级条件
        for (int m = 0; m < mConditions.size(); m++) {
            // If nothing was restored, every iteration skips, so all lists keep their defaults.
            // The check sits inside the loop but does not depend on m.
            if (TextUtils.isEmpty(heightContent.getName())) {
                continue;
            }

            SearchCondition sCondition = mConditions.get(m);
            if (heightContent.getName().equals(sCondition.getName())) {

                // Scrolls so that the matched row sits four rows below the top when possible. For
                // example, m = 7 gives position 3 and m = 3 gives 0.
                mConditionList.setSelection(m > 4 ? m - 4 : 0);
                // Only a group with children gets a second list. A leaf group just scrolls and
                // then breaks out.
                if (mConditions.get(m).getSubConditions().size() != 0) {
                    mSubConditionList.setVisibility(View.VISIBLE);
                    mSubConditionList.setAdapter(new SearchConditionAdapter(mContext, mConditions.get(m).getSubConditions(), 1, 0));
                    for (int n = 0; n < mConditions.get(m).getSubConditions().size(); n++) {
                        if (TextUtils.isEmpty(subContent.getName())) {
                            continue;
                        }
                        SearchCondition sSubCondition = mConditions.get(m).getSubConditions().get(n);
                        if (sSubCondition.getName().equals(subContent.getName())) {
                            // The restored item's state mark follows the static
                            // mlastSelectCondition, not areaState. Any other value leaves the mark
                            // as it was.
                            if (mlastSelectCondition == INDEX_CONDITION_AREA) {
                                mConditions.get(m).getSubConditions().get(n).setStateMark(0);
                            } else if (mlastSelectCondition == INDEX_CONDITION_SUBWAY) {
                                mConditions.get(m).getSubConditions().get(n).setStateMark(1);
                            }
                            mSubConditionList.setSelection(n > 4 ? n - 4 : 0);
                            // An item named '不限', or one with no children, stops here, so no third
                            // list opens for it; the loop then goes on to later siblings.
                            if (mConditions.get(m).getSubConditions().get(n).getName().equals("不限") || mConditions.get(m).getSubConditions().get(n).getSubConditions().size() == 0) {
                                continue;
                            }
                            mLowSubConditionList.setVisibility(View.VISIBLE);
                            mLowSubConditionList.setAdapter(new SearchConditionAdapter(mContext, mConditions.get(m).getSubConditions().get(n).getSubConditions(), 2, 0));
                            for (int i = 0; i < mConditions.get(m).getSubConditions().get(n).getSubConditions().size(); i++) {
                                if (TextUtils.isEmpty(lowSubContent.getName())) {
                                    continue;
                                }
                                SearchCondition ssSubCondition = mConditions.get(m).getSubConditions().get(n).getSubConditions().get(i);
                                if (ssSubCondition.getName().equals(lowSubContent.getName())) {
                                    // Uses the same four-row offset as the other lists, so index 6
                                    // scrolls to 2.
                                    mLowSubConditionList.setSelection(i > 4 ? i - 4 : 0);
                                }
                            }
                        }
                    }
                    // Sets the same listener type again and refreshes, so the rows pick up the
                    // state mark written above.
                    mSubConditionList.setOnItemClickListener(new SubConditionItemListener());
                    ((SearchConditionAdapter) mSubConditionList.getAdapter()).notifyDataSetChanged();
                }
                // Stops at the first top-level name match, so a duplicate name later in the list
                // is ignored.
                break;

            }
        }
        show();
    }

    /**
     * Builds the full-height 'more' popup with the same transparency and outside-touch settings.
     * The three ListView fields are not touched here.
     */
    private void initSearchMoreView() {
        isSelectDismiss = false;
        setCurrentDate();
        View moreView = setMoreView();
        mPopWindow = new PopupWindow(mBelowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(moreView);
        mPopWindow.setAnimationStyle(R.style.SearchPopAnimation);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        show();
    }

    /**
     * Fills the 'more' layout from fixed group positions: 0 house type, 1 open time, 2 area, 3
     * features, 4 sort, and 5 build type, which appears only when at least six groups exist. Each
     * row click first sets mCurrentState from a name and then writes or clears, so that name
     * decides which model field changes. Groups 0 to 4 are read without a size check, so
     * mConditions must hold at least five groups.
     */
    private View setMoreView() {
        View moreView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_pop_more_window, null);
        ScrollView moreWindowScroll = (ScrollView)moreView.findViewById(R.id.more_window_scroll);
        LinearLayout mBuildTypeLayout = (LinearLayout) moreView.findViewById(R.id.build_type_layout);
        LinearLayout mBuildTypeLayoutData = (LinearLayout) moreView.findViewById(R.id.build_type_layout_data);
        LinearLayout mHuxingLayoutData = (LinearLayout) moreView.findViewById(R.id.huxing_layout_data);
        LinearLayout mOpenTimeLayoutData = (LinearLayout) moreView.findViewById(R.id.open_time_layout_data);
        LinearLayout mAreaLayoutData = (LinearLayout) moreView.findViewById(R.id.area_layout_data);
        LinearLayout mFeatureLayoutData = (LinearLayout) moreView.findViewById(R.id.feature_layout_data);
        LinearLayout mSortLayout = (LinearLayout) moreView.findViewById(R.id.sort_layout);
        LinearLayout mSortLayoutData = (LinearLayout) moreView.findViewById(R.id.sort_layout_data);



        SelectTitleView selectViewBuildType = null;
        if (mConditions != null && mConditions.size() >= 6) {
            mBuildTypeLayout.setVisibility(View.VISIBLE);

            // The current gift-card and direct-selling names are passed as a lookup map so that
            // SelectTitleView can mark them as preselected. If both names are equal, the map holds
            // one entry.
            String redTitle = mSearchSelect.getGiftCardType().getName();
            String directTitle = mSearchSelect.getDirectSellingProject().getName();
            HashMap<String,String> map = new HashMap<String, String>();
            map.put(redTitle,redTitle);
            map.put(directTitle,directTitle);
            final ArrayList<SearchCondition> list =  mConditions.get(5).getSubConditions();
            selectViewBuildType = new SelectTitleView(mContext, list, mBuildTypeLayoutData, 2,map,true);
            selectViewBuildType.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
                @Override
                public void executeOnclick(int position, String mtitle) {
                    // Here the item's own name picks the state, not the group's. Only items named
                    // '红包盘' or '直销盘' reach their own fields; any other name leaves mCurrentState
                    // as it was, and the write goes wherever that state points.
                    setState(list.get(position).getName());// 先设置状态，后面按状态写入或清空条件
                    // An empty title means the toggle was switched off. changeMap records "1" or
                    // "0" under the item name either way.
                    if(!mtitle.equals("")){
                        setMoreSubCondition(list.get(position));//相当于选中了这个条件
                        changeMap.put(list.get(position).getName(),"1");
                    }else{
                        resetMoreSubCondition();//取消选中
                        changeMap.put(list.get(position).getName(),"0");

                    }

                }
            });
        }

        // INDEX_HIGHT_SATAE_AERA serves here only as list position 0. The state actually set comes
        // from setState on that group's name, and position -1 signals deselection.
        SelectTitleView selectViewHuxing = new SelectTitleView(mContext, mConditions.get(0).getSubConditions(), mHuxingLayoutData, 3, mSearchSelect.getHouseType().getName());
        selectViewHuxing.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
            @Override
            public void executeOnclick(int position, String mtitle) {
                setState(mConditions.get(INDEX_HIGHT_SATAE_AERA).getName());// 先设置状态，后面按状态写入或清空条件
                if(position!=-1){
                    setMoreSubCondition(mConditions.get(INDEX_HIGHT_SATAE_AERA).getSubConditions().get(position));//相当于选中了这个条件
                }else{
                    resetMoreSubCondition();//取消选中
                }
            }
        });
        // Group 1 is reached through INDEX_HIGHT_SATAE_LOOPLINES (value 1) as a list position and
        // follows the same set-state-then-write pattern.
        SelectTitleView selectViewOpenTime = new SelectTitleView(mContext, mConditions.get(1).getSubConditions(), mOpenTimeLayoutData, 3, mSearchSelect.getOpenDate().getName());
        selectViewOpenTime.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
            @Override
            public void executeOnclick(int position, String mtitle) {
                setState(mConditions.get(INDEX_HIGHT_SATAE_LOOPLINES).getName());// 先设置状态，后面按状态写入或清空条件
                if(position!=-1){
                    setMoreSubCondition(mConditions.get(INDEX_HIGHT_SATAE_LOOPLINES).getSubConditions().get(position));//相当于选中了这个条件
                }else{
                    resetMoreSubCondition();//取消选中
                }
            }
        });
        // Group 2, preselected from the model's MianJi name and reached through
        // INDEX_HIGHT_SATAE_TYPE (value 2) as a position.
        SelectTitleView selectViewArea = new SelectTitleView(mContext, mConditions.get(2).getSubConditions(), mAreaLayoutData, 3, mSearchSelect.getMianJi().getName());
        selectViewArea.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
            @Override
            public void executeOnclick(int position, String title) {
                setState(mConditions.get(INDEX_HIGHT_SATAE_TYPE).getName());// 先设置状态，后面按状态写入或清空条件
                if(position!=-1){
                    setMoreSubCondition(mConditions.get(INDEX_HIGHT_SATAE_TYPE).getSubConditions().get(position));//相当于选中了这个条件
                }else{
                    resetMoreSubCondition();//取消选中
                }
            }
        });
        // Group 3, preselected from the model's feature name and reached through
        // INDEX_HIGHT_SATAE_PRICE (value 3) as a position.
        SelectTitleView selectViewFeature = new SelectTitleView(mContext, mConditions.get(3).getSubConditions(), mFeatureLayoutData, 3, mSearchSelect.getFeatures().getName());
        selectViewFeature.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
            @Override
            public void executeOnclick(int position, String title) {
                setState(mConditions.get(INDEX_HIGHT_SATAE_PRICE).getName());// 先设置状态，后面按状态写入或清空条件
                if(position!=-1){
                    setMoreSubCondition(mConditions.get(INDEX_HIGHT_SATAE_PRICE).getSubConditions().get(position));//相当于选中了这个条件
                }else{
                    resetMoreSubCondition();//取消选中
                }
            }
        });
        SelectTitleView selectViewSort =null;
        // Map searches have no sort row, so selectViewSort stays null and the reset listener has
        // to check for that.
        if(!isFromMap){
            selectViewSort = new SelectTitleView(mContext, mConditions.get(4).getSubConditions(), mSortLayoutData, 2, mSearchSelect.getOrder().getName());
            selectViewSort.setSelectTitleOnclick(new SelectTitleView.SelectTitleInterface() {
                @Override
                public void executeOnclick(int position, String title) {
                    setState(mConditions.get(4).getName());// 先设置状态，后面按状态写入或清空条件
                    if(position!=-1){
                        setMoreSubCondition(mConditions.get(4).getSubConditions().get(position));
                    }else{
                        resetMoreSubCondition();
                    }
                }
            });
        }else{
            mSortLayout.setVisibility(View.GONE);
        }

        moreView.findViewById(R.id.search_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a real confirm before dismissing, so that onDismiss reports the model to
                // the listener.
                isSelectDismiss = true;
                mPopWindow.dismiss();
            }
        });

        // Wraps the shared reset listener so that the optional build-type row is cleared as well.
        final ResetOnclickListener resetListener =
                new ResetOnclickListener(selectViewHuxing, selectViewOpenTime, selectViewArea, selectViewFeature, selectViewSort,moreWindowScroll);
        final SelectTitleView buildTypeView = selectViewBuildType;
        moreView.findViewById(R.id.search_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onClick(v);
                // The build-type row exists only when a sixth condition group is present.
                if (buildTypeView != null) {
                    buildTypeView.clear();
                }
            }
        });
        return moreView;
    }

    /**
     * Public counterpart of a row click: it maps the condition's name to a state and then writes
     * the condition. A name setState does not know leaves the previous state in place, so the
     * write lands in whatever field that state targets.
     */
    public void setMoreSearCondition(SearchCondition condition) {
        setState(condition.getName());// 先设置状态，后面按状态写入条件
        setMoreSubCondition(condition);
    }

    /**
     * Clears the field for the named group. It does nothing if the name maps to an area, type or
     * price state.
     */
    public void resetMoreSearCondition(String conditionName) {
        setState(conditionName);// 先设置状态，后面按状态清空条件
        resetMoreSubCondition();
    }

    /**
     * Copies the condition into the shared subContent and hands that same holder object, not a new
     * one, to setSearchCondition.
     */
    private void setMoreSubCondition(SearchCondition condition) {
        subContent.setId(condition.getId());
        subContent.setParam(condition.getParam());
        subContent.setName(condition.getName());
        setSearchCondition(subContent);
    }

    /**
     * Clears only the 'more' fields. In the area, loop-line, subway, type or price states nothing
     * happens.
     */
    private void resetMoreSubCondition() {
        if (mCurrentState == INDEX_HIGHT_SATAE_HOUSETYPE) {
            mSearchSelect.getHouseType().clear();
        } else if (mCurrentState == INDEX_HIGHT_SATAE_OPENDATE) {
            mSearchSelect.getOpenDate().clear();
        } else if (mCurrentState == INDEX_HIGHT_SATAE_MIANJI) {
            mSearchSelect.getMianJi().clear();
        } else if (mCurrentState == INDEX_HIGHT_SATAE_FEATURES) {
            mSearchSelect.getFeatures().clear();
        } else if (mCurrentState == INDEX_HIGHT_SATAE_ORDER) {
            mSearchSelect.getOrder().clear();
        }else if (mCurrentState == INDEX_HIGHT_SATAE_GIFTCARDTYPE) {
            mSearchSelect.getGiftCardType().clear();
        }else if (mCurrentState == INDEX_HIGHT_SATAE_DIRECTSELLINGTYPE) {
            mSearchSelect.getDirectSellingProject().clear();
        }
    }

    /**
     * Rebuilds the three holders from the model before a popup opens. For area, exactly one of
     * area, loop lines and subways must be valid for a mode to be restored; with none or several
     * valid, the holders stay empty and areaState keeps its old value. Type and price restore only
     * the top-level name.
     */
    private void setCurrentDate() {

        heightContent.clear();
        subContent.clear();
        lowSubContent.clear();
        if (index == INDEX_CONDITION_AREA) {// 区域
            // 区域不为空 而地铁和环线为空
            if (mSearchSelect.getArea() != null && mSearchSelect.getArea().isValid() && !mSearchSelect.getLoopLines().isValid() && !mSearchSelect.getSubWays().isValid()) {
                // Area mode: the second level is the area itself and the third is its sub-area
                // name.
                areaState = "区域";
                heightContent.setName("区域");
                setState("区域");
                // 取状态再选
                subContent.setId(mSearchSelect.getArea().getId());
                subContent.setName(mSearchSelect.getArea().getName());
                subContent.setParam(mSearchSelect.getArea().getParam());
                if (mSearchSelect.getArea().getSubContent() != null)
                    lowSubContent.setName(mSearchSelect.getArea().getSubContent().getName());
                // 地铁不为空 而其他为空
            } else if (mSearchSelect.getArea() != null && !mSearchSelect.getArea().isValid() && mSearchSelect.getLoopLines().isValid()
                    && !mSearchSelect.getSubWays().isValid()) {
                // '地铁' restores from the loop-line fields, including the name of its station
                // sub-content.
                areaState = "地铁";
                heightContent.setName("地铁");
                setState("地铁");
                subContent.setId(mSearchSelect.getLoopLines().getId());
                subContent.setName(mSearchSelect.getLoopLines().getName());
                subContent.setParam(mSearchSelect.getLoopLines().getParam());
                if (mSearchSelect.getLoopLines().getSubContent() != null)
                    lowSubContent.setName(mSearchSelect.getLoopLines().getSubContent().getName());
            } else if (mSearchSelect.getArea() != null && !mSearchSelect.getArea().isValid() && !mSearchSelect.getLoopLines().isValid()
                    && mSearchSelect.getSubWays().isValid()) {
                // '环线' restores from the subways field. Only the name is restored, with no id or
                // third level.
                areaState = "环线";
                heightContent.setName("环线");
                setState("环线");
                subContent.setName(mSearchSelect.getSubWays().getName());
            }
        } else if (index == INDEX_CONDITION_TYPE) {// 类型
            // setState runs before the name is read, so mCurrentState is the type state even when
            // no type is set.
            setState("类型");
            heightContent.setName(mSearchSelect.getType().getName());
        } else if (index == INDEX_CONDITION_PRICE) {
            // The price state is set here. The second and third lists are not used for price
            // unless a price group has children.
            setState("价格");
            heightContent.setName(mSearchSelect.getPrice().getName());
        } else if (index == INDEX_CONDITION_MORE) // 筛选
        {
            // 这里只能判断筛选了一个左边，其他的选中，回显会有问题。
            if (mSearchSelect.getHouseType() != null && mSearchSelect.getHouseType().isValid() && !TextUtils.isEmpty(mSearchSelect.getShowContent().getShowConten())
                    && mSearchSelect.getShowContent().getShowConten().equals(mSearchSelect.getHouseType().getName())) {
                // Each branch needs the field's name to equal the shown text. When several 'more'
                // fields are set, only the one being displayed is restored, checked in the order
                // house type, open date, MianJi, features, order.
                setState("户型");
                heightContent.setName("户型");
            } else if (mSearchSelect.getOpenDate() != null && mSearchSelect.getOpenDate().isValid() && !TextUtils.isEmpty(mSearchSelect.getShowContent().getShowConten())
                    && mSearchSelect.getShowContent().getShowConten().equals(mSearchSelect.getOpenDate().getName())) {
                setState("开盘时间");
                heightContent.setName("开盘时间");
                subContent.setName(mSearchSelect.getOpenDate().getName());
            } else if (mSearchSelect.getMianJi() != null && mSearchSelect.getMianJi().isValid() && !TextUtils.isEmpty(mSearchSelect.getShowContent().getShowConten())
                    && mSearchSelect.getShowContent().getShowConten().equals(mSearchSelect.getMianJi().getName())) {
                setState("面积");
                heightContent.setName("面积");
                subContent.setName(mSearchSelect.getMianJi().getName());
            } else if (mSearchSelect.getFeatures() != null && mSearchSelect.getFeatures().isValid() && !TextUtils.isEmpty(mSearchSelect.getShowContent().getShowConten())
                    && mSearchSelect.getShowContent().getShowConten().equals(mSearchSelect.getFeatures().getName())) {
                setState("特色");
                heightContent.setName("特色");
                subContent.setName(mSearchSelect.getFeatures().getName());
            } else if (mSearchSelect.getOrder() != null && mSearchSelect.getOrder().isValid() && !TextUtils.isEmpty(mSearchSelect.getShowContent().getShowConten())
                    && mSearchSelect.getShowContent().getShowConten().equals(mSearchSelect.getOrder().getName())) {
                setState("排序");
                heightContent.setName("排序");
                subContent.setName(mSearchSelect.getOrder().getName());
            }else{
                // With none of these four fields set, the house-type group is preselected by
                // default. MianJi is not among the fields checked.
                if (!mSearchSelect.getHouseType().isValid() && !mSearchSelect.getOpenDate().isValid() && !mSearchSelect.getOrder().isValid()&&!mSearchSelect.getFeatures().isValid() ){
                        heightContent.setName("户型");
                        subContent.setName(mSearchSelect.getHouseType().getName());
                 }

                }
        }

    }

    /**
     * Writes a condition into the model field chosen by mCurrentState. The area and loop-line
     * states also store lowSubContent as the third level, so a second-level pick with no children
     * stores whatever lowSubContent holds at that moment, which is empty unless it was restored.
     * There is no price branch: only ConditionItemListener writes price.
     */
    public void setSearchCondition(SearchSelectContent condition) {
        if (mCurrentState == INDEX_HIGHT_SATAE_AERA) {
            mSearchSelect.setArea(condition);
            mSearchSelect.setAreaSubContent(lowSubContent);
            areaState = "区域";
        } else if (mCurrentState == INDEX_HIGHT_SATAE_LOOPLINES) {
            areaState = "地铁";
            mSearchSelect.setLoopLines(condition);
            mSearchSelect.setLoopLinesSubContent(lowSubContent);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_SUBWAY) {
            areaState = "环线";
            mSearchSelect.setSubWays(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_HOUSETYPE) {
            mSearchSelect.setHouseType(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_OPENDATE) {
            mSearchSelect.setOpenDate(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_MIANJI) {
            mSearchSelect.setMianJi(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_FEATURES) {
            mSearchSelect.setFeatures(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_ORDER) {
            mSearchSelect.setOrder(condition);
        } else if (mCurrentState == INDEX_HIGHT_SATAE_TYPE) {

            mSearchSelect.setType(condition);
        }else if (mCurrentState == INDEX_HIGHT_SATAE_GIFTCARDTYPE) {

                mSearchSelect.setGiftCardType(condition);
         }else if (mCurrentState == INDEX_HIGHT_SATAE_DIRECTSELLINGTYPE) {

                        mSearchSelect.setDirectSellingProject(condition);
         }


    }

    /**
     * Maps a display name to mCurrentState; an unknown name leaves it unchanged. For 'more' group
     * names it also loads the model's current value into subContent, so the level-1 rows highlight
     * it. '户型' overwrites subContent only when the house type is valid, while the others blank it
     * otherwise.
     */
    private void setState(String name) {
        if (name.equals("区域")) {
            mCurrentState = INDEX_HIGHT_SATAE_AERA;
        } else if (name.equals("地铁")) {
            mCurrentState = INDEX_HIGHT_SATAE_LOOPLINES;
        } else if (name.equals("环线")) {
            mCurrentState = INDEX_HIGHT_SATAE_SUBWAY;
        } else if (name.equals("户型")) {
            mCurrentState = INDEX_HIGHT_SATAE_HOUSETYPE;
            if (mSearchSelect.getHouseType().isValid()) {
                subContent.setName(mSearchSelect.getHouseType().getName());
            }
        } else if (name.equals("开盘时间")) {
            mCurrentState = INDEX_HIGHT_SATAE_OPENDATE;
            if (mSearchSelect.getOpenDate().isValid()) {
                subContent.setName(mSearchSelect.getOpenDate().getName());
            } else {
                subContent.setName("");
            }
        } else if (name.equals("面积")) {
            mCurrentState = INDEX_HIGHT_SATAE_MIANJI;
            if (mSearchSelect.getMianJi().isValid()) {
                subContent.setName(mSearchSelect.getMianJi().getName());
            } else {
                subContent.setName("");
            }
        } else if (name.equals("特色")) {
            mCurrentState = INDEX_HIGHT_SATAE_FEATURES;
            if (mSearchSelect.getFeatures().isValid()) {
                subContent.setName(mSearchSelect.getFeatures().getName());
            } else {
                subContent.setName("");
            }
        } else if (name.equals("排序")) {
            mCurrentState = INDEX_HIGHT_SATAE_ORDER;
            if (mSearchSelect.getOrder().isValid()) {
                subContent.setName(mSearchSelect.getOrder().getName());
            } else {
                subContent.setName("");
            }
        } else if (name.equals("价格")) {
            mCurrentState = INDEX_HIGHT_SATAE_PRICE;
        } else if (name.equals("类型")) {
            mCurrentState = INDEX_HIGHT_SATAE_TYPE;
        }else if (name.equals("红包盘")) {
            mCurrentState = INDEX_HIGHT_SATAE_GIFTCARDTYPE;
        }else if (name.equals("直销盘")) {
            mCurrentState = INDEX_HIGHT_SATAE_DIRECTSELLINGTYPE;
        }
    }

    /**
     * Pure lookup with the same names as setState, minus the gift-card and direct-selling ones.
     * Any other name returns -1, which never equals a real state.
     */
    private int getState(String name) {
        int state = -1;
        if (name.equals("区域")) {
            state = INDEX_HIGHT_SATAE_AERA;
        } else if (name.equals("地铁")) {
            state = INDEX_HIGHT_SATAE_LOOPLINES;
        } else if (name.equals("环线")) {
            state = INDEX_HIGHT_SATAE_SUBWAY;
        } else if (name.equals("户型")) {
            state = INDEX_HIGHT_SATAE_HOUSETYPE;
        } else if (name.equals("开盘时间")) {
            state = INDEX_HIGHT_SATAE_OPENDATE;
        } else if (name.equals("面积")) {
            state = INDEX_HIGHT_SATAE_MIANJI;
        } else if (name.equals("特色")) {
            state = INDEX_HIGHT_SATAE_FEATURES;
        } else if (name.equals("排序")) {
            state = INDEX_HIGHT_SATAE_ORDER;
        } else if (name.equals("价格")) {
            state = INDEX_HIGHT_SATAE_PRICE;
        } else if (name.equals("类型")) {
            state = INDEX_HIGHT_SATAE_TYPE;
        }
        return state;
    }

    /**
     * Needs mTargetView, mPopWindow and mBelowView to be set. The dismiss listener is attached
     * again after every show.
     */
    public void show() {
        mTargetView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
        mTargetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_search_close, 0);
        mPopWindow.showAsDropDown(mBelowView, 0, 0);
        mPopWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Restores the tab label to black with the open arrow, whether or not a pick was made.
        mTargetView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        mTargetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_search_open, 0);
        // The listener gets the live model, so it sees every write made while the popup was open.
        if (onConditionChangeListener != null && isSelectDismiss) {
            onConditionChangeListener.setSearchKey(index, mSearchSelect,false);
        }
    }

    public void setBelowView(View below) {
        mBelowView = below;
    }

    /**
     * Called from SearchConditionAdapter.getView for every bound row, so each notifyDataSetChanged
     * restyles all visible rows from the current holders and model. A selected row gets red text;
     * an unselected row gets black text and the selector background. Padding is reapplied in every
     * branch because a recycled row may carry either look. level picks which holder is compared.
     */
    public void setSelectSate(int type, int level, TextView conditionView, String name) {
        // 给底色赋值
        String state = "";
        // The same horizontal padding is used for every row at every level.
        int dp = (int) mContext.getResources().getDimension(R.dimen.margin_medium_x);
        if (index == INDEX_CONDITION_AREA) {
            if (level == 0) {
                state = heightContent.getName();// 进来可能是空或有值
                //选中的话就给红色框，没有选中就空
                conditionView.setBackgroundResource(R.drawable.bg_search_condition);
                // The plain background set just above stays only on a match; otherwise it is
                // replaced by the selector.
                if (!TextUtils.isEmpty(state) && name.equals(state)) // 区域 选中
                {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                    conditionView.setPadding(dp, 0, dp, 0);

                } else {
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                    conditionView.setPadding(dp, 0, dp, 0);
                }
            } else if (level == 1) {

                state = subContent.getName();
                // Highlights only when the mode now open equals the last committed area mode. For
                // example, with areaState '区域' (0) and the '地铁' group open (state 1), a row of the
                // same name stays black.
                if (!TextUtils.isEmpty(state) && name.equals(state) && mCurrentState==getState(areaState)) // 区域 选中
                {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selected);
                    conditionView.setPadding(dp, 0, dp, 0);

                } else {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                    conditionView.setPadding(dp, 0, dp, 0);
                }

            }else if (level == 2) {
                // The third-level highlight reads the model's stored sub-content, not
                // lowSubContent, so it shows only committed picks. Other states leave level-2 rows
                // unstyled here.
                if (mCurrentState == INDEX_HIGHT_SATAE_AERA) {
                    if (mSearchSelect.getArea() != null && mSearchSelect.getArea().getSubContent() != null)
                        state = mSearchSelect.getArea().getSubContent().getName();
                    if (!TextUtils.isEmpty(state) && name.equals(state)) // 区域 选中
                    {
                        conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                        conditionView.setBackgroundResource(R.drawable.bg_search_condition_selected);
                        conditionView.setPadding(dp, 0, dp, 0);

                    } else {
                        conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                        conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                        conditionView.setPadding(dp, 0, dp, 0);
                    }
                } else if (mCurrentState == INDEX_HIGHT_SATAE_LOOPLINES) {

                    if (mSearchSelect.getLoopLines()!=null&&mSearchSelect.getLoopLines().getSubContent() != null)
                        state = mSearchSelect.getLoopLines().getSubContent().getName();
                    if (!TextUtils.isEmpty(state) && name.equals(state)) // 地铁 选中
                    {
                        conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                        conditionView.setBackgroundResource(R.drawable.bg_search_condition_selected);
                        conditionView.setPadding(dp, 0, dp, 0);

                    } else {
                        conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                        conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                        conditionView.setPadding(dp, 0, dp, 0);
                    }

                }
            }

        } else if (index == INDEX_CONDITION_TYPE) {
            // A type row is red only when its name equals the restored top-level name.
            if (mSearchSelect.getType() != null)
                state = heightContent.getName();
            conditionView.setBackgroundResource(R.drawable.bg_search_condition);
            if (!TextUtils.isEmpty(state) && name.equals(state)) // 类型 选中
            {
                conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                conditionView.setPadding(dp, 0, dp, 0);

            } else {
                conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                conditionView.setPadding(dp, 0, dp, 0);
            }
        } else if (index == INDEX_CONDITION_PRICE) {

            // Price rows follow the same rule as type rows, with the name restored from the
            // model's price.
            conditionView.setBackgroundResource(R.drawable.bg_search_condition);
            if (mSearchSelect.getPrice() != null)
                state = heightContent.getName();
            if (!TextUtils.isEmpty(state) && name.equals(state)) // 价格 选中
            {
                conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                conditionView.setPadding(dp, 0, dp, 0);

            } else {
                conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                conditionView.setPadding(dp, 0, dp, 0);
            }
        }

        else if (index == INDEX_CONDITION_MORE) {
            if (level == 0) {
                // A group title is red when it is the restored group or when its model field is
                // set, so several titles can be red at once.
                if (name.equals(heightContent.getName()) ||(name.equals("户型")&&mSearchSelect.getHouseType().isValid()) || (name.equals("开盘时间")&&mSearchSelect.getOpenDate().isValid()) || (name.equals("面积")&&mSearchSelect.getMianJi().isValid()) || (name.equals("特色")&&mSearchSelect.getFeatures().isValid())|| (name.equals("排序")&&mSearchSelect.getOrder().isValid())) {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition);
                    conditionView.setPadding(dp, 0, dp, 0);
                }else{
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                    conditionView.setPadding(dp, 0, dp, 0);
                }
            } else if (level == 1) {
                // subContent was loaded by setState for the open group, so this matches the
                // model's current value for that group.
                state = subContent.getName();
                if (!TextUtils.isEmpty(state) && name.equals(state)) {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selected);
                    conditionView.setPadding(dp, 0, dp, 0);

                } else {
                    conditionView.setTextColor(mContext.getResources().getColor(R.color.black));
                    conditionView.setBackgroundResource(R.drawable.bg_search_condition_selector);
                    conditionView.setPadding(dp, 0, dp, 0);
                }

            }
        }
    }

    /**
     * Handles a second-level click: it either opens the third list or commits the pick and closes
     * the popup.
     */
    class SubConditionItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchCondition searchCondition = (SearchCondition) parent.getAdapter().getItem(position);
            // Marks the item 0 for area or 1 for loop lines and records that mode in areaState.
            // The subway and other states leave both unchanged.
            if (mCurrentState == INDEX_HIGHT_SATAE_AERA) {
                searchCondition.setStateMark(0);
                areaState = "区域";
            } else if (mCurrentState == INDEX_HIGHT_SATAE_LOOPLINES) {
                searchCondition.setStateMark(1);
                areaState = "地铁";
            }
            if (searchCondition != null) {

                subContent.setId(searchCondition.getId());
                subContent.setParam(searchCondition.getParam());
                subContent.setName(searchCondition.getName());
                // An item named '不限' is committed directly even if it has children. For example,
                // clicking a line with stations opens the station list, while clicking '不限' stores
                // it with the current lowSubContent and closes.
                if (searchCondition.getSubConditions() != null && searchCondition.getSubConditions().size() != 0&&!searchCondition.getName().equals("不限")) {
                    mLowSubConditionList.setVisibility(View.VISIBLE);
                    mLowSubConditionList.setAdapter(new SearchConditionAdapter(mContext, searchCondition.getSubConditions(), 2, mCurrentState));
                    ((SearchConditionAdapter) mLowSubConditionList.getAdapter()).notifyDataSetChanged();
                } else {
                    // The commit happens before dismiss, so onDismiss reports the new value.
                    setSearchCondition(subContent);
                    mLowSubConditionList.setVisibility(View.GONE);
                    isSelectDismiss = true;
                    mPopWindow.dismiss();
                }
                ((SearchConditionAdapter) mSubConditionList.getAdapter()).notifyDataSetChanged();
                ((SearchConditionAdapter) mConditionList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * A third-level click always closes the popup. Only the area and loop-line states write to the
     * model, and the loop-line state also adds the station's coordinates.
     */
    class LowSubConditionItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchCondition searchCondition = (SearchCondition) parent.getAdapter().getItem(position);
            if (searchCondition != null) {
                lowSubContent.setId(searchCondition.getId());
                lowSubContent.setParam(searchCondition.getParam());
                lowSubContent.setName(searchCondition.getName());

                if (mCurrentState == INDEX_HIGHT_SATAE_AERA) {
                    mSearchSelect.setArea(subContent);
                    mSearchSelect.setAreaSubContent(lowSubContent);
                } else if (mCurrentState == INDEX_HIGHT_SATAE_LOOPLINES) {
                    lowSubContent.setStationLat(searchCondition.getLat());
                    lowSubContent.setStationLon(searchCondition.getLon());
                    mSearchSelect.setLoopLines(subContent);
                    mSearchSelect.setLoopLinesSubContent(lowSubContent);
                }
                isSelectDismiss = true;
                mPopWindow.dismiss();
            }
        }
    }

    /**
     * Top-level click. A leaf is written directly for the type and price tabs (an area leaf writes
     * nothing) and closes the popup; a group with children sets the state from its name and shows
     * its children with that state as the adapter type.
     */
    class ConditionItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchCondition searchCondition = (SearchCondition) parent.getAdapter().getItem(position);
            if (searchCondition != null) {
                // Hides any third list left over from a previously chosen group.
                mLowSubConditionList.setVisibility(View.GONE);

                heightContent.setId(searchCondition.getId());
                heightContent.setParam(searchCondition.getParam());
                heightContent.setName(searchCondition.getName());

                if (searchCondition.getSubConditions().size() == 0) {
                    mSubConditionList.setVisibility(View.GONE);
                    if (index == INDEX_CONDITION_TYPE) {
                        // The shared heightContent holder itself is stored, the same object that
                        // setCurrentDate clears on the next open.
                        mSearchSelect.setType(heightContent);
                    } else if (index == INDEX_CONDITION_PRICE) {
                        mSearchSelect.setPrice(heightContent);
                    }
                    isSelectDismiss = true;
                    mPopWindow.dismiss();
                } else {
                    setState(searchCondition.getName());
                    mSubConditionList.setVisibility(View.VISIBLE);
                    mSubConditionList.setAdapter(new SearchConditionAdapter(mContext, searchCondition.getSubConditions(), 1, mCurrentState));
                    ((SearchConditionAdapter) mSubConditionList.getAdapter()).notifyDataSetChanged();
                }
                ((SearchConditionAdapter) mConditionList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds a condition list at one level (0 top, 1 second, 2 third). Styling is left to
     * setSelectSate, so it follows the outer helper's state.
     */
    class SearchConditionAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<SearchCondition> conditions = new ArrayList<SearchCondition>();
        private int level;
        private int type;

        SearchConditionAdapter(Context context, ArrayList<SearchCondition> conditions, int level, int type) {
            this.context = context;
            this.conditions = conditions;
            this.level = level;
            this.type = type;
        }

        @Override
        public int getCount() {
            return conditions.size();
        }

        @Override
        public Object getItem(int position) {
            return conditions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; the click listeners look items up by position through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows. Because setSelectSate restyles every row on bind, no old
            // highlight survives reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_condition, null);
            }
            String name = conditions.get(position).getName();
            TextView conditionView = (TextView) convertView.findViewById(R.id.tv_condition);
            conditionView.setText(name);

            setSelectSate(type, level, conditionView, name);

            return convertView;

        }
    }


    /**
     * Clears the five fixed rows, scrolls back to the top, and wipes the model's 'more' selections
     * and changeMap. The sort row is null for map searches.
     */
    public class ResetOnclickListener implements View.OnClickListener {

        SelectTitleView selectViewHuxing;
        SelectTitleView selectViewOpenTime;
        SelectTitleView selectViewArea;
        SelectTitleView selectViewFeature;
        SelectTitleView selectViewSort;
        ScrollView scrollView;

        ResetOnclickListener(SelectTitleView s1, SelectTitleView s2, SelectTitleView s3, SelectTitleView s4, SelectTitleView s5,ScrollView scrollView) {
            this.selectViewHuxing = s1;
            this.selectViewOpenTime = s2;
            this.selectViewArea = s3;
            this.selectViewFeature = s4;
            this.selectViewSort = s5;
            this.scrollView = scrollView;
        }

        @Override
        public void onClick(View v) {
            selectViewHuxing.clear();
            selectViewOpenTime.clear();
            selectViewArea.clear();
            selectViewFeature.clear();
            if (selectViewSort != null) {
                selectViewSort.clear();
            }

            // 拉到顶部
            scrollView.smoothScrollTo(0, 0);

            // Clears the model's 'more' selections. The listener hears of it only if the user then
            // confirms.
            mSearchSelect.clearMoreCondition();
            changeMap.clear();


        }
    }

    /**
     * Drops references so the helper can be collected. The condition list is cleared in place,
     * which also empties the caller's list, since it is the same object passed to setSearchParam.
     * Afterwards getSearchSelect builds a new empty model, getParam returns "" and getChangeMap
     * returns null, while opening a popup again would reach the null holders in setCurrentDate.
     */
    public void gc() {
        if (mConditions != null) {
            mConditions.clear();
            mConditions = null;
        }
        mPopWindow = null;
        mSearchSelect = null;
        heightContent = null;
        subContent = null;
        lowSubContent = null;
        if(changeMap!=null){
            changeMap.clear();
        }
        changeMap=null;

    }
}
