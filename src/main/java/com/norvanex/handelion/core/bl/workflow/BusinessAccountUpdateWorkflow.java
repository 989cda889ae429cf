package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.exception.AppException;

import java.io.InputStream;

public interface BusinessAccountUpdateWorkflow {

    /**
     * Update business account information in DB without update of logo file
     *
     * @param businessAccount
     * @return
     * @throws AppException
     */
    public BusinessAccount update(BusinessAccount businessAccount) throws AppException;

    /**
     * Update business account information in DB with update of logo file
     *
     * @param businessAccount
     * @param stream
     * @return
     * @throws AppException
     */
    public BusinessAccount update(BusinessAccount businessAccount, String filename, final InputStream stream, final int imageSizeBytes) throws AppException;
}
