/*
 * Uploads one local file plus optional text fields as a multipart/form-data POST, authorised with
 * the session token, and turns the JSON reply into a GeneralMesInfo or an exception. The singleton
 * keeps only the application context, which it needs to reach Session. The body is written in
 * order: one part per parameter, the file part header, the file bytes, then the closing boundary.
 * The reply is read only after the request stream is closed.
 */
package com.lanvaro.cloud.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lanvaro.cloud.bean.BaseResponse;
import com.lanvaro.cloud.bean.GeneralMesInfo;
import com.lanvaro.cloud.exception.NewBackendException;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.Session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data 的 POST
 */
public class ChokeUploadUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIME_OUT = 10 * 1000;

	private static ChokeUploadUtil mInstance;

	private Context mContext;

	private ChokeUploadUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ChokeUploadUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ChokeUploadUtil(context);
		}
		return mInstance;
	}

	/**
	 * 上传一个文件和几个表单参数
	 * 
	 * @param filePath 本地文件
	 * @param fileKey 文件的表单名
	 * @param requestUrl 上传地址
	 * @param params 其他表单参数
	 * @return 返回的 msg 是服务器保存的文件
	 * @throws NewBackendException 服务器拒绝
	 * @throws IOException 网络或文件错误
	 */
	public GeneralMesInfo uploadFile(String filePath, String fileKey, String requestUrl,
			Map<String, String> params) throws NewBackendException, IOException {
		File file = new File(filePath);
		// A random UUID makes it unlikely that the boundary appears inside the file or the
		// parameter values.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Authorization", Session.get(mContext).getToken());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part holds the dashes and boundary, the disposition header, a blank
				// line, the value and a line end.
				out.write((PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
		}
		out.write((PREFIX + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
		InputStream is = new FileInputStream(file);
		try {
			copy(is, out);
		} finally {
			is.close();
		}
		// The closing delimiter adds trailing dashes after the boundary to end the body.
		out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();

		int code = conn.getResponseCode();
		// HttpURLConnection throws from getInputStream for error codes, so the body of any reply
		// with status 400 or above is read from getErrorStream.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
			conn.disconnect();
		}
		BaseResponse response = new Gson().fromJson(body.toString("UTF-8"), BaseResponse.class);
		// A body that is not the expected JSON, or that lacks a message, is reported as an
		// IOException naming the HTTP status.
		if (response == null || response.getMessage() == null) {
			throw new IOException("HTTP " + code);
		}
		// Any code other than the success constant throws with the server's own message text.
		if (response.getCode() != AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
			throw new NewBackendException(response.getMessage().getMsg());
		}
		GeneralMesInfo info = new GeneralMesInfo();
		info.setMsg(response.getMessage().getMsg());
		return info;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
