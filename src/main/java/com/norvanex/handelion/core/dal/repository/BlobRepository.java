/*
 * Contract for uploading a stream under a bucket and key, and for handing out a time-limited URL
 * to read it.
 */
package com.norvanex.handelion.core.dal.repository;

import java.io.InputStream;
import java.net.URL;

/**
 * Files kept in an object store.
 */
public interface BlobRepository {

    void createBlob(String bucket, String key, InputStream stream, int size);

    URL getPresignedUrl(String bucket, String key, long expirationMinutes);
}
