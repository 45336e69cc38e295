/*
 * Converts locale codes between an internal and an external spelling, matching case-insensitively
 * with either separator, and returns other input, including null, unchanged.
 */
package com.sv.svl.l.appcommon.common;

/**
 * @file CnCnUtil.java
 */
public class CnCnUtil {
	
	/**
	 * Chinese location format exception
	 */
	public static String forInside(final String strIn) {
		if (strIn == null) {
			return strIn;
		}
		// For example "CN-cn" becomes "zh_CN", and forOutside turns that back into "cn-CN".
		if ("cn-cn".equals(strIn.toLowerCase())
						|| "cn_cn".equals(strIn.toLowerCase())) {
			return "zh_CN";
		}
		if ("tl-ph".equals(strIn.toLowerCase())
				|| "tl_ph".equals(strIn.toLowerCase())) {
			return "fil_PH";
		}
		
		return strIn;
	}
	
	/**
	 * Chinese location format exception
	 */
	public static String forOutside(final String strIn) {
		if (strIn == null) {
			return strIn;
		}
		// The zh forms are accepted so that forInside's output maps back.
		if ("cn-cn".equals(strIn.toLowerCase())
						|| "cn_cn".equals(strIn.toLowerCase())
						|| "zh-cn".equals(strIn.toLowerCase())
						|| "zh_cn".equals(strIn.toLowerCase())) {
			return "cn-CN";
		}
		if ("fil-ph".equals(strIn.toLowerCase())
				|| "fil_ph".equals(strIn.toLowerCase())) {
			return "tl-PH";
		}
		
		return strIn;
	}
}
