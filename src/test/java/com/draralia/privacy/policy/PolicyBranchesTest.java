/*
 * Opens WebActivity for the user agreement under different server answers and checks the outcome.
 * For each answer it checks which URL the WebView loaded, the server's request log, the stored
 * page file and the stored ETag. Each test starts with a fresh server and a fresh CommitIdStore.
 */
package com.draralia.privacy.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.example.policies.PolicyServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** WebActivity's branches: 200 vs 304 by ETag, a 200 without ETag, another code, a failed commit id, offline. */
@RunWith(RobolectricTestRunner.class)
public class PolicyBranchesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PolicyType policy = PolicyType.USER_AGREEMENT;
    /**
     * This is the file URL the WebView loads when the page is shown from local storage.
     */
    private final String local = "file://" + policy.getLocalPath(app);

    @Before
    public void setUp() throws Exception {
        // A fresh server and store keep one test's stored commit id and ETag from leaking into the
        // next.
        PolicyHost.start();
    }

    private ShadowWebView open() {
        // The "tag" extra carries the policy's ordinal, which tells WebActivity which page to
        // show.
        Intent intent = new Intent(app, WebActivity.class).putExtra("tag", policy.ordinal());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(AppResources.Id.webview));
    }

    private ShadowWebView openAndShowLocal() throws Exception {
        ShadowWebView web = open();
        // This waits until the local file is actually loaded, so the download path has finished.
        PolicyHost.await(() -> local.equals(web.getLastLoadedUrl()));
        return web;
    }

    private String stored() throws Exception {
        return new String(Files.readAllBytes(new File(policy.getLocalPath(app)).toPath()), "UTF-8");
    }

    @Test
    public void pageIsDownloadedAgainOnlyWhenItsEtagNoLongerMatches() throws Exception {
        // First open: the commit id is fetched (200) and the page is downloaded (200), storing
        // ETag "c1". Second open: the page request answers 304, so the file is kept. After the
        // commit id changes to "c2", the page is downloaded again and both the file and the ETag
        // move to c2.
        openAndShowLocal();
        openAndShowLocal();
        PolicyServer.commitId = "c2";
        openAndShowLocal();
        assertEquals(List.of("COMMIT_ID 200", "user_agreement.html 200", "COMMIT_ID 200", "user_agreement.html 304",
                "COMMIT_ID 200", "user_agreement.html 200"), PolicyServer.log);
        assertEquals("<p>user_agreement.html c2</p>", stored());
        assertEquals("\"c2\"", CommitIdStore.getInstance(app).getEtag(policy));
    }

    @Test
    public void pageWithoutEtagIsShownAndAnotherCodeShowsTheRemotePage() throws Exception {
        // Without an ETag header, the page is still saved and shown locally, and no ETag is
        // stored.
        PolicyServer.sendEtag = false;
        openAndShowLocal();
        assertNull(CommitIdStore.getInstance(app).getEtag(policy));
        PolicyServer.commitId = "c2";
        // A 404 for the page makes the activity load the remote URL. The file saved earlier keeps
        // its c1 content.
        PolicyServer.codes.put("user_agreement.html", 404);
        ShadowWebView web = open();
        PolicyHost.await(() -> policy.getUrl(app).equals(web.getLastLoadedUrl()));
        assertEquals("<p>user_agreement.html c1</p>", stored());
    }

    @Test
    public void aFailedCommitIdRequestLoadsTheRemotePage() throws Exception {
        // With the commit id answering 500, the page is never requested, as the log holding only
        // that request shows. The remote URL is shown instead.
        PolicyServer.codes.put("COMMIT_ID", 500);
        ShadowWebView web = open();
        PolicyHost.await(() -> policy.getUrl(app).equals(web.getLastLoadedUrl()));
        assertEquals(List.of("COMMIT_ID 500"), PolicyServer.log);
    }

    @Test
    public void offlineLoadsTheRemotePage() {
        // A null active network means offline. The remote URL is loaded straight away without any
        // await, nothing is downloaded, and the server gets no requests.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(policy.getUrl(app), open().getLastLoadedUrl());
        assertEquals("https://cache.policies.example/privacy-policy/com.fenvitro.unified.sdk/user_agreement.html", policy.getUrl(app));
        assertFalse(new File(policy.getLocalPath(app)).exists());
        assertEquals(List.of(), PolicyServer.log);
    }
}
