// Stand-in for the mediation SDK's error: its code and message, and the third-party network's.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    /** An error with no separate third-party detail (the third-party fields repeat code and message). */
    public AdError(int code, String message) {
        this(code, message, code, message);
    }

    public AdError(int code, String message, int thirdSdkErrorCode, String thirdSdkErrorMessage) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorCode = thirdSdkErrorCode;
        this.thirdSdkErrorMessage = thirdSdkErrorMessage;
    }
}
