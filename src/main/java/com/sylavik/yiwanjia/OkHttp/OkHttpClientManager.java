/*
 * Single shared client that turns a route and a string map into a form or multipart POST, sends it
 * on OkHttp's worker threads and hands the outcome back on the main thread. Every request goes
 * through withTicket, buildRequest and deliver in that order. The ticket is added first, so a
 * caller's own "ticket" entry replaces it. The route is then appended to the server base address.
 * Finally, deliver picks raw text or Gson parsing from the callback's captured type. One
 * CookieManager keeps cookies in memory for the life of the instance, and errorRes holds the body
 * of the latest non-2xx reply.
 */
package com.sylavik.yiwanjia.OkHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求管理：表单 POST 到 port_serve_web + 路由，结果在主线程回调。
 * 登录后每次请求都带上 ticket，服务器据此识别用户。
 */
public class OkHttpClientManager {

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the same client,
	 * cookies and errorRes.
	 */
	private static OkHttpClientManager mInstance;
	private OkHttpClient mOkHttpClient;
	private CookieManager mCookieManager;
	private Handler mDelivery;
	private Gson mGson;
	/** 最近一次失败应答的内容 */
	private String errorRes = "";

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		mOkHttpClient.setCookieHandler(mCookieManager);
		// A timeout surfaces as an IOException, either in onFailure or while reading the body, and
		// both paths end in the callback's onError.
		mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		// This main-looper Handler is how both callbacks reach the UI thread.
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	/**
	 * synchronized so that two threads calling at the same moment still create only one instance.
	 */
	public static synchronized OkHttpClientManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public CookieManager getmCookieManager() {
		return mCookieManager;
	}

	public String getErrorRes() {
		return errorRes;
	}

	/**
	 * Cancels queued or running calls built with this tag; calls posted with a null tag do not
	 * match a caller's tag.
	 */
	public void cancel(Object tag) {
		mOkHttpClient.cancel(tag);
	}

	public void postAsyn(String url, ResultCallback<?> callback, Map<String, String> params) {
		postAsyn(url, callback, params, null);
	}

	public void postAsyn(String url, ResultCallback<?> callback, Map<String, String> params, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : withTicket(params).entrySet()) {
			// Null values are sent as empty fields rather than dropped.
			builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		deliver(buildRequest(url, builder.build(), tag), callback);
	}

	/**
	 * 上传文件：files[i] 以表单名 fileKeys[i] 发送，其余参数照常
	 */
	public void postAsyn(String url, ResultCallback<?> callback, File[] files, String[] fileKeys, Object tag,
			Map<String, String> params) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> e : withTicket(params).entrySet()) {
			builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		// files may be null to send no files. fileKeys must be at least as long as files, and each
		// file goes as application/octet-stream under its own file name.
		for (int i = 0; files != null && i < files.length; i++) {
			builder.addFormDataPart(fileKeys[i], files[i].getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
		}
		deliver(buildRequest(url, builder.build(), tag), callback);
	}

	private Map<String, String> withTicket(Map<String, String> params) {
		Map<String, String> map = new java.util.HashMap<String, String>();
		// A new map is built, so the caller's map is left unchanged. When not logged in, no ticket
		// is sent.
		if (Save_Value_Static.USER_INFO.isLogin) {
			map.put("ticket", Save_Value_Static.USER_INFO.TICKET);
		}
		if (params != null) {
			map.putAll(params);
		}
		return map;
	}

	private Request buildRequest(String url, RequestBody body, Object tag) {
		// Plain concatenation with no separator added, so the slash between base and route must
		// come from one of the two strings.
		Request.Builder builder = new Request.Builder().url(ServersPort.getInstance().port_serve_web + url).post(body);
		if (tag != null) {
			builder.tag(tag);
		}
		return builder.build();
	}

	private void deliver(Request request, final ResultCallback<?> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailed(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					String body = response.body().string();
					// On a non-2xx reply, the body is stored in errorRes and onError receives an
					// IOException naming the status, for example "HTTP 500".
					if (!response.isSuccessful()) {
						errorRes = body;
						sendFailed(response.request(), new IOException("HTTP " + response.code()), callback);
					} else if (callback.mType == String.class) {
						sendSuccess(body, callback);
					} else {
						sendSuccess(mGson.fromJson(body, callback.mType), callback);
					}
				} catch (Exception e) {
					sendFailed(response.request(), e, callback);
				}
			}
		});
	}

	private void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * object was built from callback.mType, so it matches the callback's T.
	 */
	@SuppressWarnings("unchecked")
	private void sendSuccess(final Object object, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				((ResultCallback<Object>) callback).onResponse(object);
			}
		});
	}

	/**
	 * 结果回调：T 为 String 时得到原始内容，否则由 Gson 解析成 T
	 */
	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			Type superclass = getClass().getGenericSuperclass();
			// Reads T from the direct superclass of the anonymous subclass. For example, new
			// ResultCallback<UserLoginBean>(){} yields UserLoginBean. When that superclass isn't
			// parameterised, the type falls back to String.
			mType = superclass instanceof ParameterizedType
					? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
					: String.class;
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
