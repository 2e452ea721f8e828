/*
 * Offers null-or-empty checks for common types plus symmetric string encryption through
 * javax.crypto with Base64-encoded ciphertext. genericEncrypt and genericDecrypt share the IV and
 * cipher transformation set by the three-argument constructor, and both return the input unchanged
 * when it is null or empty or when encryption is disabled.
 */
package com.evlerio.elffpluss.widgets;

import android.util.Base64;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonHelperUtils {

    private boolean isEncryptionEnabled = true;
    private String initVector;
    private String cipherAlgo;

    public CommonHelperUtils() {
    }

    public CommonHelperUtils(boolean isEncryptionEnabled, String cipherAlgo, String initVector) {
        this.isEncryptionEnabled = isEncryptionEnabled;
        this.cipherAlgo = cipherAlgo;
        this.initVector = initVector;
    }

    /**
     * Each overload except the Object one treats empty the same as null.
     */
    public boolean isNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public boolean isNull(String str) {
        return str == null || str.isEmpty();
    }

    public boolean isNull(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public boolean isNull(Set<?> set) {
        return set == null || set.isEmpty();
    }

    public boolean isNull(Object o) {
        return o == null;
    }

    public String genericEncrypt(String value, String prefferedLang) throws Exception {
        if (!isNull(value) && isEncryptionEnabled) {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            // The key bytes are the second argument's UTF-8 encoding; Cipher.init rejects them
            // unless their length is 16, 24 or 32 bytes.
            SecretKeySpec skeySpec = new SecretKeySpec(prefferedLang.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext is encoded with the platform default charset, matching the new String
            // in genericDecrypt; NO_WRAP keeps the output on one line, which Base64.DEFAULT
            // decoding accepts.
            value = Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.NO_WRAP);
        }
        return value;
    }

    public String genericDecrypt(String value, String prefferedLang) throws Exception {
        if (!isNull(value) && isEncryptionEnabled) {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(prefferedLang.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));

            return new String(original);
        }
        return value;
    }
}
