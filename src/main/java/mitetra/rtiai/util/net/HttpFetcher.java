/*
 * Downloads a URL fully into memory. The listener version reports start, progress and end around a
 * single GET. Every failure, whether a connection error, a timeout or a non-200 status, calls
 * onFailure and then returns null.
 */
package mitetra.rtiai.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET，返回响应内容；失败（连接错误或非 200）时返回 null
 */
public final class HttpFetcher {

	public byte[] fetch(String url) {
		// The overload without a listener skips all callbacks.
		return fetch(0, url, null);
	}

	/**
	 * 只有知道长度时才报告进度
	 */
	public byte[] fetch(int id, String url, DownloadListener listener) {
		HttpURLConnection conn = null;
		try {
			if (listener != null) {
				// onStart comes before connecting, so even a failure to connect follows a start.
				listener.onStart(url);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Reading the status opens the connection, with 15 s allowed to connect and 30 s per
			// read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (listener != null) {
					listener.onFailure(url, "HTTP " + code);
				}
				return null;
			}
			// This is -1 when the server sends no length, which turns off progress reports but not
			// the download.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int current = 0;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					if (listener != null && total > 0) {
						listener.onProgress(current, total);
					}
				}
			} finally {
				// Closes the stream even when a read fails midway.
				in.close();
			}
			if (listener != null) {
				listener.onFinish(url);
			}
			return out.toByteArray();
		} catch (IOException e) {
			if (listener != null) {
				listener.onFailure(url, e.toString());
			}
			return null;
		} finally {
			// The connection is released on success and on every failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
