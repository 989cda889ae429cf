/*
 * Hashes and verifies passwords with jBCrypt.
 */
package com.norvanex.handelion.core.security;

import java.security.SecureRandom;

import org.mindrot.jbcrypt.BCrypt;

/**
 * BCrypt; logRounds is the log2 of the rounds.
 */
public class DefaultPasswordHashStrategy implements PasswordHashStrategy {

    @Override
    public String hash(final String plainPassword, final int logRounds, final SecureRandom random) {
        // A null random falls back to a fresh SecureRandom. The salt and cost are stored inside
        // the returned hash, so check reads them from hashedPassword.
        return BCrypt.hashpw(plainPassword, BCrypt.gensalt(logRounds, random != null ? random : new SecureRandom()));
    }

    @Override
    public boolean check(final String plainPassword, final String hashedPassword) {
        return BCrypt.checkpw(plainPassword, hashedPassword);
    }

}
