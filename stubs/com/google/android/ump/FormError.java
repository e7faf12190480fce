/*
 * Stand-in for Google's User Messaging Platform (UMP): the error a privacy-options form gives
 * when none is required (the stand-in's consent-info updates do not fail).
 */
package com.google.android.ump;

public class FormError {
    public @interface ErrorCode {
        int INVALID_OPERATION = 3;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
