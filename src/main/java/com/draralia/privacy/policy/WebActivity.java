/*
 * Shows one policy page picked by the "tag" extra, preferring a cached copy kept fresh with ETags.
 * When a network is up, a worker thread fetches and stores the policy commit id, then a
 * conditional GET either confirms the cached HTML (304), replaces it (200) or falls back to the
 * remote URL; offline, the remote URL is loaded directly. WebView calls made from worker threads
 * are posted through the main-looper handler. Back navigation, from the toolbar or the key, walks
 * the WebView history before closing.
 */
package com.draralia.privacy.policy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity {

    private WebView webView;

    private PolicyType policyType;
    private Context context;

    /**
     * Bound to the main looper so worker threads can hand WebView work back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.web_activity_layout);
        context = this;
        // The extra is a PolicyType ordinal; a missing extra gives 0, the first constant, and a
        // value outside the constants throws ArrayIndexOutOfBoundsException.
        policyType = PolicyType.values()[getIntent().getIntExtra("tag", 0)];
        setupViews();
        loadPolicy();
    }

    private void setupViews() {
        ((ImageView) findViewById(AppResources.Id.nav_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back steps through pages followed inside the WebView before leaving the
                // screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = findViewById(AppResources.Id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links keep loading inside this WebView rather than leaving the screen.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        TextView title = findViewById(AppResources.Id.title);
        title.setText(policyType.getTitle());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: it is consumed while there is WebView history and
        // otherwise passes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, so that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Online: fetch and store the commit id, then download the page conditionally. Offline, or
     * when that fails: hand the remote URL straight to the WebView.
     */
    private void loadPolicy() {
        if (isNetworkAvailable()) {
            final String url = PolicyUrls.getPolicyUrl(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a worker thread, since network I/O is not allowed on the main
                        // thread. On any failure the remote URL goes to the WebView, as offline.
                        ResponseData res = HttpUtils.request(url, null, null);
                        String commitId = res.retResp;
                        // Storing the id here also updates the value
                        // PrivacyController.checkForUpdate compares with, so a later check against
                        // the same remote id reports no update.
                        CommitIdStore.getInstance(context).saveCommitId(commitId);
                        downloadPolicy();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.i("PrivacyPolicy", String.valueOf(e.getMessage()));
                        showRemotePolicy();
                    }
                }
            }).start();
        } else {
            webView.loadUrl(policyType.getUrl(context));
        }
    }

    /**
     * Conditional GET keyed on the stored ETag. 304 keeps the cached file, 200 replaces the file
     * and the ETag, and any other code or a failure shows the remote page.
     */
    private void downloadPolicy() {
        CommitIdStore idStore = CommitIdStore.getInstance(context);
        String localEtag = idStore.getEtag(policyType);
        Log.i("PrivacyPolicy", "Local ETag : " + localEtag);
        // With no stored ETag, as on the first view, the placeholder still goes out as
        // If-None-Match, and a 304 then comes only if the server's ETag equals it.
        if (localEtag == null) {
            localEtag = "unknown";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("If-None-Match", localEtag);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = policyType.getUrl(context);
                    ResponseData res = HttpUtils.request(url, headers, null);
                    int code = res.retCode;
                    String etag = null;
                    try {
                        // A missing header or header map throws here and leaves etag null; the
                        // lookup uses the lowercase name "etag".
                        etag = res.headerFields.get("etag").get(0);
                    } catch (Throwable e) {
                    }
                    Log.i("PrivacyPolicy", "code : " + code + ",etag :" + etag);
                    // 304 means the stored ETag still matches, so the file written along with it
                    // on an earlier 200 is loaded.
                    if (code == 304) {
                        showLocalPolicy();
                    } else if (code == 200) {
                        String response = res.retResp;
                        // The file is written before the ETag is stored, so if writing throws, the
                        // ETag is not advanced and the catch shows the remote page.
                        saveToFile(response);
                        if (etag != null) {
                            CommitIdStore.getInstance(context).saveEtag(policyType, etag);
                        }
                        showLocalPolicy();
                    } else {
                        Log.i("PrivacyPolicy", "Something bad happened, code :" + code);
                        showRemotePolicy();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.i("PrivacyPolicy", "fetchFileFromNetwork Exception :" + e.getMessage());
                    showRemotePolicy();
                }
            }
        }).start();
    }

    private void showLocalPolicy() {
        // Posted because downloadPolicy calls this from a worker thread and WebView must be used
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("WebActivity", "local path is: " + policyType.getLocalPath(context));
                webView.loadUrl("file://" + policyType.getLocalPath(context));
            }
        });
    }

    /**
     * The remote page, for when the commit id or the page could not be fetched; posted to the main
     * thread like showLocalPolicy.
     */
    private void showRemotePolicy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(policyType.getUrl(context));
            }
        });
    }

    private void saveToFile(String content) throws Exception {
        // Overwrites the whole cached file; an exception propagates to downloadPolicy's catch,
        // which shows the remote page.
        PrintWriter writer = new PrintWriter(policyType.getLocalPath(context));
        writer.write(content);
        writer.close();
    }
}
