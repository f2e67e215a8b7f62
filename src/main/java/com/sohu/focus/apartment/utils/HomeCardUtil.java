/*
 * Maps order status codes, given as strings, to the text the card screens display. The map is
 * built on the first call to getStatusMap and the same instance is returned after that. A lookup
 * with an unknown code, for example "20", returns null, because the codes are not continuous: 15
 * to 29 are absent.
 */
package com.sohu.focus.apartment.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片界面用到的订单状态码与显示文字的对应表；
 */
public class HomeCardUtil {
    /**
     * Holds the map that getStatusMap builds on first use. Callers share one mutable map, so any
     * change they make is seen by all.
     */
    private static Map<String, String> orderStatusMap;

    public static Map<String, String> getStatusMap() {
        if (orderStatusMap == null) {
            orderStatusMap = new HashMap<>(20);
            orderStatusMap.put("1", "未付款");
            orderStatusMap.put("2", "部分付款");
            orderStatusMap.put("3", "已付款未发卡");
            orderStatusMap.put("4", "已付款发卡");
            orderStatusMap.put("5", "成交待审核");
            orderStatusMap.put("6", "已成交");
            orderStatusMap.put("7", "退款待审核");
            orderStatusMap.put("8", "退款已审核");
            orderStatusMap.put("9", "退款中");
            orderStatusMap.put("10", "退款成功");
            orderStatusMap.put("11", "退款部分审核");
            orderStatusMap.put("12", "部分退款中");
            orderStatusMap.put("13", "已撤销");
            orderStatusMap.put("14", "部分撤销");
            orderStatusMap.put("30", "楼盘未成交");
            orderStatusMap.put("31", "楼盘已成交");
            orderStatusMap.put("99", "已删除");
        }
        return orderStatusMap;
    }

}
