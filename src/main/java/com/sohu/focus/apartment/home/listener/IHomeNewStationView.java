package com.sohu.focus.apartment.home.listener;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.base.listener.IBaseView;
import com.sohu.focus.apartment.home.adapter.HomeFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeMoreFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeNewDirectListAdapter;
import com.sohu.focus.apartment.home.adapter.HomeOperationGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomePicAdGridAdapter;

import java.util.ArrayList;

/**
 * 首页整个功能接口类
 */
public interface IHomeNewStationView extends IBaseView {

    /**
     * 设置点击搜索引导
     *
     * @param position position
     */
    void onClickBuildSearch(int position);

    /**
     * 颜色渐变
     *
     * @param alpha alpha
     */
    void refreshNavFading(int alpha);

    /**
     * 设置搜索引导栏文字信息
     *
     * @param textStr 搜索引导栏文字信息
     */
    void setSearchHintText(String textStr);

    /**
     * 刷新数据
     *
     * @param isRefresh 是否刷新
     */
    void setDataAdapter(boolean isRefresh);


    /**
     * 加载推荐数据
     *
     * @param newRecommendListAdapter 推荐列表适配器
     */
    void loadRecDataSuccess(HomeNewDirectListAdapter newRecommendListAdapter);

    /**
     * 加载专题楼盘数据
     *
     * @param title             标题
     * @param id                id
     * @param pos               position
     * @param total             总数
     * @param isHaveNextPg      是否有下一页
     * @param pageViewModelList 页面视图数据
     * @param listener          点击事件的接口
     */
    void loadSpecialBuildingData(String title, int id, int pos, int total, String isHaveNextPg, String pageViewModelList, View.OnClickListener
            listener);


    /**
     * 刷新“运营”模块
     *
     * @param isShowAnim       是否显示动画
     * @param adapter          适配器
     * @param onItemClickListener item点击事件的接口
     */
    void loadOperationData(boolean isShowAnim, HomeOperationGridAdapter adapter, AdapterView.OnItemClickListener onItemClickListener);


    /**
     * 刷新图片广告模块
     *
     * @param isShowAnim       是否显示动画
     * @param adapter          grid的适配器
     * @param onItemClickListener item点击事件的接口
     */
    void loadPicAdData(boolean isShowAnim, HomePicAdGridAdapter adapter, AdapterView.OnItemClickListener onItemClickListener);


    /**
     * 设置入口adapter
     *
     * @param adapter          适配器
     * @param onItemClickListener item点击事件的接口
     */
    void setMainFuncAdapter(HomeFunctionGridAdapter adapter, AdapterView.OnItemClickListener onItemClickListener);

    /**
     * 设置入口更多的adapter
     *
     * @param adapter          适配器
     * @param onItemClickListener item点击事件的接口
     */
    void setMoreFuncAdapter(HomeMoreFunctionGridAdapter adapter, AdapterView.OnItemClickListener onItemClickListener);


    /**
     * 初始化推荐页面
     *
     * @param isShow    是否显示
     * @param isRefresh 是否刷新
     */
    void setRecommendLayoutStatus(boolean isShow, boolean isRefresh);

    /**
     * 初始化专题页面
     *
     * @param isShow 是否显示
     */
    void setSpecialLayoutStatus(boolean isShow);

    /**
     * 选择Tab页面
     *
     * @param select 第几个Tab
     */
    void onSelectTab(int select);


    /**
     * 获取所有view
     *
     * @return view的ArrayList 集合对应的数据源
     */
    ArrayList<View> getViewList();

    /**
     * TopLine数据加载
     *
     * @param isRefresh 界面是否需要刷新
     * @param listener  点击事件的接口
     */
    void loadTopLineData(boolean isRefresh, View.OnClickListener listener);

    /**
     * 全景图显示
     *
     * @param isShow 是否显示整个图片
     */
    void isPicAllShow(boolean isShow);

    /**
     * 添加装修验收与购房指南模块
     */
    void initInspectAndAbilityEntrance();

    /**
     * 依据是否有下一页设置
     *
     * @param hasNextPage 是否有下一页
     * @param topType   类型是广告--用来判断是否进入三级页面
     */
    void isTopLineHaveNext(boolean hasNextPage, String topType);

    /**
     * 主要是用来界面回到顶部
     *
     * @param x 坐标值x
     * @param y 坐标值y
     */
    void scrollTo(int x, int y);

    /**
     * 点击更多的逻辑
     */
    void onClickFuncMore();

}
