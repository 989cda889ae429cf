/*
 * DeltaSpike Data repository for e-mail templates, with one lookup derived from a method name.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.EmailTemplate;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Repository;

/**
 * E-mail templates by name and language.
 */
@Repository(forEntity = EmailTemplate.class)
public interface EmailTemplateRepository extends EntityRepository<EmailTemplate, Long> {

    /**
     * DeltaSpike derives this query from the method name: both name and lang must match.
     */
    EmailTemplate findByNameAndLang(String name, String lang);
}
