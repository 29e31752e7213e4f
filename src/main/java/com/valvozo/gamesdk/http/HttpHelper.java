/*
 * Turns HttpClient's raw callbacks into RequestCallback calls with SdkException codes: -3 for
 * registration on an emulator, -102 for transport or HTTP-status failures, and -101 when the
 * device reports no network. post lets the callback edit the parameter map in onStart before the
 * form body is built. download passes straight through to HttpClient.
 */
package com.valvozo.gamesdk.http;

import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.client.HttpClient;
import com.valvozo.gamesdk.http.client.RequestCallback;
import com.valvozo.gamesdk.tools.DeviceFlags;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class HttpHelper {
	
	/**
	 * Picks the user message by exception type. The SdkException that HttpClient builds for a
	 * non-2xx reply falls to the last branch, so the server's status text is not shown.
	 */
	private static String errorMessage(Exception exception){
		String message = "";
		if(exception instanceof ConnectException){
			message = "服务器连接失败,请稍候重试";
		}
		else if(exception instanceof TimeoutException || exception instanceof SocketTimeoutException){
			message = "服务器连接超时,请稍候重试";
		}
		else{
			message = "网络访问错误,请稍候重试";
		}
		return message;
	}

	public static void post(String url, Map<String,String> params, final RequestCallback callback){

		// Registration from an emulator is refused
		if(url.contains(ApiUrls.registerUrl) && DeviceFlags.emulator){
			// This runs on the caller's thread, and onStart is skipped, so no signature is added
			// and a DialogCallback shows no progress dialog.
			callback.onError(new SdkException(-3,"模拟器注册失败，请使用手机进行注册"));
			return;
		}

		if(params == null){
			params = new HashMap<String,String>(); 
		}
		// Must come before HttpClient.post, because JsonCallback adds the common params and the
		// signature into this same map, which is read when the form body is built.
		callback.onStart(url, params);
		HttpClient.post(url, params, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(String json) {
				callback.onSuccess(json);
			}

			@Override
			public void onFailure(String url,Exception exception) {
				SdkException sdkException = new SdkException(-102,errorMessage(exception));
				callback.onError(sdkException);
			}

			@Override
			public void onFailureMessage(String title, String msg) {
				SdkException sdkException = new SdkException(-101,title);
				callback.onError(sdkException);
			}
		});
	}

	public static void download(String url, String filePath, String fileName, HttpClient.DownloadCallback callback){
		HttpClient.download(url, filePath, fileName, callback);
	}
}
