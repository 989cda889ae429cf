/*
 * Produces the single application-scoped S3 client, built from the profile entries of the S3
 * category that are active at creation time. Credentials and region are read first, then an
 * optional endpoint override is applied. Being an alternative, this producer takes effect only
 * where the bean archive enables it.
 */
package com.norvanex.handelion.core.util;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.reference.ProfileCategory;

import java.util.Date;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Alternative;
import javax.enterprise.inject.Produces;

import org.apache.deltaspike.core.api.provider.BeanProvider;

@Alternative
public class StorageProfileProducer {

    @Produces
    @ApplicationScoped
    AmazonS3 createAmazonS3Client() {

        // the repository is looked up programmatically, S3 settings come from the active profile entries

        final ProfileRepository profileRepo = BeanProvider.getContextualReference(ProfileRepository.class, true);
        // Each lookup asks for entries active at the current moment and takes the first one
        // without a check, so accessKey, secretKey and region must each have at least one active
        // entry.
        final String accessKey = profileRepo.getActive("accessKey", ProfileCategory.S3, new Date()).get(0).getValue();
        final String secretKey = profileRepo.getActive("secretKey", ProfileCategory.S3, new Date()).get(0).getValue();
        // The anonymous credentials return the two strings captured above, so later changes to the
        // profile entries do not reach this client.
        final AmazonS3 s3 = new AmazonS3Client(new AWSCredentials() {

            @Override
            public String getAWSAccessKeyId() {
                return accessKey;
            }

            @Override
            public String getAWSSecretKey() {
                return secretKey;
            }

        });
        // The region name from the profile is resolved to a region object before any endpoint
        // override is set.
        s3.setRegion(RegionUtils.getRegion(profileRepo.getActive("region", ProfileCategory.S3, new Date()).get(0).getValue()));
        // An S3 "endpoint" entry points the client at another S3 server, addressed by path and sent
        // plain (not aws-chunked) bodies.
        final List<Profile> endpoint = profileRepo.getActive("endpoint", ProfileCategory.S3, new Date());
        if (!endpoint.isEmpty()) {
            s3.setEndpoint(endpoint.get(0).getValue());
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
        }

        // Because of the application scope, this client and its settings last until the
        // application stops.
        return s3;
    }

}
