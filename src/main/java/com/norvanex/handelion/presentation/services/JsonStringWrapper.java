package com.norvanex.handelion.presentation.services;

/**
 * Text that is already JSON, written as it is by StringJsonMessageBodyWriter.
 */
public class JsonStringWrapper {

    private final String data;

    public JsonStringWrapper(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
