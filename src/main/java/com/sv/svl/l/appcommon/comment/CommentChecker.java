/*
 * Treats a comment as invalid when it is null, empty, or contains any of three fixed link
 * fragments, compared against a lowercased copy of the input.
 */
package com.sv.svl.l.appcommon.comment;

/**
 * @file CommentChecker.java
 */
public class CommentChecker {
	public static final String DYNAMIC_LINK_HTTP = "http://supervanker";
	public static final String DYNAMIC_LINK_HTTPS = "https://supervanker";
	
	public static boolean isInvalid(final String pComment){
		if (pComment == null	|| "".equals(pComment)) {
			return true;
		}
		if (pComment.toLowerCase().contains(DYNAMIC_LINK_HTTP)) {
			return true;
		}
		if (pComment.toLowerCase().contains(DYNAMIC_LINK_HTTPS)) {
			return true;
		}
		if (pComment.toLowerCase().contains("supervanker.page.link")) {
			return true;
		}
		
		return false;
	}
}
