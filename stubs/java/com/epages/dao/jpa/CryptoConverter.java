/*
 * Stand-in for the plug-in platform's CryptoConverter, which is not part of this project.
 */
package com.epages.dao.jpa;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Encrypts a column with AES-GCM under a key taken from the setting {@value #KEY_SETTING}; the
 * column holds the Base64 of IV and ciphertext. A stored value that is not such ciphertext, such
 * as one written before encryption, reads back unchanged.
 */
@Converter
public class CryptoConverter implements AttributeConverter<String, String> {

    public static final String KEY_SETTING = "oauth1.crypto.key";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;

    public CryptoConverter() {
        final String setting = System.getProperty(KEY_SETTING);
        if (setting == null || setting.isEmpty()) {
            throw new IllegalStateException("the encryption key is not set: -D" + KEY_SETTING + "=...");
        }
        try {
            key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(setting.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String convertToDatabaseColumn(String plain) {
        if (plain == null) {
            return null;
        }
        final byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            final byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String convertToEntityAttribute(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            final byte[] data = Base64.getDecoder().decode(stored);
            if (data.length <= IV_LENGTH) {
                return stored;
            }
            return new String(cipher(Cipher.DECRYPT_MODE, data).doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return stored;
        }
    }

    /** The IV is read from the first bytes of {@code iv}. */
    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new GCMParameterSpec(TAG_BITS, iv, 0, IV_LENGTH));
        return cipher;
    }

}
