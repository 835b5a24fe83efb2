package com.ixdera.http;

import android.content.Context;

import com.ixdera.superresume.SuperResumeApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP(S) requests of the app. Each method returns the response body as a String; an HTTP
 * status of 400 or more is an IOException. The "ByAuth" requests carry the signed-in user's
 * token in the "token" header and the app's User-Agent. Form values are UTF-8; a null value is
 * sent empty.
 */
public class HttpHelper {
	/**
	 * Milliseconds, applied to connect and read separately, so each phase may take up to 20 s.
	 */
	private static final int TIMEOUT = 20000;

	public String httpPost(String url, Map<String, String> params) throws IOException {
		return postForm(url, params, false);
	}

	public String httpPostByAuth(String url, Map<String, String> params) throws IOException {
		return postForm(url, params, true);
	}

	public String httpGetByAuth(String url) throws IOException {
		return read(open(url, true));
	}

	/** POST of a raw JSON body (liepin import). */
	public String httpPostJson(String url, String json) throws IOException {
		HttpURLConnection conn = open(url, false);
		write(conn, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		return read(conn);
	}

	/**
	 * multipart/form-data POST: fields as text parts, files as binary parts named by their key
	 * (file name "key.jpg"). The context is the caller's and is not needed for the request.
	 */
	public String httpMultipartUploadByAuth(String url, Map<String, Object> fields,
			Map<String, byte[]> files, Context context) throws IOException {
		// A random UUID with its 4 dashes removed leaves 32 hex characters, which makes a clash
		// with part content unlikely.
		String boundary = "----SuperResume" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ field.getKey() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// A null value goes out as an empty part; any other object goes through
			// String.valueOf, e.g. 3 becomes "3".
			body.write((field.getValue() == null ? "" : String.valueOf(field.getValue()))
					.getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ file.getKey() + "\"; filename=\"" + file.getKey() + ".jpg\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write(file.getValue());
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter ends in two dashes and marks the end of the last part.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Auth headers are set before write, because request properties cannot change once the
		// output stream is open.
		HttpURLConnection conn = open(url, true);
		write(conn, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		return read(conn);
	}

	/** Plain GET of the 51job API. */
	public String httpGetBy51job(String url) throws IOException {
		return read(open(url, false));
	}

	/** Plain form POST of the 51job API. */
	public String httpPostBy51(String url, Map<String, String> params) throws IOException {
		return postForm(url, params, false);
	}

	private String postForm(String url, Map<String, String> params, boolean auth)
			throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The separator goes only between pairs, e.g. a=1 and b=null give "a=1&b=".
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
			if (param.getValue() != null) {
				form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url, auth);
		write(conn, "application/x-www-form-urlencoded; charset=UTF-8",
				form.toString().getBytes(StandardCharsets.UTF_8));
		return read(conn);
	}

	private HttpURLConnection open(String url, boolean auth) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (auth) {
			SuperResumeApplication app = SuperResumeApplication.getInstance();
			conn.setRequestProperty("token", app.getToken());
			conn.setRequestProperty("User-Agent", app.getUser_Agent());
		}
		return conn;
	}

	private void write(HttpURLConnection conn, String contentType, byte[] body)
			throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// Sends a Content-Length without buffering, so exactly body.length bytes must be written.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	/** Reads the body of a request that has been set up (shared with com.ixdera.https.HttpHelper). */
	public static String read(HttpURLConnection conn) throws IOException {
		try {
			// getResponseCode sends the request if it has not gone yet, so a GET set up by open()
			// runs here.
			int status = conn.getResponseCode();
			// The error body is never read; the exception carries only the status and URL.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				byte[] chunk = new byte[4096];
				for (int n; (n = in.read(chunk)) != -1;) {
					buf.write(chunk, 0, n);
				}
			} finally {
				in.close();
			}
			return new String(buf.toByteArray(), charset(conn.getContentType()));
		} finally {
			// Runs on success and on error alike.
			conn.disconnect();
		}
	}

	/** The charset named in a Content-Type, else UTF-8. */
	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// Case-insensitive match; 8 is the length of "charset=".
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					// Quotes are stripped, e.g. charset="GBK" gives GBK; an unknown name throws
					// from Charset.forName.
					return Charset.forName(part.substring(8).replace("\"", "").trim());
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
