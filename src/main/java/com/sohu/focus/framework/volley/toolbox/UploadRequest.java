/*
 * Builds the whole multipart body in memory whenever the queue asks for it. The body holds one
 * part per form field, then the file's bytes under the name "file", then the closing boundary,
 * with all text written as UTF-8. The Content-Type header carries the same fixed boundary. The
 * reply is decoded to a string and passed on without a cache entry. Errors are wrapped in this
 * package's VolleyError.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Uploads one file as a multipart/form-data POST (part "file"), with the given parameters as
 * form fields; the reply body is handed on as a string.
 */
public class UploadRequest extends com.android.volley.Request<String> {

	/**
	 * Must not occur inside any field value or in the file's bytes, or the server would split the
	 * body at that point.
	 */
	private static final String BOUNDARY = "----FocusUploadBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT_MS = 30000;

	private final Response.Listener<String> mListener;
	private final Response.ErrorListener mErrorListener;
	private final File mFile;
	private final Map<String, String> mParams;

	public UploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			File file, Map<String, String> params) {
		super(Method.POST, url, null);
		mListener = listener;
		mErrorListener = errorListener;
		mFile = file;
		mParams = params;
		// 30 s for a single attempt; with 0 retries, a timeout fails the upload at once.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> param : mParams.entrySet()) {
					// Each part opens with --boundary, and its headers end with an empty line
					// before the value. Example: field a=1 adds --boundary, Content-Disposition:
					// form-data; name="a", a blank line, then 1.
					write(body, "--" + BOUNDARY + LINE_END);
					write(body, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END);
					write(body, param.getValue() + LINE_END);
				}
			}
			if (mFile != null) {
				write(body, "--" + BOUNDARY + LINE_END);
				write(body, "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"" + LINE_END);
				write(body, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// The whole file is copied into memory, so the file's size bounds the size of the
				// request.
				FileInputStream in = new FileInputStream(mFile);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
				in.close();
				write(body, LINE_END);
			}
			// The last boundary, with two trailing dashes, ends the body. It is written even when
			// there are no fields and no file.
			write(body, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			throw new AuthFailureError("file can't be read: " + mFile, e);
		}
		return body.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		out.write(bytes, 0, bytes.length);
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String reply;
		try {
			reply = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			reply = new String(response.data);
		}
		// With a null cache entry, the queue stores nothing for this reply.
		return com.android.volley.Response.success(reply, null);
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(new VolleyError(error));
		}
	}
}
