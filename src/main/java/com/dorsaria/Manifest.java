/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.dorsaria;

public final class Manifest
{
  public static final class permission
  {
    public static final String PERMISSION_ACTIVITY = "com.sohu.focus.PERMISSION_ACTIVITY";
  }
}
