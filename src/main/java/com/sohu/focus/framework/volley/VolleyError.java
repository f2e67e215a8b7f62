/*
 * Wraps a Volley error in this package's own type, so listeners depend only on this type; the
 * original error is kept as the cause.
 */
package com.sohu.focus.framework.volley;

/**
 * Error handed to {@link Response.ErrorListener}: wraps the error of the request queue
 * (com.android.volley), which stays reachable through {@link #getCause()}.
 */
@SuppressWarnings("serial")
public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
