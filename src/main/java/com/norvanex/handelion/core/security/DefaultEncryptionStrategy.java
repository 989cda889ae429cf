/*
 * Encrypts and decrypts stored text with AES through Shiro. The key comes from configuration on
 * every call.
 */
package com.norvanex.handelion.core.security;

import com.norvanex.handelion.core.util.ConfigurationFactory;

import java.nio.charset.StandardCharsets;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.shiro.codec.Base64;
import org.apache.shiro.crypto.AesCipherService;

/**
 * AES with the key "encryption.key" (Base64) of Local.properties; the text is Base64.
 */
@ApplicationScoped
public class DefaultEncryptionStrategy implements EncryptionStrategy {

    @Inject
    private ConfigurationFactory configurationFactory;

    private final AesCipherService cipherService = new AesCipherService();

    @Override
    public String encode(String plain) {
        if (plain == null) {
            return null;
        }
        // Converting to UTF-8 here and back in decode keeps non-ASCII text intact through a round
        // trip.
        return cipherService.encrypt(plain.getBytes(StandardCharsets.UTF_8), getKey()).toBase64();
    }

    @Override
    public String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // decode only reverses strings that encode produced with the same key; other input makes
        // Shiro throw.
        return new String(cipherService.decrypt(Base64.decode(encoded), getKey()).getBytes(), StandardCharsets.UTF_8);
    }

    private byte[] getKey() {
        // The decoded key must be 16, 24 or 32 bytes long, the key sizes AES accepts.
        return Base64.decode(configurationFactory.getLocalConfigValue("encryption.key"));
    }
}
