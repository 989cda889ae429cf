package com.norvanex.handelion.core.security;

/**
 * Two-way encryption of stored text; null stays null.
 */
public interface EncryptionStrategy {

    String encode(String plain);

    String decode(String encoded);

}
