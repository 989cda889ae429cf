/*
 * Common base for the fluent builders: build returns the assembled result.
 */
package com.norvanex.handelion.core.bl.builder;

public interface Builder<T> {
	T build();
}
