/*
 * Callbacks for an encryption job: start, progress, success with the input path, or an error
 * message.
 */
package com.evlerio.elffpluss.player.thanosplayer.encryption;

public interface EncryptionCallbackListener {
    void encryptionStarted();
    void encryptionSuccess(String inputPath);
    void encryptionProgress(double progress);
    void encryptionError(String localizedMessage);
}
