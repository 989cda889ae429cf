/*
 * Stores uploads in Amazon S3 and creates time-limited GET links to them through an injected
 * AmazonS3 client.
 */
package com.norvanex.handelion.core.dal.repository;

import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import javax.inject.Inject;

/**
 * Files kept in S3 through the client of StorageProfileProducer.
 */
public class DefaultBlobRepository implements BlobRepository {

    @Inject
    private AmazonS3 s3;

    @Override
    public void createBlob(String bucket, String key, InputStream stream, int size) {
        ObjectMetadata metadata = new ObjectMetadata();
        // The declared length lets the client send the stream without buffering it to find its
        // size, so size must equal the number of bytes in the stream.
        metadata.setContentLength(size);
        s3.putObject(bucket, key, stream, metadata);
    }

    @Override
    public URL getPresignedUrl(String bucket, String key, long expirationMinutes) {
        // expirationMinutes is a long, so the product is computed in long arithmetic; 15 minutes
        // gives 15 * 60 * 1000 = 900000 ms from now.
        Date expiration = new Date(System.currentTimeMillis() + expirationMinutes * 60 * 1000);
        return s3.generatePresignedUrl(bucket, key, expiration, HttpMethod.GET);
    }
}
