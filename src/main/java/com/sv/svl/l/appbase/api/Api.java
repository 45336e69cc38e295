/*
 * Resolves the base URLs for the main, sub and CDN endpoints and turns URL-safe Base64 text into a
 * UTF-8 string. Each URL getter first takes a JVM system property (sv.api.main, sv.api.sub,
 * sv.api.cdn) when one is set, and otherwise picks a URL by the current OPERATION.mode.
 */
package com.sv.svl.l.appbase.api;

import android.util.Base64;

import androidbase.constant.OPERATION;

import java.io.UnsupportedEncodingException;

public class Api {

	/**
	 *  API 버전1의 기본 도메인 url
	 */
	public static String getMainDomain() {
		// Any non-null property value, even an empty string, replaces the mode-based choice.
		if (null != System.getProperty("sv.api.main")) return System.getProperty("sv.api.main");
		if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
			return "https://lite.service.example/api/v1";
		} else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
			return "https://lite.service.example/api/v1";
		} else {
			return "https://lite.service.example/api/v1";
		}
	}

	/**
	 *  SUB 버전1의 기본 도메인 url
	 */
	public static String getSubDomain() {
		if (null != System.getProperty("sv.api.sub")) return System.getProperty("sv.api.sub");
		if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
			return "https://lite.service.example/sub/v1";
		} else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
			return "https://lite.service.example/sub/v1";
		} else {
			return "https://lite.service.example/sub/v1";
		}
	}
	
	/**
	 *  CDN API 버전1의 기본 도메인 url
	 */
	public static String getCdnDomain() {
		if (null != System.getProperty("sv.api.cdn")) return System.getProperty("sv.api.cdn");
		if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
			return "https://cdn.service.example/cdn/v1";
		} else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
			return "https://cdn.service.example/cdn/v1";
		} else {
			return "https://cdn.service.example/cdn/v1";
		}
	}
	
	public static String getJson(String jsonString) throws UnsupportedEncodingException {
		// URL_SAFE expects '-' and '_' where standard Base64 uses '+' and '/'; input that is not
		// valid Base64 makes decode throw IllegalArgumentException to the caller.
		byte[] data = Base64.decode(jsonString, Base64.URL_SAFE);
		return  new String(data, "UTF-8");
	}
	
}
