/*
 * Declares an empty fragment that adds nothing to its base fragment.
 */
package com.sohu.focus.apartment.view.fragment;

import com.sohu.focus.apartment.base.view.BaseFragment;

public class RedPacketFragment
extends BaseFragment
{

}
