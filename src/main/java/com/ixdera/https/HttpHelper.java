package com.ixdera.https;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTPS GET (LinkedIn profile); the body is read as com.ixdera.http.HttpHelper reads it.
 */
public class HttpHelper {

	public String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		// No method is set, so this runs as a GET; a status of 400 or more throws.
		return com.ixdera.http.HttpHelper.read(conn);
	}
}
