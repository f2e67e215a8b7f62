/*
 * Tests IDCardUtil.IDCardValidate mostly with accepted and rejected numbers that differ in one
 * respect, so each rejection points at the single rule being tested.
 */
package com.sohu.focus.apartment.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The identity card check that a paid group-buy sign-up rests on: 18 digits with a check digit (x
 * for 10), or the older 15 digits; a birth date that exists; a province code.
 */
public class IDCardUtilTest {

    @Test
    public void checkDigitIsTheWeightedSumsCode() throws Exception {
        assertTrue(IDCardUtil.IDCardValidate("110105199003070017"));
        // Identical except for the last character, so this rejection comes from the check digit
        // alone.
        assertFalse(IDCardUtil.IDCardValidate("110105199003070018"));
        // a sum that leaves 2 is checked by x
        assertTrue(IDCardUtil.IDCardValidate("11010519491231002x"));
        // The same number with 0 in place of x, so a check that ignored the x case would fail
        // here.
        assertFalse(IDCardUtil.IDCardValidate("110105194912310020"));
    }

    @Test
    public void birthDateMustExist() throws Exception {
        // 29 February of 2000 but not of 1900
        assertTrue(IDCardUtil.IDCardValidate("440308200002291231"));
        // 1900 is not a leap year, so its 29 February does not exist.
        assertFalse(IDCardUtil.IDCardValidate("440308190002291235"));
        // 15 digits are born in 19xx and carry no check digit
        assertTrue(IDCardUtil.IDCardValidate("110105491231002"));
        // Month 13 makes the birth date invalid.
        assertFalse(IDCardUtil.IDCardValidate("110105491331002"));
    }

    @Test
    public void lengthDigitsAndProvinceAreChecked() throws Exception {
        // Seventeen digits is neither of the accepted lengths.
        assertFalse(IDCardUtil.IDCardValidate("11010519900307001"));
        // A letter anywhere but the final position is rejected.
        assertFalse(IDCardUtil.IDCardValidate("1101051990030700a7"));
        // Only the first two digits differ from the number accepted in the first test.
        assertFalse(IDCardUtil.IDCardValidate("990105199003070017"));
    }
}
