package com.sohu.focus.framework.volley;

/**
 * The response cache of the request queue; {@link Response} names its entries as Cache.Entry.
 */
public interface Cache extends com.android.volley.Cache {
}
