/*
 * Sends one API call per instance and reports the parsed result or an error to the
 * ApiRequestListener. post builds a form-encoded entity for the configured action, adds client
 * headers, and sends it through HttpUtils. When caching is requested, a stored response keyed by
 * an MD5 of the URL plus the JSON parameters is delivered first by loadCacheTask. A live success
 * clears isNeedUpdateUI so that later cache reads are not started. Only the four-argument
 * constructor sets the listener and the cache manager that post, the caching path and every
 * callback use.
 */
package com.lanvaro.cloud.http;

import android.content.Context;
import android.util.Log;

import com.duoduo.core.CompatibleAsyncTask;
import com.duoduo.exception.HttpException;
import com.duoduo.http.HttpHandler;
import com.duoduo.http.RequestParams;
import com.duoduo.http.ResponseInfo;
import com.duoduo.http.callback.FileDownProgress;
import com.duoduo.http.callback.RequestCallBack;
import com.duoduo.http.client.HttpRequest;
import com.duoduo.utils.AppUtils;
import com.duoduo.utils.HttpUtils;
import com.duoduo.utils.LogUtils;
import com.duoduo.vo.CacheData;
import com.lanvaro.cloud.utils.ParamsUtils;

import java.io.File;

import org.apache.http.entity.StringEntity;

public class AppService {
	private static final String DEFAULT_CLIENT_VERSION = "com.lanvaro.cloud";

	private static final String CLIENT_VERSION_HEADER = "User-Agent";
	private static final String CLIENT_AUTHORIZATION = "Authorization";
	private static final String CLIENT_CONTENT_TYPE = "content-type";
	private static final String CLIENT_CLIENT_TYPE = "client-type";
	private static final String CLIENT_JSESSIONID = "JSESSIONID";

	private Context mContext;
	private Object mParameter;
	private HttpUtils httpUtils;
	private AppApi.Action action;

	private HttpHandler<String> httpHandler;

	protected Session appSession;
	/**
	 * Starts true and is cleared only after a successful live response. It is checked before a
	 * cache task is started, so a task that is already running still delivers its result.
	 */
	private boolean isNeedUpdateUI = true;

	private ApiRequestListener handler;
	private HttpCacheManager httpCacheManager;

	public AppService(Context context, AppApi.Action action) {
		mContext = context;
		this.action = action;
		appSession = Session.get(mContext);
		httpUtils = new HttpUtils();
	}

	public AppService(Context context, AppApi.Action action,
			ApiRequestListener handler, Object parameter) {
		mContext = context;
		this.action = action;
		this.handler = handler;
		mParameter = parameter;
		httpUtils = new HttpUtils();
		appSession = Session.get(mContext);
		this.httpCacheManager = HttpCacheManager.getInstance(context);
	}

	/**
	 * Only the handler of the latest post is kept, so downloads and crash uploads cannot be
	 * cancelled here.
	 */
	public void cancel() {
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
	}

	/**
	 * Synchronized because the HTTP callback writes this flag and the caller thread reads it.
	 */
	public synchronized boolean isNeedUpdateUI() {
		return this.isNeedUpdateUI;
	}

	public synchronized void setNeedUpdateUI(boolean flag) {
		this.isNeedUpdateUI = flag;
	}

