/*
 * Ties each report constant to a fixed resource path, which getFileName returns unchanged.
 */
package com.norvanex.handelion.model.reference;

public enum Report {
    USER_ACCOUNTS("jasper/useraccounts.jasper");

    private final String fileName;

    private Report(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
