/*
 * Derives a PBKDF2-HMAC-SHA1 key from a password to store, and re-derives it to check one. hash
 * draws a fresh 16-byte salt on each call, so one password gives a different string each time.
 * matches reads the salt back from the stored string and compares the two keys with
 * MessageDigest.isEqual.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

// The shared database keeps no password, only a salted PBKDF2 hash of it: "salt:hash", both in Base64.
public class PasswordHash {
    public static String hash(String password)
    {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt,Base64.NO_WRAP)+":"+Base64.encodeToString(pbkdf2(password,salt),Base64.NO_WRAP);
    }

    public static boolean matches(String password,String stored)
    {
        String[] parts = stored.split(":");
        byte[] salt = Base64.decode(parts[0],Base64.NO_WRAP);
        return MessageDigest.isEqual(Base64.decode(parts[1],Base64.NO_WRAP),pbkdf2(password,salt));
    }

    private static byte[] pbkdf2(String password,byte[] salt)
    {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 10,000 rounds and a 256-bit key give 32 bytes, which are 44 Base64 characters after
            // the colon; the 16-byte salt gives the 24 before it.
            return factory.generateSecret(new PBEKeySpec(password.toCharArray(),salt,10000,256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
