// Stand-in for the com.duoduo HTTP library: runs requests with HttpURLConnection on a background
// thread and reports the outcome to a RequestCallBack on the main thread.
package com.duoduo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import android.os.Handler;
import android.os.Looper;

import com.duoduo.exception.HttpException;
import com.duoduo.http.HttpHandler;
import com.duoduo.http.RequestParams;
import com.duoduo.http.ResponseInfo;
import com.duoduo.http.callback.RequestCallBack;
import com.duoduo.http.client.HttpRequest;

public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Sends the request and delivers the body as a UTF-8 String. Any reply that has a body counts
	 * as success, whatever its HTTP status (the server reports errors in its JSON); a reply with
	 * status >= 400 and no body, or a connection/IO error, goes to onFailure. When file parts were
	 * added the body is multipart/form-data, otherwise it is the body entity (POST only).
	 */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		// Copy now: the caller may keep changing params after send returns.
		final RequestParams p = params == null ? new RequestParams() : params;
		final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>(p.getHeaders());
		final List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>(p.getFileParams());
		final HttpEntity entity = p.getBodyEntity();
		startThread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, method.name());
					String contentType = null;
					for (Map.Entry<String, String> h : headers) {
						String value = h.getValue() == null ? "" : h.getValue();
						if ("Content-Type".equalsIgnoreCase(h.getKey())) {
							contentType = value;
						} else {
							conn.addRequestProperty(h.getKey(), value);
						}
					}
					byte[] body = null;
					if (method == HttpRequest.HttpMethod.POST) {
						if (!files.isEmpty()) {
							String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
							contentType = "multipart/form-data; boundary=" + boundary;
							body = multipartBody(files, boundary);
						} else if (entity != null) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							entity.writeTo(out);
							body = out.toByteArray();
							Header entityType = entity.getContentType();
							if (contentType == null && entityType != null) {
								contentType = entityType.getValue();
							}
						}
					}
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					if (body != null) {
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream os = conn.getOutputStream();
						try {
							os.write(body);
						} finally {
							os.close();
						}
					}
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
					if (code >= 400 && text.isEmpty()) {
						deliverFailure(handler, callBack, new HttpException("HTTP " + code), "HTTP " + code);
					} else {
						deliverSuccess(handler, callBack, new ResponseInfo<T>((T) text));
					}
				} catch (Exception e) {
					deliverFailure(handler, callBack, new HttpException(e.toString(), e), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	/**
	 * GETs url into the file at targetPath (parent folders are created), reporting
	 * onLoading(total, current, false) along the way and then onSuccess with the file. An HTTP
	 * status >= 400 or an IO error goes to onFailure and leaves no file behind.
	 */
	public HttpHandler<File> download(final String url, final String targetPath,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		startThread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				File target = new File(targetPath);
				boolean writing = false;
				boolean done = false;
				try {
					conn = open(url, "GET");
					int code = conn.getResponseCode();
					if (code >= 400) {
						deliverFailure(handler, callBack, new HttpException("HTTP " + code), "HTTP " + code);
						return;
					}
					final long total = conn.getContentLengthLong();
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					writing = true;
					OutputStream out = new FileOutputStream(target);
					long current = 0;
					long lastReport = 0;
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isCancelled()) {
								return;
							}
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= PROGRESS_INTERVAL_MS) {
								lastReport = now;
								deliverLoading(handler, callBack, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					deliverLoading(handler, callBack, total, current);
					deliverSuccess(handler, callBack, new ResponseInfo<File>(target));
					done = true;
				} catch (Exception e) {
					deliverFailure(handler, callBack, new HttpException(e.toString(), e), e.toString());
				} finally {
					if (writing && !done) {
						target.delete();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static void startThread(Runnable task) {
		Thread t = new Thread(task, "HttpUtils");
		t.setDaemon(true);
		t.start();
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestMethod(method);
		return conn;
	}

	private static byte[] multipartBody(List<Map.Entry<String, File>> files, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, File> part : files) {
			File file = part.getValue();
			String head = "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + quote(part.getKey())
					+ "\"; filename=\"" + quote(file.getName()) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			FileInputStream in = new FileInputStream(file);
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private <T> void deliverSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled() && callBack != null) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private <T> void deliverFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled() && callBack != null) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private <T> void deliverLoading(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled() && callBack != null) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}
}
