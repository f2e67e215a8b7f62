/*
 * Holds a layout setting for the app's home columns: an IndexData with an ordered column list, a
 * default tab and a guide icon value, wrapped in an AppStyle that Jackson fills from JSON while
 * skipping unknown keys. getDefaultIndexLayout builds a fixed layout locally, and equal compares
 * two layouts field by field, so a fetched layout can be checked against the built-in one or an
 * earlier one.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * APP提交表单样式设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStyle extends BaseModel {
    private static final long serialVersionUID = 7512451285532273937L;

    private IndexData data;

    public IndexData getData() {
        return data;
    }

    public void setData(IndexData data) {
        this.data = data;
    }


    /**
     * 不是服务器返回的设置，而是本地设置的默认值
     */
    public static AppStyle getDefaultIndexLayout() {
        //当前首页
        IndexData d = new AppStyle.IndexData();
        // Writes the private columns field directly, which Java permits because IndexData is
        // nested in AppStyle. This replaces the empty list made by the field initializer. The
        // resulting order is 21, 22, 28, 23, 24, 25, 26, 27, and equal treats that order as
        // significant.
        d.columns = new ArrayList<>();
        d.columns.add(21);
        d.columns.add(22);
        d.columns.add(28);
        d.columns.add(23);
        d.columns.add(24);
        d.columns.add(25);
        d.columns.add(26);
        d.columns.add(27);
        d.setDefaultTab(1);
        d.setGuideIcon(0);

        AppStyle data = new AppStyle();
        data.setData(d);
        return data;
    }

    /**
     * 布局是否相同
     */
    public boolean equal(AppStyle another) {
        // Both layouts must hold non-null data. Columns are compared with ArrayList.equals, which
        // goes element by element in order, so [21, 22] and [22, 21] count as different layouts.
        // defaultTab and guideIcon are compared as plain ints.
        return (data.getDefaultTab() == another.getData().getDefaultTab())
                && data.getGuideIcon() == another.getData().getGuideIcon()
                && data.getColumns().equals(another.getData().getColumns());
    }


    /**
     * 表单数据
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IndexData implements Serializable {
        private static final long serialVersionUID = -4486641230079461350L;

        //栏目列表
        private ArrayList<Integer> columns = new ArrayList<>();

        //设定默认选中栏目
        private int defaultTab;

        //设定引导按钮
        private int guideIcon;

        public ArrayList<Integer> getColumns() {
            return columns;
        }

        public void setColumns(ArrayList<Integer> columns) {
            this.columns = columns;
        }

        public int getDefaultTab() {
            return defaultTab;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public int getGuideIcon() {
            return guideIcon;
        }

        public void setGuideIcon(int guideIcon) {
            this.guideIcon = guideIcon;
        }


    }

}
