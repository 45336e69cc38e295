package com.sv.svl.l.appcommon.common;

/**
 * @file ConstPageInfo.java
 */
public class ConstPageInfo {
	/** step*/
	public static final int PAGE_NUM_STEP = 103;
	/** alarms*/
	public static final int PAGE_NUM_ALARM = 104;
	/** lamp*/
	public static final int PAGE_NUM_LAMP = 106;
	/** One Click Challenge*/
	public static final int PAGE_NUM_ONECLICK = 107;
	/** group*/
	public static final int PAGE_NUM_GUILD = 109;
	/** add friends*/
	public static final int PAGE_NUM_ADD_FRIEND = 110;
	/** popup movie*/
	public static final int PAGE_NUM_POPUP = 111;
	/** my account*/
	public static final int PAGE_NUM_MY_ACCOUNT = 112;
	/** coin transaction history*/
	public static final int PAGE_NUM_ACCOUNT_HISTORY = 113;
	/** notification of the most recent*/
	public static final int PAGE_NUM_NEW_NOTICE = 114;
	/** withdrawal*/
	public static final int PAGE_NUM_WITHDRAWAL = 117;
	/** settings*/
	public static final int PAGE_NUM_SETTING = 118;
	/** lock the screen settings*/
	public static final int PAGE_NUM_LOCK_SCREEN_SETTING = 119;
	/** profile*/
	public static final int PAGE_NUM_INTRODUCE = 120;
	/** VOD*/
	public static final int PAGE_NUM_VIDEO = 121;
	/** poll*/
	public static final int PAGE_NUM_VOTE = 122;
	/** voice it!*/
	public static final int PAGE_NUM_VOICE_IT = 123;
}
