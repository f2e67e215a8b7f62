/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.sohu.focus.apartment;

public class Config {
}
