/*
 * Turns a JSON document built into the class into a CitiesUnit object, giving callers a fixed list
 * of city records without reading any outside source. The only method, getDefaultCities, creates a
 * Jackson ObjectMapper, parses the DEFAULT_CITY constant against CitiesUnit, and returns the
 * result. Each parse or mapping failure is caught, its stack trace is printed, and null is
 * returned instead, so callers must check for null. No mutable state is shared: the constant is an
 * immutable String and the mapper is local to each call, so calls need no particular order.
 */
package com.sohu.focus.apartment.city.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Holds only static members, so callers use the class name and never need an instance. Changing
 * the city list means editing the JSON text in DEFAULT_CITY, because the class has no other data
 * source.
 */
public class DefaultCities {

    /**
     * JSON text of the form {"data":[...],"errorCode":0,"errorMessage":"success"}. Each array
     * element has a numeric id and the string fields initial, isUnion, name, jp, secHouseStat and
     * secHouseUrl; isUnion and secHouseStat hold "0" or "1" as JSON strings, not numbers. The +
     * joins only string literals, so javac folds it into one compile-time constant. When editing,
     * keep the escaped quotes and a comma after each element except the last, which is followed by
     * "],". Save the source in the encoding javac is told to use, or the non-ASCII name values
     * will not compile as written.
     */
    private static final String DEFAULT_CITY = "{\"data\":[" +
            "{\"id\":1,\"initial\":\"b\",\"isUnion\":\"0\",\"name\":\"北京\",\"jp\":\"bj\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/bj/house/\"}," +
            "{\"id\":2,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"上海\",\"jp\":\"sh\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/sh/house/\"}," +
            "{\"id\":5,\"initial\":\"g\",\"isUnion\":\"0\",\"name\":\"广州\",\"jp\":\"gz\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/gz/house/\"}," +
            "{\"id\":6,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"深圳\",\"jp\":\"sz\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/sz/house/\"}," +
            "{\"id\":7,\"initial\":\"c\",\"isUnion\":\"0\",\"name\":\"重庆\",\"jp\":\"cq\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/cq/house/\"}," +
            "{\"id\":8,\"initial\":\"x\",\"isUnion\":\"0\",\"name\":\"西安\",\"jp\":\"xa\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/xa/house/\"}," +
            "{\"id\":9,\"initial\":\"t\",\"isUnion\":\"0\",\"name\":\"天津\",\"jp\":\"tj\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/tj/house/\"}," +
            "{\"id\":10,\"initial\":\"n\",\"isUnion\":\"0\",\"name\":\"南京\",\"jp\":\"nj\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/nj/house/\"}," +
            "{\"id\":11,\"initial\":\"c\",\"isUnion\":\"0\",\"name\":\"成都\",\"jp\":\"cd\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/cd/house/\"}," +
            "{\"id\":12,\"initial\":\"w\",\"isUnion\":\"0\",\"name\":\"武汉\",\"jp\":\"wh\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/wh/house/\"}," +
            "{\"id\":13,\"initial\":\"h\",\"isUnion\":\"0\",\"name\":\"杭州\",\"jp\":\"hz\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/hz/house/\"}," +
            "{\"id\":14,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"苏州\",\"jp\":\"suzhou\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/suzhou/house/\"}," +
            "{\"id\":15,\"initial\":\"j\",\"isUnion\":\"0\",\"name\":\"济南\",\"jp\":\"jn\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/jn/house/\"}," +
            "{\"id\":16,\"initial\":\"q\",\"isUnion\":\"0\",\"name\":\"秦皇岛\",\"jp\":\"qhd\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/qhd/house/\"}," +
            "{\"id\":18,\"initial\":\"c\",\"isUnion\":\"0\",\"name\":\"长沙\",\"jp\":\"cs\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/cs/house/\"}," +
            "{\"id\":19,\"initial\":\"h\",\"isUnion\":\"0\",\"name\":\"哈尔滨\",\"jp\":\"hrb\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/hrb/house/\"}," +
            "{\"id\":20,\"initial\":\"t\",\"isUnion\":\"1\",\"name\":\"唐山\",\"jp\":\"ts\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/ts/house/\"}," +
            "{\"id\":22,\"initial\":\"k\",\"isUnion\":\"0\",\"name\":\"昆明\",\"jp\":\"km\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/km/house/\"}," +
            "{\"id\":23,\"initial\":\"h\",\"isUnion\":\"0\",\"name\":\"合肥\",\"jp\":\"hf\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/hf/house/\"}," +
            "{\"id\":25,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"厦门\",\"jp\":\"xm\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xm/house/\"}," +
            "{\"id\":26,\"initial\":\"f\",\"isUnion\":\"1\",\"name\":\"福州\",\"jp\":\"fz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/fz/house/\"}," +
            "{\"id\":27,\"initial\":\"h\",\"isUnion\":\"0\",\"name\":\"海南\",\"jp\":\"hn\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/hn/house/\"}," +
            "{\"id\":28,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"沈阳\",\"jp\":\"sy\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/sy/house/\"}," +
            "{\"id\":29,\"initial\":\"q\",\"isUnion\":\"0\",\"name\":\"青岛\",\"jp\":\"qd\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/qd/house/\"}," +
            "{\"id\":30,\"initial\":\"d\",\"isUnion\":\"0\",\"name\":\"大连\",\"jp\":\"dl\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/dl/house/\"}," +
            "{\"id\":33,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"石家庄\",\"jp\":\"sjz\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/sjz/house/\"}," +
            "{\"id\":37,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"株洲\",\"jp\":\"zhuzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zhuzhou/house/\"}," +
            "{\"id\":38,\"initial\":\"t\",\"isUnion\":\"1\",\"name\":\"台州\",\"jp\":\"tz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/tz/house/\"}," +
            "{\"id\":39,\"initial\":\"c\",\"isUnion\":\"0\",\"name\":\"长春\",\"jp\":\"cc\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/cc/house/\"}," +
            "{\"id\":40,\"initial\":\"w\",\"isUnion\":\"0\",\"name\":\"威海\",\"jp\":\"weihai\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/weihai/house/\"}," +
            "{\"id\":42,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"黄山\",\"jp\":\"huangshan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/huangshan/house/\"}," +
            "{\"id\":43,\"initial\":\"g\",\"isUnion\":\"1\",\"name\":\"贵阳\",\"jp\":\"gy\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/gy/house/\"}," +
            "{\"id\":44,\"initial\":\"b\",\"isUnion\":\"1\",\"name\":\"保定\",\"jp\":\"bd\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/bd/house/\"}," +
            "{\"id\":46,\"initial\":\"y\",\"isUnion\":\"0\",\"name\":\"烟台\",\"jp\":\"yt\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yt/house/\"}," +
            "{\"id\":47,\"initial\":\"f\",\"isUnion\":\"1\",\"name\":\"佛山\",\"jp\":\"fs\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/fs/house/\"}," +
            "{\"id\":48,\"initial\":\"z\",\"isUnion\":\"0\",\"name\":\"郑州\",\"jp\":\"zz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zz/house/\"}," +
            "{\"id\":49,\"initial\":\"t\",\"isUnion\":\"0\",\"name\":\"太原\",\"jp\":\"ty\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/ty/house/\"}," +
            "{\"id\":50,\"initial\":\"d\",\"isUnion\":\"0\",\"name\":\"东莞\",\"jp\":\"dg\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/dg/house/\"}," +
            "{\"id\":53,\"initial\":\"s\",\"isUnion\":\"1\",\"name\":\"绍兴\",\"jp\":\"sx\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/sx/house/\"}," +
            "{\"id\":55,\"initial\":\"n\",\"isUnion\":\"1\",\"name\":\"南昌\",\"jp\":\"nc\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/nc/house/\"}," +
            "{\"id\":64,\"initial\":\"g\",\"isUnion\":\"1\",\"name\":\"广元\",\"jp\":\"guangyuan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/guangyuan/aomen/house/\"}," +
            "{\"id\":67,\"initial\":\"a\",\"isUnion\":\"0\",\"name\":\"澳门\",\"jp\":\"aomen\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/aomen/house/\"}," +
            "{\"id\":83,\"initial\":\"n\",\"isUnion\":\"0\",\"name\":\"南宁\",\"jp\":\"nn\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/nn/house/\"}," +
            "{\"id\":84,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"中山\",\"jp\":\"zs\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zs/house/\"}," +
            "{\"id\":86,\"initial\":\"c\",\"isUnion\":\"0\",\"name\":\"常州\",\"jp\":\"cz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/cz/house/\"}," +
            "{\"id\":89,\"initial\":\"r\",\"isUnion\":\"1\",\"name\":\"日照\",\"jp\":\"rizhao\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/rizhao/house/\"}," +
            "{\"id\":89,\"initial\":\"j\",\"isUnion\":\"1\",\"name\":\"吉林\",\"jp\":\"jilin\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/jilin/house/\"}," +
            "{\"id\":90,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"淮安\",\"jp\":\"huaian\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/huaian/house/\"}," +
            "{\"id\":91,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"衡阳\",\"jp\":\"hengyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/hengyang/house/\"}," +
            "{\"id\":92,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"湘潭\",\"jp\":\"xiangtan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xiangtan/house/\"}," +
            "{\"id\":93,\"initial\":\"w\",\"isUnion\":\"1\",\"name\":\"温州\",\"jp\":\"wenzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/wenzhou/house/\"}," +
            "{\"id\":96,\"initial\":\"c\",\"isUnion\":\"1\",\"name\":\"沧州\",\"jp\":\"cangzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/cangzhou/house/\"}," +
            "{\"id\":97,\"initial\":\"q\",\"isUnion\":\"1\",\"name\":\"泉州\",\"jp\":\"quanzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/quanzhou/house/\"}," +
            "{\"id\":101,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"临沂\",\"jp\":\"linyi\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/linyi/house/\"}," +
            "{\"id\":104,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"呼和浩特\",\"jp\":\"hhht\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/hhht/house/\"}," +
            "{\"id\":105,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"邢台\",\"jp\":\"xingtai\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xingtai/house/\"}," +
            "{\"id\":109,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"兰州\",\"jp\":\"lz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/lz/house/\"}," +
            "{\"id\":115,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"衡水\",\"jp\":\"hs\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/hs/house/\"}," +
            "{\"id\":119,\"initial\":\"y\",\"isUnion\":\"1\",\"name\":\"岳阳\",\"jp\":\"yy\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yy/house/\"}," +
            "{\"id\":120,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"洛阳\",\"jp\":\"luoyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/luoyang/house/\"}," +
            "{\"id\":122,\"initial\":\"f\",\"isUnion\":\"1\",\"name\":\"抚顺\",\"jp\":\"fushun\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/fushun/house/\"}," +
            "{\"id\":128,\"initial\":\"z\",\"isUnion\":\"0\",\"name\":\"珠海\",\"jp\":\"zh\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zh/house/\"}," +
            "{\"id\":129,\"initial\":\"w\",\"isUnion\":\"1\",\"name\":\"芜湖\",\"jp\":\"wuhu\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/wuhu/house/\"}," +
            "{\"id\":131,\"initial\":\"g\",\"isUnion\":\"1\",\"name\":\"桂林\",\"jp\":\"gl\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/gl/house/\"}," +
            "{\"id\":132,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"柳州\",\"jp\":\"liuzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/liuzhou/house/\"}," +
            "{\"id\":133,\"initial\":\"b\",\"isUnion\":\"1\",\"name\":\"宝鸡\",\"jp\":\"baoji\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/baoji/house/\"}," +
            "{\"id\":134,\"initial\":\"c\",\"isUnion\":\"1\",\"name\":\"承德\",\"jp\":\"chengde\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/chengde/house/\"}," +
            "{\"id\":135,\"initial\":\"d\",\"isUnion\":\"0\",\"name\":\"大理\",\"jp\":\"dali\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/dali/house/\"}," +
            "{\"id\":136,\"initial\":\"y\",\"isUnion\":\"1\",\"name\":\"阳江\",\"jp\":\"yj\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yj/house/\"}," +
            "{\"id\":137,\"initial\":\"p\",\"isUnion\":\"1\",\"name\":\"莆田\",\"jp\":\"pt\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/pt/house/\"}," +
            "{\"id\":140,\"initial\":\"m\",\"isUnion\":\"1\",\"name\":\"牡丹江\",\"jp\":\"mdj\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/mdj/house/\"}," +
            "{\"id\":142,\"initial\":\"d\",\"isUnion\":\"1\",\"name\":\"大庆\",\"jp\":\"dq\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/dq/house/\"}," +
            "{\"id\":145,\"initial\":\"d\",\"isUnion\":\"1\",\"name\":\"德州\",\"jp\":\"dz\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/dz/house/\"}," +
            "{\"id\":147,\"initial\":\"c\",\"isUnion\":\"1\",\"name\":\"郴州\",\"jp\":\"chenzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/chenzhou/house/\"}," +
            "{\"id\":148,\"initial\":\"w\",\"isUnion\":\"1\",\"name\":\"乌鲁木齐\",\"jp\":\"wlmq\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/wlmq/house/\"}," +
            "{\"id\":152,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"湛江\",\"jp\":\"zj\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zj/house/\"}," +
            "{\"id\":154,\"initial\":\"n\",\"isUnion\":\"1\",\"name\":\"南充\",\"jp\":\"nanchong\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/nanchong/house/\"}," +
            "{\"id\":161,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"黄石\",\"jp\":\"huangshi\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/huangshi/house/\"}," +
            "{\"id\":164,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"许昌\",\"jp\":\"xuchang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xuchang/house/\"}," +
            "{\"id\":165,\"initial\":\"p\",\"isUnion\":\"1\",\"name\":\"濮阳\",\"jp\":\"puyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/puyang/house/\"}," +
            "{\"id\":167,\"initial\":\"b\",\"isUnion\":\"1\",\"name\":\"滨州\",\"jp\":\"binzhou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/binzhou/house/\"}," +
            "{\"id\":169,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"六安\",\"jp\":\"luan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/luan/house/\"}," +
            "{\"id\":170,\"initial\":\"w\",\"isUnion\":\"1\",\"name\":\"渭南\",\"jp\":\"weinan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/weinan/house/\"}," +
            "{\"id\":171,\"initial\":\"j\",\"isUnion\":\"1\",\"name\":\"江门\",\"jp\":\"jiangmen\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/jiangmen/house/\"}," +
            "{\"id\":177,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"淄博\",\"jp\":\"zibo\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zibo/house/\"}," +
            "{\"id\":179,\"initial\":\"q\",\"isUnion\":\"1\",\"name\":\"齐齐哈尔\",\"jp\":\"qqhe\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/qqhe/house/\"}," +
            "{\"id\":185,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"咸阳\",\"jp\":\"xianyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xianyang/house/\"}," +
            "{\"id\":186,\"initial\":\"y\",\"isUnion\":\"1\",\"name\":\"延吉\",\"jp\":\"yanji\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yanji/house/\"}," +
            "{\"id\":187,\"initial\":\"y\",\"isUnion\":\"1\",\"name\":\"宜昌\",\"jp\":\"yichang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yichang/house/\"}," +
            "{\"id\":188,\"initial\":\"x\",\"isUnion\":\"1\",\"name\":\"襄阳\",\"jp\":\"xiangyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/xiangyang/house/\"}," +
            "{\"id\":189,\"initial\":\"m\",\"isUnion\":\"1\",\"name\":\"茂名\",\"jp\":\"maoming\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/maoming/house/\"}," +
            "{\"id\":190,\"initial\":\"s\",\"isUnion\":\"1\",\"name\":\"上饶\",\"jp\":\"shangrao\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/shangrao/house/\"}," +
            "{\"id\":191,\"initial\":\"s\",\"isUnion\":\"1\",\"name\":\"商丘\",\"jp\":\"shangqiu\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/shangqiu/house/\"}," +
            "{\"id\":199,\"initial\":\"e\",\"isUnion\":\"1\",\"name\":\"恩施\",\"jp\":\"enshi\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/enshi/house/\"}," +
            "{\"id\":205,\"initial\":\"q\",\"isUnion\":\"1\",\"name\":\"曲靖\",\"jp\":\"qujing\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/qujing/house/\"}," +
            "{\"id\":207,\"initial\":\"j\",\"isUnion\":\"1\",\"name\":\"嘉兴\",\"jp\":\"jiaxing\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/jiaxing/house/\"}," +
            "{\"id\":208,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"张家口\",\"jp\":\"zjk\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zjk/house/\"}," +
            "{\"id\":209,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"菏泽\",\"jp\":\"heze\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/heze/house/\"}," +
            "{\"id\":213,\"initial\":\"f\",\"isUnion\":\"1\",\"name\":\"阜阳\",\"jp\":\"fuyang\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/fuyang/house/\"}," +
            "{\"id\":222,\"initial\":\"s\",\"isUnion\":\"0\",\"name\":\"三亚\",\"jp\":\"sanya\",\"secHouseStat\":\"1\",\"secHouseUrl\":\"http://m.homes.example/esf/sanya/house/\"}," +
            "{\"id\":223,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"周口\",\"jp\":\"zhoukou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zhoukou/house/\"}," +
            "{\"id\":224,\"initial\":\"l\",\"isUnion\":\"1\",\"name\":\"漯河\",\"jp\":\"luohe\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/luohe/house/\"}," +
            "{\"id\":234,\"initial\":\"s\",\"isUnion\":\"1\",\"name\":\"汕头\",\"jp\":\"shantou\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/shantou/house/\"}," +
            "{\"id\":237,\"initial\":\"h\",\"isUnion\":\"1\",\"name\":\"红河\",\"jp\":\"honghe\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/honghe/house/\"}," +
            "{\"id\":303,\"initial\":\"q\",\"isUnion\":\"1\",\"name\":\"黔东南\",\"jp\":\"qdn\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/qdn/house/\"}," +
            "{\"id\":304,\"initial\":\"z\",\"isUnion\":\"1\",\"name\":\"张家界\",\"jp\":\"zjj\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/zjj/house/\"}," +
            "{\"id\":305,\"initial\":\"y\",\"isUnion\":\"1\",\"name\":\"鹰潭\",\"jp\":\"yingtan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/yingtan/house/\"}," +
            "{\"id\":306,\"initial\":\"c\",\"isUnion\":\"1\",\"name\":\"赤峰\",\"jp\":\"chifeng\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/chifeng/house/\"}," +
            "{\"id\":307,\"initial\":\"g\",\"isUnion\":\"1\",\"name\":\"广安\",\"jp\":\"guangan\",\"secHouseStat\":\"0\",\"secHouseUrl\":\"http://m.homes.example/esf/guangan/house/\"}]," +
            "\"errorCode\":0,\"errorMessage\":\"success\"}";

