/*
 * Parses a key={value};key={value} payment result string into resultStatus and result and ignores
 * every other key; the constructor does all the work and the getters only read what it found.
 */
package com.sohu.focus.apartment.homecard.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，如 resultStatus={9000};memo={};result={...}。Each key's value is what stands
 * between its braces; a key that is missing reads as null.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // i marks the start of the current key; each pass of the loop reads one key={...} pair.
        int i = 0;
        while (i < rawResult.length()) {
            int open = rawResult.indexOf("={", i);
            if (open < 0) {
                break;
            }
            String key = rawResult.substring(i, open).trim();
            // the value runs to the brace that closes the opening one
            int depth = 1;
            int j = open + 2;
            while (j < rawResult.length() && depth > 0) {
                char c = rawResult.charAt(j);
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                }
                j++;
            }
            // If the text ends before the closing brace, depth stays above zero and the value
            // takes the rest of the string. For memo={}, j starts on the '}' and ends one past it,
            // so the value is the empty substring.
            String value = rawResult.substring(open + 2, depth == 0 ? j - 1 : j);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
            // The next key starts after the first ';' past the value, so any text between the
            // closing brace and ';' is skipped; a repeated key overwrites the earlier value.
            i = rawResult.indexOf(';', j);
            if (i < 0) {
                break;
            }
            i++;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
