/*
 * Declares an empty public class with no fields or methods.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker;

public class dummy {

}