    /**
     * Parses DEFAULT_CITY again on every call, so each call returns a new CitiesUnit, or null if
     * Jackson rejects the text or cannot map it onto CitiesUnit. A caller that changes the
     * returned object therefore does not affect later calls, but each call pays for a full parse.
     * Jackson's default mapper fails on a JSON key that has no matching property. Renaming a
     * property in CitiesUnit, or in the element type it uses for "data", without updating the
     * matching keys in the JSON therefore makes this method return null every time.
     */
    public static CitiesUnit getDefaultCities() {
        // A new mapper on each call keeps its configuration local, so no other code can change its
        // features between calls. With default settings, unknown keys and malformed JSON raise
        // exceptions instead of being skipped. Creating a mapper adds to the cost of each call.
        ObjectMapper mapper = new ObjectMapper();
        // Starts as null so that any caught exception leaves null to be returned. This null is the
        // only failure signal the method gives, because none of the caught exceptions reach the
        // caller.
        CitiesUnit defaultCities = null;
        // Only the parse is inside the try. Everything readValue declares is an IOException
        // subtype, so the three clauses below cover every checked exception it can throw.
        // Unchecked exceptions, such as one thrown from a CitiesUnit setter during mapping, are
        // not caught and reach the caller.
        try {
            // Jackson reads the top-level object into CitiesUnit and the "data" array into
            // whatever array or collection type CitiesUnit declares for it; a List or array keeps
            // the JSON order. For example, the first element, with "id":1 and "jp":"bj", becomes
            // one element whose id is 1 and whose jp is "bj", provided the element type has
            // matching properties. The errorCode 0 and errorMessage "success" keys are mapped the
            // same way, onto CitiesUnit's own properties.
            defaultCities = mapper.readValue(DEFAULT_CITY, CitiesUnit.class);
        } catch (JsonParseException e) {
            // Text that is not well-formed JSON ends up here, for example a comma left before the
            // closing "]" after removing the last entry. The trace goes to standard error and the
            // method still returns null. This clause must stay ahead of the IOException clause,
            // because JsonParseException is a subtype of it and the compiler would reject the
            // later clause as unreachable.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            // Text that is valid JSON but does not fit CitiesUnit ends up here, for example a key
            // with no matching property or a value of the wrong kind for its field type. This
            // clause must also stay ahead of the IOException clause, because JsonMappingException
            // is an IOException subtype as well.
            e.printStackTrace();
        } catch (IOException e) {
            // Reading from an in-memory String involves no file or network access, so this clause
            // is reached only by IOException subtypes other than the two caught above. Like the
            // others, it prints the trace and leaves the result null.
            e.printStackTrace();
        }
        // Returns the parsed object on success; after any caught failure, the initial null is
        // still in place. The input never changes between calls, so a bad edit to DEFAULT_CITY
        // makes every call return null, not just some of them.
        return defaultCities;
    }
}
