package com.norvanex.handelion.core.security;

import java.security.SecureRandom;

import org.mindrot.jbcrypt.BCrypt;

/**
 * BCrypt; iterations is the log2 of the rounds.
 */
public class DefaultPasswordHashStrategy implements PasswordHashStrategy {

    @Override
    public String hash(final String plainPassword, final int iterations, final SecureRandom random) {
        return BCrypt.hashpw(plainPassword, BCrypt.gensalt(iterations, random != null ? random : new SecureRandom()));
    }

    @Override
    public boolean check(final String plainPassword, final String hashedPassword) {
        return BCrypt.checkpw(plainPassword, hashedPassword);
    }

}
