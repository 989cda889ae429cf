/*
 * Assembles an Email either from literal fields or from a FreeMarker template. Without a template,
 * the message is taken as HTML and its plain text is derived by stripping the tags with Jsoup.
 * With a template, the message, plain message and subject are each rendered against the template
 * parameters and replace the literal values. Recipients and sender always come from their setters.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.entity.EmailTemplate;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.jsoup.Jsoup;

public class DefaultEmailBuilder implements EmailBuilder {

	private String recipients;
	private String subject;
	private String message;
	private String sender;
	private EmailTemplate template;
	private Map<String, Object> params;

	/**
	 * Keeps only the visible text of the HTML, and null stays null. For example, "<p>Hi
	 * <b>Ann</b></p>" gives "Hi Ann".
	 */
	public static String html2text(String html) {
		if (html != null) {
			return Jsoup.parse(html).text();
		} else {
			return null;
		}
	}

	@Override
	public Email build() {
		Email email = new Email();
		email.setRecipients(recipients);
		email.setSubject(subject);
		email.setMessage(message);
		email.setPlainMessage(DefaultEmailBuilder.html2text(message));
		email.setSender(sender);
		if (template != null) {
			try {

				Template ftMessage = new Template("message", new StringReader(
						template.getMessage()), new Configuration());
				// A missing plain template is set to an empty string on the caller's template
				// object itself, so it can be parsed without failing.
				if (template.getPlainMessage() == null) {
					template.setPlainMessage("");
				}
				Template ftPlain = new Template("plainMessage",
						new StringReader(template.getPlainMessage()),
						new Configuration());
				Template ftSubject = new Template("subject", new StringReader(
						template.getSubject()), new Configuration());
				Writer outMessage = new StringWriter();
				ftMessage.process(params, outMessage);
				Writer plain = new StringWriter();
				ftPlain.process(params, plain);
				email.setMessage(outMessage.toString());
				// An empty rendered plain message, as from a blank plain template, falls back to
				// the rendered HTML with its tags stripped.
				if (plain.toString().isEmpty()) {
					email.setPlainMessage(DefaultEmailBuilder.html2text(outMessage.toString()));
				} else {
					email.setPlainMessage(plain.toString());
				}
				Writer outSubject = new StringWriter();
				ftSubject.process(params, outSubject);
				email.setSubject(outSubject.toString());
			} catch (Exception e) {
				// Any template parse or render failure aborts the whole build rather than
				// returning a half-filled email.
				throw new IllegalStateException("email builder failure", e);
			}
		}

		return email;
	}

	@Override
	public EmailBuilder withTemplate(EmailTemplate template) {
		this.template = template;
		return this;
	}

	@Override
	public EmailBuilder withTemplateParams(Map<String, Object> params) {
		this.params = params;
		return this;
	}

	@Override
	public EmailBuilder withRecipients(String recipients) {
		this.recipients = recipients;
		return this;
	}

	@Override
	public EmailBuilder withSubject(String subject) {
		this.subject = subject;
		return this;
	}

	@Override
	public EmailBuilder withMessage(String message) {
		this.message = message;
		return this;
	}

	@Override
	public EmailBuilder withSender(String sender) {
		this.sender = sender;
		return this;
	}

}
