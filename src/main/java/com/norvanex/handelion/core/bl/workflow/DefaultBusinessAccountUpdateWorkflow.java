/*
 * Copies editable fields from a caller's business account onto the stored one and saves it, each
 * call in its own bean-managed JTA transaction. Both overloads load the stored account by id
 * before the transaction begins and commit at the end. A finally block rolls back any transaction
 * still open after a failure. The second overload also uploads a logo stream to blob storage in
 * the same try block, taking the target bucket from the active profile settings. The profile and
 * blob repositories are looked up from the CDI container on each call through DeltaSpike's
 * BeanProvider rather than injected.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.BlobRepository;
import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.ProfileCategory;

import java.io.InputStream;
import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.slf4j.Logger;

public class DefaultBusinessAccountUpdateWorkflow implements BusinessAccountUpdateWorkflow {

    @Inject
    private BusinessAccountRepository baRepository;
    @Resource
    private UserTransaction tx;
    @Inject
    private Logger log;
    @Inject
    private EntityManager em;

    @Override
    public BusinessAccount update(BusinessAccount businessAccount) throws AppException {
        log.debug("Try to update businessAccount: " + businessAccount);
        // The lookup runs before the try block, so a null result only fails once fields are copied
        // inside it, where the failure is wrapped in AppException.
        BusinessAccount baUpd = baRepository.findBy(businessAccount.getBusinessAccountId());

        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            baUpd.setCompanyName(businessAccount.getCompanyName());
            baUpd.setAddress1(businessAccount.getAddress1());
            baUpd.setAddress2(businessAccount.getAddress2());
            baUpd.setCity(businessAccount.getCity());
            baUpd.setStateProvince(businessAccount.getStateProvince());
            baUpd.setZipCode(businessAccount.getZipCode());
            baUpd.setCountry(businessAccount.getCountry());
            baUpd.setLicenseNumber(businessAccount.getLicenseNumber());
            baUpd.setPhoneNumber(businessAccount.getPhoneNumber());

            // A creation date from the caller is kept; otherwise the current time is stamped, so
            // the saved row always gets a creation date.
            if (businessAccount.getCreatedOn() != null) {
                baUpd.setCreatedOn(businessAccount.getCreatedOn());
            } else {
                baUpd.setCreatedOn(new Date());
            }
            // The entity returned by save replaces the loaded one and is what the method returns.
            baUpd = baRepository.save(baUpd);

            tx.commit();
            log.debug("BusinessAccount updated: " + baUpd);
        } catch (Exception ex) {
            throw new AppException("update exception", ex);
        } finally {
            try {
                // Only a transaction left open by a failure is rolled back; after commit the
                // status is STATUS_NO_TRANSACTION and this step is skipped.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("update exception", ex);
            }
        }
        return baUpd;
    }

    @Override
    public BusinessAccount update(BusinessAccount businessAccount, String filename, final InputStream stream, final int imageSizeBytes) throws AppException {
        log.debug("Try to update businessAccount: " + businessAccount);
        BusinessAccount baUpd = baRepository.findBy(businessAccount.getBusinessAccountId());

        try {
            tx.begin();

            // Unlike the single-argument overload, this one copies neither the phone number nor
            // the creation date.
            baUpd.setCompanyName(businessAccount.getCompanyName());
            baUpd.setAddress1(businessAccount.getAddress1());
            baUpd.setAddress2(businessAccount.getAddress2());
            baUpd.setCity(businessAccount.getCity());
            baUpd.setStateProvince(businessAccount.getStateProvince());
            baUpd.setZipCode(businessAccount.getZipCode());
            baUpd.setCountry(businessAccount.getCountry());
            baUpd.setLicenseNumber(businessAccount.getLicenseNumber());
            baUpd = baRepository.save(baUpd);

            // The bucket name is the value of the first active profile entry named bucket in the
            // S3 category at the current time; an empty result makes get(0) throw, and the catch
            // wraps that in AppException.
            getBlobRepository().createBlob(getProfileRepository().getActive("bucket", ProfileCategory.S3, new Date()).get(0).getValue(),
                                           filename, stream, imageSizeBytes);

            tx.commit();
            log.debug("BusinessAccount updated: " + baUpd);
        } catch (Exception ex) {
            throw new AppException("update exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("update exception", ex);
            }
        }
        return baUpd;
    }

    /**
     * Resolved from the CDI container on each call instead of by field injection; the method is
     * protected, so a subclass can override it.
     */
    protected ProfileRepository getProfileRepository() {
        return BeanProvider.getContextualReference(ProfileRepository.class, true);
    }

    protected BlobRepository getBlobRepository() {
        return BeanProvider.getContextualReference(BlobRepository.class, true);
    }
}
