/*
 * Stores one saved search as six Searchable criteria plus a building name and a city id, and
 * renders it as display text or a query string. Positions 0 to 6 index the slots in a fixed order
 * (area, type, price, resident, loop line, recommendation, building name), and setResult, getName
 * and the text builders all share that order. The constructor fills every slot with an empty
 * instance, and setResult replaces a cleared slot with a new empty one, so the criteria stay
 * non-null through setResult. getUrl joins each criterion's fragment with the encoded name and the
 * city.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索记录
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchRecord implements Serializable {
    private static final long serialVersionUID = 3883218367898256684L;
    /**
     * A primitive, so it is 0 until setCityid is called, and getUrl then emits cityid=0.
     */
    private int cityid;
    private Area area = null;
    private Type type = null;
    private Price price = null;
    private Resident resident = null;
    private Loopline loopline = null;
    private Recommend recommend = null;
    private String buildname = null;
    // 搜索项
    private ArrayList<Searchable> list;

    /**
     * The empty instances let getName and getUrl call into every slot of a new record without null
     * checks.
     */
    public SearchRecord() {
        area = new Area();
        type = new Type();
        price = new Price();
        resident = new Resident();
        loopline = new Loopline();
        recommend = new Recommend();
        buildname = new String();
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setResident(Resident resident) {
        this.resident = resident;
    }

    public void setLoopline(Loopline loopline) {
        this.loopline = loopline;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public void setList(ArrayList<Searchable> list) {
        this.list = list;
    }

    public String getBuildname() {
        return buildname;
    }

    public void setBuildname(String buildname) {
        this.buildname = buildname;
    }

    /**
     * id picks the slot, using the same 0 to 5 order as getName. A null result resets the slot to
     * a new empty instance, and an id outside 0 to 5 is ignored. A result of the wrong class for
     * the slot throws ClassCastException.
     */
    public void setResult(int id, Searchable result) {
        switch (id) {
            case 0:
                if (result != null) {
                    setArea((Area) result);

                } else {
                    setArea(new Area());
                }
                break;
            case 1:
                if (result != null) {
                    setType((Type) result);

                } else {
                    setType(new Type());
                }
                break;
            case 2:
                if (result != null) {
                    setPrice((Price) result);

                } else {
                    setPrice(new Price());
                }
                break;
            case 3:
                if (result != null) {
                    setResident((Resident) result);

                } else {
                    setResident(new Resident());
                }
                break;
            case 4:
                if (result != null) {
                    setLoopline((Loopline) result);

                } else {
                    setLoopline(new Loopline());
                }
                break;
            case 5:
                if (result != null) {
                    setRecommend((Recommend) result);

                } else {
                    setRecommend(new Recommend());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position 6 returns buildname directly; a position outside 0 to 6 returns null.
     */
    public String getName(int position) {
        String result = null;
        switch (position) {
            case 0:
                result = area.getName();
                break;
            case 1:
                result = type.getName();
                break;
            case 2:
                result = price.getName();
                break;
            case 3:
                result = resident.getName();
                break;
            case 4:
                result = loopline.getName();
                break;
            case 5:
                result = recommend.getName();
                break;
            case 6:
                result = buildname;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each non-empty name is added followed by four spaces. When all seven names are empty,
        // the text 不限 is returned instead.
        String bottomResult = "不限";
        StringBuilder name = new StringBuilder();
        for (String temp : getTotalName()) {
            if (!temp.equals("")) {
                name.append(temp).append("    ");
            }
        }
        if (!name.toString().equals("")) {
            bottomResult = name.toString();
        }
        return bottomResult;
    }

    public ArrayList<String> getTotalName() {
        ArrayList<String> result = new ArrayList<String>();
        // Builds exactly seven entries, matching positions 0 to 6 of getName.
        for (int i = 0; i < 7; i++) {
            result.add(getName(i));
        }
        return result;
    }

    /**
     * Concatenates the fragments in slot order, each Searchable supplying its own leading &. Then
     * come the building name, passed through the one-argument URLEncoder.encode (which uses the
     * platform default charset), and the city id.
     */
    public String getUrl() {
        return area.getUrl() + type.getUrl() + price.getUrl() + resident.getUrl() + loopline.getUrl()
                + recommend.getUrl() + "&name=" + URLEncoder.encode(buildname) + "&cityid=" + cityid;
    }

    /**
     * Joins names the same way toString does, but stops after three non-empty ones. If the names
     * at positions 0, 2, 3 and 5 are filled, only 0, 2 and 3 are shown.
     */
    public String showRecord() {
        int search_item_count = 7;
        int search_history_show_count = 3;
        int find_count = 0;
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < search_item_count && find_count < search_history_show_count; i++) {
            if (!getName(i).equals("")) {
                name.append(getName(i)).append("    ");
                find_count++;
            }
        }

        return (name.toString().equals("")) ? "不限" : name.toString();
    }
}
