package com.example.bskp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls one function of the company's PHP service. The five values go as a UTF-8 form; the reply
 * body comes back as text. Any failure (no server, an HTTP error, a time-out) gives "", which every
 * caller treats as a failed request. Callers run it on the UI thread and lift StrictMode themselves.
 */
public class ToHttpPost {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	public String diaoyongphp(String user, String flag, String data, String table, String function, String url) {
		HttpURLConnection conn = null;
		try {
			String form = "user=" + URLEncoder.encode(user, "UTF-8")
					+ "&flag=" + URLEncoder.encode(flag, "UTF-8")
					+ "&data=" + URLEncoder.encode(data, "UTF-8")
					+ "&table=" + URLEncoder.encode(table, "UTF-8")
					+ "&function=" + URLEncoder.encode(function, "UTF-8");
			byte[] body = form.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8").trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
