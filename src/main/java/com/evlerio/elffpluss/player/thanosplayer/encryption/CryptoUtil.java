package com.evlerio.elffpluss.player.thanosplayer.encryption;

/** Encryption Utilities */
final class CryptoUtil {
    private CryptoUtil() {}

    /**
     * Calculates and returns a 64-bit FNV-1a style hash for a source string, starting from zero
     * instead of the standard offset basis.
     *
     * @param source String source to be hashed
     * @return 64-bit hash for the String source, or 0 if it is null
     */
    public static long getFNV64Hash(String source) {
        if (source == null) {
            return 0;
        }
        // Starts at zero, so an empty string also returns 0, the same as null.
        long rv = 0L;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            rv ^= source.charAt(i);
            // The shifts add up to multiplying by 2^40 + 0x1B3 (1099511628211), which wraps on
            // overflow.
            rv += (rv << 1) + (rv << 4) + (rv << 5) + (rv << 7) + (rv << 8) + (rv << 40);
        }
        return rv;
    }
}
