/*
 * Four import file formats; FileImportForm only ever infers XLS, XLSX or CSV.
 */
package com.norvanex.handelion.model.reference;

public enum FileImportType {XLS, XLSX, CSV, XML}
