/*
 * Builds one OkHttpClient on first use and shares it across operations, with a 1 s connect timeout
 * and 3 s write and read timeouts. Its interceptor replaces each request's URL with what
 * HttpUnit.serverUrl returns for the original URL string.
 */
package com.privefen.tienalmusic.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class VelvanorOkHttpFactory {

	private static OkHttpClient okHttpClient;
	
	public static synchronized OkHttpClient getOkHttpClient() {
		if(okHttpClient == null){
			okHttpClient = new OkHttpClient();
			//设置超时
			okHttpClient.setConnectTimeout(1000, TimeUnit.MILLISECONDS);
			okHttpClient.setWriteTimeout(3000, TimeUnit.MILLISECONDS);
			okHttpClient.setReadTimeout(3000, TimeUnit.MILLISECONDS);
			okHttpClient.interceptors().add(chain -> chain.proceed(chain.request().newBuilder().url(HttpUnit.serverUrl(chain.request().urlString())).build()));
		}
		return okHttpClient;
	}

	/**
	 * Requires getOkHttpClient to have run first; until then the field is null.
	 */
	public static synchronized OkHttpClient cloneOkHttpClient(){
		return okHttpClient.clone();
	}
}
