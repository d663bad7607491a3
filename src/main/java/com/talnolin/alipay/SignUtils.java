/*
 * Signs order text: decodes the base64 PKCS#8 key, signs the UTF-8 bytes with RSA over SHA-1, and
 * returns the signature as base64.
 */
package com.talnolin.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

    /** SHA1withRSA signature, in base64, of the content's UTF-8 bytes with a base64 PKCS#8 private key. */
    public static String sign(String content, String privateKey) {
        try {
            // A key that is not valid base64 makes decode throw IllegalArgumentException, which
            // the catch below does not turn into IllegalStateException.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line, where DEFAULT would insert a line break every
            // 76 characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