	/**
	 * 发送POST请求
	 * 
	 * @param isCache
	 *            是否使用缓存
	 * @param isGzip
	 * @param isDes
	 *            是否添加des头部
	 */
	public void post(final boolean isCache, boolean isGzip, boolean isDes) {
		String requestUrl = AppApi.API_URLS.get(action);
		Log.e("test", requestUrl);
		try {
			StringEntity entity = (StringEntity) ApiRequestFactory
					.getRequestEntity(action, mParameter, appSession);

			final RequestParams params = new RequestParams();
			// 不同的版本使用不同的客户端版本头信息。
			params.addHeader(CLIENT_VERSION_HEADER,
					appSession.getVersionName());
			params.addHeader(CLIENT_AUTHORIZATION, appSession.getToken());
			params.addHeader(CLIENT_CONTENT_TYPE,
					"application/x-www-form-urlencoded");
			params.addHeader(CLIENT_CLIENT_TYPE, "android");
			// Only the rank-form action carries the session cookie.
			if (action == AppApi.Action.API_USER_RANK_FORM) {
				params.addHeader("Cookie", CLIENT_JSESSIONID + "="
						+ appSession.getJsessionid());
			}
			params.setBodyEntity(entity);

			// When offline with caching, cached data is read in the background. Without caching,
			// the listener gets two errors: a timeout for this action, then a generic network
			// failure.
			if (!AppUtils.isNetworkAvailable(mContext)) {
				if (isCache) {
					if (isNeedUpdateUI()) {
						new loadCacheTask().execute(params, isCache, requestUrl);
					}
				} else {
					handler.onError(action, AppApi.ERROR_TIMEOUT);
					handler.onError(AppApi.Action.NETWORK_FAILED, AppApi.ERROR_NETWORK_FAILED);
				}
			} else {
				if (isCache) {
					// The cache key depends only on the URL and mParameter, so identical calls
					// share one cache entry.
					String key = fromToCacheReadKey(params, isCache, requestUrl);
					boolean isHave = addHeaderForCache(params, key);
					// The cached copy is shown while the live request is still sent, so the
					// listener may receive two successes for one call.
					if (isHave && isNeedUpdateUI()) {
						new loadCacheTask().execute(params, isCache, requestUrl);
					}
				}

				if (isDes) {
					params.addHeader("des", "true");
				}

				httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									Object object = ApiResponseFactory
											.getResponse(action, responseInfo);
									// A null parse counts as a business error, and a
									// ResponseErrorMessage is passed on as the error object. Only
									// a real result stops further cache reads.
									if (object == null) {
										handler.onError(action, AppApi.ERROR_BUSSINESS);
									} else {
										if (object instanceof ResponseErrorMessage) {
											handler.onError(action, object);
										} else {
											setNeedUpdateUI(false);
											handler.onSuccess(action, object);
										}
									}
								} catch (Exception e) {
									LogUtils.d(e.toString());
									e.printStackTrace();
									handler.onError(action, AppApi.ERROR_BUSSINESS);
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String error) {
								// On failure, cached data may still be delivered, yet the timeout
								// error is always reported as well.
								if (isCache) {
									if (isNeedUpdateUI()) {
										new loadCacheTask().execute(params,
												isCache, requestUrl);
									}
								}
								handler.onError(action, AppApi.ERROR_TIMEOUT);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(e.toString());
		}
	}

	/**
	 * 读取本地数据的键
	 * 
	 * @param params
	 *            请求头部
	 * 
	 * @param isCache
	 *            是否使用缓存
	 * 
	 * @param requestUrl
	 *            请求地址
	 * 
	 * @return 网络无效 读取本地数据的键
	 */
	public String fromToCacheReadKey(final RequestParams params,
			boolean isCache, String requestUrl) {
		// For URL "u" and parameters serialised as "{}", the key is the MD5 of "u{}". The params
		// and isCache arguments do not affect the result.
		String key = requestUrl + ParamsUtils.getJsonParamsString(mParameter);
		return AppUtils.getMD5(key);
	}

	/**
	 * 缓存操作
	 * 
	 * @param params
	 *            请求头部
	 * @param key
	 *            键
	 * @return 是否存在缓存
	 */
	public boolean addHeaderForCache(final RequestParams params, String key) {
		// This header is sent on every cached request, even when nothing is stored yet.
		params.addHeader("cache", "true");
		// 增加header：1，key：md5码，2，webtime：时间点
		Object object = this.httpCacheManager.loadCacheData(key + "_key");
		if (object != null) {
			String md5Key = "";
			if (object instanceof CacheData) {
				CacheData cacheData = ((CacheData) object);
				md5Key = cacheData.getMd5();
			} else if (object instanceof String) {
				md5Key = (String) object;
			}
			// A stored value such as "abc:123" sends key=abc and webtime=123. Any other shape
			// sends neither header but still returns true.
			String[] keys = md5Key.split(":");
			if (keys != null && keys.length == 2) {
				params.setHeader("key", keys[0]);
				params.setHeader("webtime", keys[1]);
			}
			return true;
		} else {
			return false;
		}
	}

	public void downLoad(String url, String fileTarget) {
		httpUtils.download(url, fileTarget, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Progress also arrives through onSuccess as a FileDownProgress, so the listener
				// must tell progress from the finished File by type.
				if (responseInfo != null) {
					File file = responseInfo.result;
					handler.onSuccess(action, file);
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				// Action.LOCATION is passed as the error object.
				handler.onError(action, AppApi.Action.LOCATION);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				FileDownProgress object = new FileDownProgress();
				object.setLoading(isUploading);
				object.setNow(current);
				object.setTotal(total);
				handler.onSuccess(action, object);
			}

		});
	}

