/*
 * Declares an empty class with no fields or methods.
 */
package com.sv.svl.l.lock;

public class BlankFragment {}
