/*
 * Implements Volley's Network on HttpURLConnection. It encodes the url and copies the request's
 * headers, method and body onto the connection. It reads the whole reply into memory, keeping the
 * first value of each header, and returns it with the elapsed time. A non-2xx status throws a
 * ServerError that carries that same response. A timeout becomes TimeoutError. The connection is
 * disconnected on every path.
 */
package com.sohu.focus.framework.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one request of the queue over HttpURLConnection (on a network dispatcher thread).
 * A status outside 2xx is a ServerError, an unreachable host a NoConnectionError.
 */
public class HurlNetwork implements Network {

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		// elapsedRealtime is monotonic, so changes to the wall clock don't distort the measured
		// time.
		long start = SystemClock.elapsedRealtime();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(encodeUrl(request.getUrl())).openConnection();
			connection.setConnectTimeout(request.getTimeoutMs());
			connection.setReadTimeout(request.getTimeoutMs());
			// No HTTP caching at this layer; caching is left to the queue's Cache.
			connection.setUseCaches(false);
			connection.setDoInput(true);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.addRequestProperty(header.getKey(), header.getValue());
			}
			// Every method other than POST, PUT and DELETE is sent as GET.
			switch (request.getMethod()) {
			case Request.Method.POST:
				connection.setRequestMethod("POST");
				break;
			case Request.Method.PUT:
				connection.setRequestMethod("PUT");
				break;
			case Request.Method.DELETE:
				connection.setRequestMethod("DELETE");
				break;
			default:
				connection.setRequestMethod("GET");
				break;
			}
			byte[] body = request.getBody();
			// A null body sends no output, and Content-Type is set only together with a body.
			if (body != null) {
				connection.setDoOutput(true);
				connection.addRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// getInputStream throws for a status of 400 or more, so the error stream is read
			// instead. That stream may be null, and readAll then returns an empty array.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] data = readAll(in);
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The status line comes with a null key and is skipped. For repeated headers only
				// the first value is kept.
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			NetworkResponse response = new NetworkResponse(status, data, headers, false,
					SystemClock.elapsedRealtime() - start);
			// ServerError is not an IOException, so it passes the catches below unchanged.
			if (status < 200 || status > 299) {
				throw new ServerError(response);
			}
			return response;
		} catch (SocketTimeoutException e) {
			throw new TimeoutError();
		} catch (AuthFailureError e) {
			throw e;
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes (UTF-8) what may not stand in a URL as it is (non-ASCII, space, quotes, |, {, } ...),
	 * as Android's HTTP stack does; '%' and the URL's delimiters stay.
	 */
	static String encodeUrl(String url) {
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking gives 0..255, so the bytes of multi-byte UTF-8 characters, which are
			// negative as Java bytes, get encoded too. Example: é is C3 A9 in UTF-8 and becomes
			// %C3%A9, and a space becomes %20.
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				encoded.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				encoded.append((char) c);
			}
		}
		return encoded.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in == null) {
			return bytes.toByteArray();
		}
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toByteArray();
	}
}
