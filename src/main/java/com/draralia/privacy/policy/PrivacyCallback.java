/*
 * Receives the user's answer when PrivacyController's agree or disagree runs.
 */
package com.draralia.privacy.policy;

public interface PrivacyCallback {
    void onDisagree();
    void onAgree();
}
