/*
 * Masks password text by wrapping the source in a sequence whose every character reads as an
 * asterisk.
 */
package com.evlerio.elffpluss.widgets;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
    public CharSequence getTransformation(CharSequence source, View mView) {
        return new PasswordCharSequence(source);
    }

    private static class PasswordCharSequence implements CharSequence {
        /**
         * Held by reference, so length follows later edits to a mutable source.
         */
        private CharSequence mSource;

        PasswordCharSequence(CharSequence source) {
            this.mSource = source;
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return this.mSource.length();
        }

        /**
         * Delegates to the source, so the sequence it returns is not masked.
         */
        public CharSequence subSequence(int start, int end) {
            return this.mSource.subSequence(start, end);
        }
    }
}
