/*
 * Joins a dictation result into text by taking the first candidate word "w" of each "ws" item in
 * order.
 */
package com.sohu.focus.apartment.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析：把一段听写结果 json 中的词拼成文字
 * 结果格式 {"sn":1,"ls":false,"ws":[{"cw":[{"w":"词"}]}, ...]}，每个 ws 取第一个候选词
 */
public class VoiceJsonParser {

    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        // A JSONException stops parsing, and the words appended before it are still returned; a
        // failure at the start gives "".
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An empty "cw" array throws here and ends the loop.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
