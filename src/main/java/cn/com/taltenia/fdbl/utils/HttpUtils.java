/*
 * Static helpers that build OkHttp POST requests and send them through one shared client with long
 * timeouts: 120 s connect, 600 s write and 300 s read. The builders produce form, multipart and
 * JSON bodies. Each synchronous sender pairs a builder with a blocking call and returns the
 * Response, or returns null after printing the stack trace on an IOException, so callers must
 * null-check and close what they get. enqueue and getAsync run asynchronously and report through
 * the caller's Callback.
 */
package cn.com.taltenia.fdbl.utils;

import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.system.progress.ProgressRequestBody;
import cn.com.taltenia.fdbl.system.progress.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

	/**
	 * Built once at class load and used by every call except getWithShortTimeout, so those calls
	 * share its connection pool and dispatcher.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120,TimeUnit.SECONDS).writeTimeout(600,TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).build();

	/**
	 * Blocks the calling thread until the response headers arrive, so on Android it must not run
	 * on the main thread.
	 */
	public static Response execute(Request request) throws IOException {
		return client.newCall(request).execute();
	}

	public static void enqueue(Request request, Callback callback){
		client.newCall(request).enqueue(callback);
	}

	/**
	 * Despite its name, this sends a POST with the params as a form-encoded body; a null map sends
	 * an empty form.
	 */
	public static void getAsync(String url, Map<String,String> params, Callback callback){
		FormBody.Builder formBuilder=new FormBody.Builder();
		if(params!=null) {
			for (String key : params.keySet()) {
				formBuilder.add(key, params.get(key));
			}
		}
		FormBody formBody=formBuilder.build();
		enqueue(new Request.Builder().url(url).post(formBody).build(),callback);
	}

	/**
	 * Builds the same form-encoded POST as getAsync but returns it unsent; get and
	 * getWithShortTimeout are the senders that use it.
	 */
	public static Request buildGetRequest(String url, Map<String,String> params){
		FormBody.Builder formBuilder=new FormBody.Builder();

		if (params != null){
			for(String key:params.keySet()){
				formBuilder.add(key, params.get(key));
			}
		}
		FormBody formBody=formBuilder.build();
		return new Request.Builder().url(url).post(formBody).build();
	}

	public static Request buildUploadRequest(String url, Map<String, String> params, List<BaseUploadFile> uploadFiles) {
		// The FORM type makes the body multipart/form-data, holding the params as plain fields and
		// the files as file parts.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null){
			for (String key : params.keySet()){
				builder.addFormDataPart(key, params.get(key));
			}
		}
		if(uploadFiles != null) {
			for (BaseUploadFile uploadFile : uploadFiles) {
				// Every file part gets this same media type whatever the file holds, and every
				// part uses the field name "file", so several files arrive under one repeated
				// field.
				MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
				// The file at uploadFile.path is read when the body is written during the call,
				// not here, so a missing file only fails once the request is sent.
				RequestBody fileBody = RequestBody.Companion.create(new File(uploadFile.path), mediaType);
				builder.addFormDataPart("file", uploadFile.name, fileBody);
			}
		}
		return new Request.Builder().url(url).post(builder.build()).build();
	}

	public static Request buildUploadRequestWithCallback(String url, Map<String, String> params, List<BaseUploadFile> uploadFiles, final ProgressListener callback) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null){
			for (String key : params.keySet()){
				builder.addFormDataPart(key, params.get(key));
			}
		}
		if(uploadFiles != null) {
			for (BaseUploadFile uploadFile : uploadFiles) {
				MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
				RequestBody fileBody = RequestBody.Companion.create(new File(uploadFile.path), mediaType);
				builder.addFormDataPart("file", uploadFile.name, fileBody);
			}
		}

		ProgressRequestBody body = new ProgressRequestBody(builder.build(), callback);
		return new Request.Builder().url(url).post(body).build();
	}

	public static Request buildJsonRequest(String url, String json) {
		MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
		// This is the create(MediaType, String) overload; the string is encoded with the charset
		// named in jsonType, which here is UTF-8.
		RequestBody jsonBody = RequestBody.create(jsonType, json);
		return new Request.Builder().url(url).post(jsonBody).build();
	}

	public static Response get(String url, Map<String, String> params){
		Request request = buildGetRequest(url,params);
		try {
			return execute(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means the call threw an IOException, such as a timeout or a refused connection. A
		// reply with an error status is still returned as a Response.
		return null;
	}

	public static Response getWithShortTimeout(String url, Map<String, String> params){
		Request request = buildGetRequest(url,params);
		try {
            // A new client is built on every call with a 3 s connect timeout and 10 s write and
            // read timeouts. An unreachable server therefore fails fast here, where the shared
            // client would wait up to 120 s.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder = builder.connectTimeout(3,TimeUnit.SECONDS);
			builder = builder.writeTimeout(10,TimeUnit.SECONDS);
			builder = builder.readTimeout(10,TimeUnit.SECONDS);

			OkHttpClient shortTimeoutClient = builder.build();

			return shortTimeoutClient.newCall(request).execute();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Response upload(String url, Map<String, String> params, List<BaseUploadFile> uploadFiles) {
		Request request = buildUploadRequest(url,params,uploadFiles);
		try {
			return execute(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Response uploadWithCallback(String url, Map<String, String> params, List<BaseUploadFile> uploadFiles,
										final ProgressListener callback) {
		Request request = buildUploadRequestWithCallback(url,params,uploadFiles, callback);
		try {
			// Calls the shared client directly, which behaves the same as execute.
			return client.newCall(request).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Response postJson(String url, String json) {
		Request request = buildJsonRequest(url, json);
		try {
			return execute(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
