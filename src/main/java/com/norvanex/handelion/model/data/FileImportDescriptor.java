/*
 * Mutable description of an uploaded import file: its separator character, import type, vendor
 * name and file name, each set on its own.
 */
package com.norvanex.handelion.model.data;

import com.norvanex.handelion.model.reference.FileImportType;

/**
 * How an uploaded import file is to be read.
 */
public class FileImportDescriptor {

    private char separator;
    private FileImportType type;
    private String vendorName;
    private String fileName;

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setType(FileImportType type) {
        this.type = type;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
