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

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public FileImportType getType() {
        return type;
    }

    public void setType(FileImportType type) {
        this.type = type;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
