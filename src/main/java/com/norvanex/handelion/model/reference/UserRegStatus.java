/*
 * Four registration states, with NONE first at ordinal zero.
 */
package com.norvanex.handelion.model.reference;

public enum UserRegStatus {
	NONE,
	REGISTERED,
	APPROVED,
	DECLINED
}
