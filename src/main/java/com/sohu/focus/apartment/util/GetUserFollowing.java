/*
 * An empty public class with no members of its own.
 */
package com.sohu.focus.apartment.util;

public class GetUserFollowing {
}
