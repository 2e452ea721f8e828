/*
 * Builds the short app codes that the SMS Retriever API matches against incoming messages: for
 * each signing certificate of the running package, it hashes the package name and certificate and
 * keeps a fixed-length prefix. getAppSignatures gathers the package data and collects the codes,
 * and hash turns one package and certificate pair into one code. The helper wraps a Context, so it
 * needs a live Context before getPackageName and getPackageManager are called.
 */
package com.elteren.verifyotp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is a helper class to generate your message hash to be included in your compose sms message.
 * Without the correct hash, Android SMS Retriever API will not trigger your receiver.
 */
public class AppSignatureHelper extends ContextWrapper {
    public static final String TAG = AppSignatureHelper.class.getSimpleName();
    private static final String HASH_TYPE = "SHA-256";
    /**
     * 9 bytes Base64-encode to exactly 12 characters with no padding (9 / 3 * 4 = 12), and
     * NUM_BASE64_CHAR then keeps the first 11 of them.
     */
    public static final int NUM_HASHED_BYTES = 9;
    public static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();

        try {
            // Get all package signatures for the current package
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // With GET_SIGNATURES the returned PackageInfo carries one Signature per signing
            // certificate, and the loop below makes one code for each.
            Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;


            // For each signature create a compatible hash
            for (Signature signature : signatures) {
                // toCharsString gives the hex text of the certificate bytes, and that text is what
                // gets hashed.
                String hash = hash(packageName, signature.toCharsString());
                // A null result means SHA-256 was unavailable, and that certificate is left out of
                // the list.
                if (hash != null) {
                    appCodes.add(String.format("%s", hash));
                }
            }

            System.out.println("signature ::::"+appCodes);
            // Toast.show needs a thread with a Looper, so this method has to run on such a thread,
            // usually the main one.
            Toast.makeText(getApplicationContext(), appCodes.toString(), Toast.LENGTH_LONG).show();
        } catch (PackageManager.NameNotFoundException e) {

        }

        // If the package lookup fails, the list comes back empty.
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        // The hashed input is the package name, one space, then the certificate hex string.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();
            // Only the first 9 of the 32 digest bytes are kept.
            hashSignature = Arrays.copyOfRange(hashSignature, 0, AppSignatureHelper.NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // This cuts the 12-character encoding down to 11.
            base64Hash = base64Hash.substring(0, AppSignatureHelper.NUM_BASE64_CHAR);
            Log.v(TAG +"sms_sample_test", String.format("pkg: %s -- hash: %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException core) {
        }
        // Reached only when no SHA-256 provider exists.
        return null;
    }

}
