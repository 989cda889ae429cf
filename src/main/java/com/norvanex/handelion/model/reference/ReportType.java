/*
 * Three report output formats; declaration order fixes each ordinal.
 */
package com.norvanex.handelion.model.reference;

public enum ReportType {XLS, CSV, XML}
