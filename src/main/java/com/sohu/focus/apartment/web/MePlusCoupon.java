/*
 * The MePlusRedAndCoupon page unchanged, registered under the wdyhq alias.
 */
package com.sohu.focus.apartment.web;

import com.sohu.focus.apartment.refer.BizAlias;

@BizAlias("wdyhq")
public class MePlusCoupon extends MePlusRedAndCoupon {}
