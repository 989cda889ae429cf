/*
 * Decodes in place every Encrypted-annotated field of a bean with the supplied strategy, then
 * returns that same bean. Both withBean and withEncryptionStrategy must be called before build.
 * The state is held in fields, so one instance serves one bean at a time.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.core.security.Encrypted;
import com.norvanex.handelion.core.security.EncryptionStrategy;

import java.lang.reflect.Field;
import java.util.List;

import javax.inject.Named;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

@Named("decrypted")
public class DecryptedBeanSecuredBuilder implements BeanSecuredBuilder {

	private Object bean;
	private EncryptionStrategy strategy;
	
	
	@Override
	public Object build() {
		// FieldUtils also collects inherited fields, so annotated fields declared in superclasses
		// are decoded too.
		List<Field> encryptedFields = FieldUtils.getFieldsListWithAnnotation(bean.getClass(), Encrypted.class);
		for(Field field : encryptedFields){
			try {
				// Values pass through BeanUtils as strings, so the bean needs a public getter and
				// setter for each annotated field.
				BeanUtils.setProperty(bean, field.getName(), strategy.decode(BeanUtils.getProperty(bean, field.getName())));
			} catch (Exception e) {
				// A field that cannot be decoded fails the build instead of leaving its stored
				// value in the bean.
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return bean;
	}

	@Override
	public BeanSecuredBuilder withBean(Object bean) {
		this.bean = bean;
		return this;
	}

	@Override
	public BeanSecuredBuilder withEncryptionStrategy(EncryptionStrategy strategy) {
		this.strategy = strategy;
		return this;
	}

}
