/*
 * Shows the consent dialog, relays the user's answer to a PrivacyCallback, and tracks the remote
 * policy commit id through CommitIdStore. show makes the dialog non-cancelable, displays it and,
 * when no id is stored yet, records the remote id in the background so later checkForUpdate calls
 * have a baseline. checkForUpdate fetches the id again off the main thread and reports through a
 * ResultListener on the main looper. PrivacyDialog's buttons call back into agree and disagree.
 */
package com.draralia.privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class PrivacyController {

    private final Context context;
    private Dialog dialog;

    private final PrivacyCallback callback;

    /**
     * A null externalDialog makes the controller create its own PrivacyDialog, handing itself over
     * so the buttons reach agree and disagree.
     */
    PrivacyController(Context context, PrivacyCallback callback, Dialog externalDialog, boolean showServiceAgreement) {
        this.context = context;
        if (externalDialog != null) {
            dialog = externalDialog;
        } else {
            dialog = new PrivacyDialog(this.context, this, showServiceAgreement);
        }
        this.callback = callback;
    }

    public void show() {
        // Set before showing so back presses and outside taps cannot close the dialog; in this
        // class only agree dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        fetchFirstCommitId();
    }

    private void fetchFirstCommitId() {
        CommitIdStore idStore = CommitIdStore.getInstance(context);
        String localCommitId = idStore.getCommitId();
        final String url = PolicyUrls.getPolicyUrl(context);
        // An existing id is left alone; the background save only seeds an empty store, and any
        // failure is printed and leaves the store empty.
        if (TextUtils.isEmpty(localCommitId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseData res = HttpUtils.request(url, null, null);
                        String id = res.retResp;
                        CommitIdStore idStore = CommitIdStore.getInstance(context);
                        idStore.saveCommitId(id);
                        Log.i("PrivacyPolicy", "First time fetch id :" + id);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void checkForUpdate(final ResultListener listener) {
        final String url = PolicyUrls.getPolicyUrl(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseData res = HttpUtils.request(url, null, null);
                    String id = res.retResp;
                    CommitIdStore idStore = CommitIdStore.getInstance(context);
                    String localId = idStore.getCommitId();
                    Log.i("PrivacyPolicy", "hasUpdate netId:" + id + ",localId:" + localId);
                    // A null body makes id.equals throw, which the catch below reports as no
                    // update.
                    if (id.equals(localId)) {
                        //无更新
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false);
                            }
                        });
                    } else {
                        idStore.saveCommitId(id);
                        // A changed id counts as an update only when one was stored before: stored
                        // abc and remote def reports true, while an empty store and remote def
                        // saves def and reports false.
                        final boolean result = !TextUtils.isEmpty(localId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(result);
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(false);
                        }
                    });
                }
            }
        }).start();
    }

    public interface ResultListener {
        void onResult(boolean hasUpdate);
    }

    @SuppressWarnings("all")
    public static class Builder {

        private Dialog dialog;
        private PrivacyCallback callback;
        private final Context context;
        private boolean showServiceAgreement = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(PrivacyCallback callback) {
            this.callback = callback;
            return this;
        }

        public PrivacyController build() {
            return new PrivacyController(this.context, this.callback, dialog, showServiceAgreement);
        }
    }

    void agree() {
        if (callback != null) {
            callback.onAgree();
        }
        dialog.dismiss();
    }

    /**
     * The dialog is not dismissed here, so it stays up for another choice after the toast.
     */
    void disagree() {
        if (callback != null) {
            callback.onDisagree();
        }
        Toast.makeText(context, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
    }
}
