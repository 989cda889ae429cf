/*
 * Fluent contract that applies an encryption strategy to a bean and returns the bean from build.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.core.security.EncryptionStrategy;

public interface BeanSecuredBuilder extends Builder<Object> {

	public BeanSecuredBuilder withBean(Object bean);
	public BeanSecuredBuilder withEncryptionStrategy(EncryptionStrategy strategy);
	
}
