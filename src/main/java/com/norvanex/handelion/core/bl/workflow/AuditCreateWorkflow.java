package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.Audit;
import com.norvanex.handelion.model.exception.AppException;

/**
 * Audit create workflow
 */
public interface AuditCreateWorkflow {
    /**
     * Create audit in DB
     * @param audit
     * @return
     * @throws AppException
     */
    Audit create(Audit audit) throws AppException;
}
