package com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.models.enums;

/**
 * Where a picked picture comes from.
 */
public enum SourceType {
    Gallery,
    Photo
}
