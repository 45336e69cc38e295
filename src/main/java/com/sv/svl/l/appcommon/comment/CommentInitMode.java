/*
 * Two-state flag, READ or WRITE, carrying no fields or behaviour.
 */
package com.sv.svl.l.appcommon.comment;

/**
 * @file CommentInitMode.java
 */
public enum CommentInitMode {
	READ,
	WRITE
}
