/*
 * Wraps one shared OkHttpClient for form POSTs and file downloads, with 10-second connect, read
 * and write timeouts. Requests run asynchronously on OkHttp's threads, and every outcome is posted
 * through a main-looper Handler, so callbacks run on the UI thread. Before a POST result is
 * delivered, network state is checked again, and an offline device gets onFailureMessage instead
 * of the body or exception. The instance and its OkHttpClient are created on the first post or
 * download.
 */
package com.valvozo.gamesdk.http.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valvozo.gamesdk.GameSdkApplication;
import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.SslUtils;
import com.valvozo.gamesdk.tools.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {

	private Handler handler;
	/**
	 * Written by notifySuccess on the main thread each time a success is delivered; notifyFailure
	 * uses its own local copy.
	 */
	private boolean networkAvailable;

	private static volatile HttpClient instance = null;
	/**
	 * Static but assigned in the constructor, so it stays null until getInstance first runs.
	 */
	private static OkHttpClient okHttpClient = null;

	private HttpClient(){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(10, TimeUnit.SECONDS);
		builder.readTimeout(10, TimeUnit.SECONDS);
		builder.writeTimeout(10, TimeUnit.SECONDS);
		builder.sslSocketFactory(new SslUtils().createSslSocketFactory());
		builder.hostnameVerifier(new SslUtils().createHostnameVerifier());
		okHttpClient = builder.build();

		// Binding to the main looper puts every callback on the UI thread, whichever thread
		// finished the request.
		handler = new Handler(Looper.getMainLooper());
	}

	public static void post(String url, Map<String,String> params, HttpCallback callback){
		getInstance().executePost(url, params, callback);
	}

	public static void download(String url, String filePath, String fileName, DownloadCallback callback){
		getInstance().downloadFile(url, filePath, fileName,callback);
	}

	private static HttpClient getInstance(){
		if(instance == null){
			instance = new HttpClient();
		}
		return instance;
	}

	private void executePost(final String url, Map<String,String> params, final HttpCallback callback){
		if(params == null){
			params = new HashMap<String,String>();
		}
		FormBody.Builder formBuilder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are sent as empty strings, so every key in the map appears in the form.
			formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		FormBody formBody = formBuilder.build();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.post(formBody);
		Request request = requestBuilder.build();
		// enqueue returns at once, and the Callback below runs on an OkHttp dispatcher thread
		// rather than the caller's.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				notifyFailure("操作失败,请稍候重试", e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// Any 2xx status counts as success, and the body is read in full as a string
					// before it is handed over.
					if (response.isSuccessful()) {
						Log.i("okhttp","new headers :: " + response.request().headers().toString());
						String returnBody = response.body().string();
						notifySuccess(returnBody, callback);
						return;
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// Reached for a non-2xx status or when reading the body threw. For example, a 500
				// reply becomes SdkException(-102, its reason phrase), which HttpHelper then
				// replaces with its generic message, still under -102.
				response.close();
				SdkException exception = new SdkException(-102, response.message());
				notifyFailure("操作失败,请稍候重试", exception, callback);
			}
		});
	}

	private void notifyFailure(final String url, final Exception e, final HttpCallback callback){
		// Network state is sampled before posting. When offline, the exception is replaced by a
		// "check network" message, which HttpHelper turns into -101.
		// Kept per call, so a success on another thread cannot change what this failure reports.
		final boolean networkAvailable = NetworkUtils.isNetworkAvailable(GameSdkApplication.getInstance());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callback == null){
					return;
				}
				try {
					if(networkAvailable){
						callback.onFailure(url,e);
					}
					else {
						callback.onFailureMessage("请检查网络连接", "请检查网络连接");
					}
				}
				catch (Exception ex){
				}
			}
		});
	}
	
	/**
	 * The url parameter carries the response body here. Network state is sampled when the runnable
	 * runs, so a body that arrived just before the connection dropped is reported as a network
	 * failure.
	 */
	private void notifySuccess(final String url, final HttpCallback callback){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(callback == null){
					return;
				}
				
				try {
					networkAvailable = NetworkUtils.isNetworkAvailable(GameSdkApplication.getInstance());
					if(networkAvailable){
						callback.onSuccess(url);
					}
					else {
						callback.onFailureMessage("请检查网络连接", "请检查网络连接");
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	public void downloadFile(final String url, final String filePath, final String fileName, final DownloadCallback callback){
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		Request request = requestBuilder.build();
		okHttpClient.newCall(request).enqueue(new Callback(){
			@Override
			public void onFailure(Call call, IOException e) {
				notifyDownloadError(url, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				byte[] buf = new byte[2048];
				int len = 0;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					// An error status is reported as an error, and any old file is kept.
					if(!response.isSuccessful()){
						notifyDownloadError(url, new SdkException(response.code(), response.message()), callback);
						return;
					}
					File dir = new File(filePath);
					if(!dir.exists()){
						dir.mkdirs();
					}
					File file = new File(dir, fileName);
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					long total = response.body().contentLength();
					// A value of -1 means the server sent no length, so progress cannot be
					// computed and the download stops with an error before any bytes are copied.
					if(total == -1){
						notifyDownloadError(url, new Exception("获取文件数据为空"), callback);
						return;
					}
					long sum = 0;
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// The float percentage is truncated to an int. With total 10000, the first
						// 2048-byte read gives 2048/10000*100 = 20.48, so 20 is posted. One
						// runnable is posted per read.
						int progress = (int) (sum * 1.0f / total * 100);
						notifyDownloadProgress(url, progress, callback);
					}
					fos.flush();
					// Complete is posted only after every byte is written and flushed; the finally
					// block closes the streams afterwards.
					notifyDownloadComplete(url, file, callback);
				} catch (Exception e) {
					notifyDownloadError(url, e, callback);
				} finally {
					// Close errors are ignored, so one failed close does not stop the other.
					try {
						if (is != null){
							is.close();
						}
					} catch (IOException e) {
					}
					try {
						if (fos != null){
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/**
	 * Unlike notifyFailure, there is no null check here, so a download callback must not be null.
	 */
	private void notifyDownloadError(final String url, final Exception e, final DownloadCallback callback){
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(url, e);
			}
		});
	}

	private void notifyDownloadProgress(final String url, final int progress, final DownloadCallback callback){
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(url, progress);
			}
		});
	}

	private void notifyDownloadComplete(final String url, final File file, final DownloadCallback callback){
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(url,file);
			}
		});
	}
	
	/**
	 * onFailureMessage replaces both other methods whenever the device is offline at delivery
	 * time.
	 */
	public interface HttpCallback{
		void onSuccess(String json);
		void onFailure(String url,Exception exception);
		void onFailureMessage(String title,String message);
	}

	/**
	 * progress is a whole percentage of the declared length, posted once per read chunk and
	 * followed by onComplete or onError.
	 */
	public interface DownloadCallback {
		void onError(String url,Exception exception);
		void onProgress(String url,int progress);
		void onComplete(String url,File file);
	}
}