	/**
	 * 上传错误日志
	 * 
	 */
	public void uploadErrorFile() {
		final String destUrl = AppApi.API_URLS.get(action);
		RequestParams requestParams = new RequestParams();
		requestParams
				.addHeader("traceinfo", appSession.getDeviceInfo());
		// The directory path is joined directly to the file names, and crash.log is zipped into
		// crash.zip beside it.
		String destPath = AppUtils.getPath(mContext, AppUtils.StorageFile.file);
		File srcFile = new File(destPath + "crash.log");
		final File destFile = new File(destPath + "crash.zip");
		if (srcFile.exists()) {
			try {
				boolean zipped = AppUtils.zipFile(srcFile, destFile,
						"error file upload");
				// A false return skips the upload, while an exception is only logged and the
				// upload goes ahead.
				if (!zipped) {
					return;
				}
			} catch (Exception e1) {
				LogUtils.e(e1.toString());
			}
			requestParams.addBodyParameter("errorfile", destFile);
			httpUtils.send(HttpRequest.HttpMethod.POST, destUrl, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> t) {
							LogUtils.d("文件上传成功");
							try {
								// The zip is deleted on both outcomes, and crash.log itself is
								// kept.
								if (destFile.exists()) {
									destFile.delete();
								}
							} catch (Exception e) {
								LogUtils.e(e.toString());
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String error) {
							LogUtils.e("文件上传失败");
							try {
								if (destFile.exists()) {
									destFile.delete();
								}
							} catch (Exception e) {
								LogUtils.e(e.toString());
							}
						}

					});
		}
	}

	/**
	 * Expects positional arguments in the order RequestParams, Boolean, then URL, and reads the
	 * cache off the UI thread.
	 */
	private class loadCacheTask extends CompatibleAsyncTask<Object, Void, Object> {

		String requestUrl;
		boolean isCache;
		RequestParams params;

		@Override
		protected Object doInBackground(Object... params) {
			this.params = (RequestParams) params[0];
			this.isCache = (Boolean) params[1];
			this.requestUrl = (String) params[2];
			Object result = this.readCache(this.params, this.isCache,
					this.requestUrl);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// With no cached body, or one that fails to parse to a result, the listener gets a
			// network failure.
			if (result == null) {
				handler.onError(AppApi.Action.NETWORK_FAILED, AppApi.ERROR_NETWORK_FAILED);
			} else {
				handler.onSuccess(action, result);
			}
		}

		public Object readCache(RequestParams params, boolean isCache,
				String requestUrl) {
			String key = fromToCacheReadKey(params, isCache, requestUrl);
			Object resObject = null;
			// Uses the singleton directly, so it also works when the instance field was never set.
			String cacheMessageS = (String) HttpCacheManager.getInstance(mContext)
					.loadCacheData(key + "_value");
			if (cacheMessageS != null) {
				resObject = ApiResponseFactory.parseResponse(action, cacheMessageS);
			}
			return resObject;
		}
	}
}
