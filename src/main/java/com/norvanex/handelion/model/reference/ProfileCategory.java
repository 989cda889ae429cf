/*
 * Seven profile categories; declaration order fixes each constant's ordinal.
 */
package com.norvanex.handelion.model.reference;

public enum ProfileCategory {SYSTEM, SITE, USER, S3, REPORT, SERVICE, CACHE}
