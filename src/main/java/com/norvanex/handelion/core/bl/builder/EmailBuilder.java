/*
 * Fluent contract for assembling an Email from literal fields or from a template with parameters.
 * Each with-method returns the builder for chaining before build.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.entity.EmailTemplate;

import java.util.Map;

public interface EmailBuilder extends Builder<Email> {

	EmailBuilder withTemplate(EmailTemplate template);

	EmailBuilder withTemplateParams(Map<String, Object> params);

	EmailBuilder withRecipients(String recipients);

	EmailBuilder withSubject(String subject);

	EmailBuilder withMessage(String message);

	EmailBuilder withSender(String sender);
}
