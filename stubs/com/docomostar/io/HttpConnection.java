/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * java.net.HttpURLConnection による HTTP 接続。
 * 送信データは connect() で送り、接続の失敗とエラーステータスは ConnectionException になる。
 */
public class HttpConnection {

	private static final int TIMEOUT = 60000;

	private final HttpURLConnection conn;
	private ByteArrayOutputStream body;

	public HttpConnection(String url, boolean timeouts) throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		if (timeouts) {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
		}
	}

	public void setRequestMethod(String method) throws IOException {
		conn.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value) {
		conn.setRequestProperty(key, value);
	}

	public OutputStream openOutputStream() {
		body = new ByteArrayOutputStream();
		return body;
	}

	public void connect() throws IOException {
		int status;
		try {
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toByteArray());
				}
			}
			status = conn.getResponseCode();
		} catch (IOException e) {
			throw new ConnectionException(0, e.toString());
		}
		if (status >= 400) {
			throw new ConnectionException(status, conn.getResponseMessage());
		}
	}

	public String getHeaderField(String name) {
		return conn.getHeaderField(name);
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(conn.getInputStream());
	}

	public void close() throws IOException {
		conn.disconnect();
	}
}
