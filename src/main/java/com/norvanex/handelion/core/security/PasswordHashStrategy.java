/*
 * Hashes a plain password using a round count and a random source, and checks a plain password
 * against a stored hash.
 */
package com.norvanex.handelion.core.security;

import java.security.SecureRandom;

public interface PasswordHashStrategy {
	
	public String hash(final String plainPassword, final int logRounds, final SecureRandom random);

	public boolean check(final String plainPassword, final String hashedPassword);

}
