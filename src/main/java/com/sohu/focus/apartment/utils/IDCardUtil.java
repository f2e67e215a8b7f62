/*
 * Checks an ID number by first turning a 15-digit number into a 17-digit body, then testing the
 * digits, the province prefix and the birth date, and for 18-digit numbers only the weighted check
 * character. Each test returns false at the first failure, and the date tests run against the
 * current clock.
 */
package com.sohu.focus.apartment.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 身份证号校验：15 位或 18 位，出生日期有效，18 位的最后一位校验码正确（小写 x 表示 10）
 */
public class IDCardUtil {

    /** 18 位身份证前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对 11 取余后对应的校验码 */
    private static final String CHECK_CODES = "10x98765432";

    public static boolean IDCardValidate(String idCard) throws ParseException {
        if (idCard == null) {
            return false;
        }
        String ai;
        // The 18th character stays out of the body and is only compared with the check code at the
        // end.
        if (idCard.length() == 18) {
            ai = idCard.substring(0, 17);
        } else if (idCard.length() == 15) {
            // 15 位号码按 18 位补全出生年份（19xx）
            ai = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        } else {
            return false;
        }
        // Only the body must be digits, so the 18th character may be a letter here.
        if (!ai.matches("\\d{17}")) {
            return false;
        }
        // 地区码的省份部分：11 到 82
        int province = Integer.parseInt(ai.substring(0, 2));
        if (province < 11 || province > 82) {
            return false;
        }
        String birthday = ai.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        // 不存在的日期（如 13 月、2 月 30 日）不是有效的出生日期
        Date date = format.parse(birthday, new ParsePosition(0));
        if (date == null) {
            return false;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        if (date.after(calendar.getTime())) {
            return false;
        }
        // The birth date must lie between 150 years before now and now.
        calendar.add(Calendar.YEAR, -150);
        if (date.before(calendar.getTime())) {
            return false;
        }
        // A 15-digit number has no check character, so it passes once the date is valid.
        if (idCard.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (ai.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 123 gives 123 % 11 = 2 and the expected character 'x'; an
        // uppercase 'X' does not match.
        return CHECK_CODES.charAt(sum % 11) == idCard.charAt(17);
    }
}
