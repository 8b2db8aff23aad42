/*
 * Stand-in for the bank's E2EE password library. The e2eeKey that the bank hands out for a session
 * is "sessionId:key", the key a Base64 AES key. encryptPassword encrypts the password with AES-GCM
 * under that key and returns {encPassword, e2eeReq}: the Base64 of IV and cipher text, and the
 * session ID, by which the bank finds the key again.
 */
package com.boc.gdb.api.e2ee;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordE2EE {

    public static String[] encryptPassword(String e2eeKey, String password) {
        int split = e2eeKey.indexOf(':');
        byte[] key = Base64.getDecoder().decode(e2eeKey.substring(split + 1));
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return new String[] {Base64.getEncoder().encodeToString(out), e2eeKey.substring(0, split)};
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("E2EE encryption failed", e);
        }
    }
}
