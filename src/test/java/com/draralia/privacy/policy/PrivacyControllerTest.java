/*
 * Exercises PrivacyController the way a host Activity uses it. The tests cover showing the consent
 * dialog, the disagree and agree buttons, each policy link opening WebActivity with local storage
 * and back navigation, and checkForUpdate's answers. Each test starts from a fresh server and
 * store, then builds a controller whose callbacks record their names.
 */
package com.draralia.privacy.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.policies.PolicyServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The consent dialog and policy pages as a host app runs them: an Activity builds the controller
 * and shows the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyControllerTest {

    /**
     * Callbacks append here in the order they fire, so the order itself can be asserted.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity host;
    private PrivacyController controller;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        PolicyHost.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new PrivacyController.Builder(host).setCallback(new PrivacyCallback() {
            @Override
            public void onDisagree() {
                calls.add("disagree");
            }

            @Override
            public void onAgree() {
                calls.add("agree");
            }
        }).build();
    }

    private String commitId() {
        return CommitIdStore.getInstance(host).getCommitId();
    }

    /** Shows the dialog and waits for the first commit id to be stored. */
    private Spanned show() throws Exception {
        // Showing the dialog starts a background commit id fetch. The wait ends once "c1" is
        // stored.
        controller.show();
        dialog = ShadowDialog.getLatestDialog();
        PolicyHost.await(() -> "c1".equals(commitId()));
        // The description is returned as Spanned so tests can find its clickable link spans.
        return (Spanned) ((TextView) dialog.findViewById(AppResources.Id.description)).getText();
    }

    @Test
    public void showDisplaysTheConsentAndStoresTheFirstCommitId() throws Exception {
        Spanned text = show();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("用户协议和隐私政策", ((TextView) dialog.findViewById(AppResources.Id.title)).getText().toString());
        assertTrue(text.toString().startsWith("欢迎使用FenviTro Sample！FenviTro Sample非常重视"));
        // This joins the text under each ClickableSpan in span order, so the two linked titles
        // must appear in this order.
        StringBuilder links = new StringBuilder();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.append(text, text.getSpanStart(link), text.getSpanEnd(link));
        }
        assertEquals("《用户协议》《隐私政策》", links.toString());
        // Showing the dialog fetches only the commit id. No policy page is requested until a link
        // is clicked.
        assertEquals(List.of("COMMIT_ID 200"), PolicyServer.log);
    }

    @Test
    public void disagreeToastsAndKeepsTheDialogAgreeDismissesIt() throws Exception {
        show();
        // Disagree shows a toast and calls onDisagree, but the dialog stays. Only agree dismisses
        // it.
        dialog.findViewById(AppResources.Id.disagree_tv).performClick();
        assertEquals("您需要阅读并同意后才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(AppResources.Id.agree_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("disagree", "agree"), calls);
    }

    @Test
    public void eachLinkOpensItsPolicyPageStoredLocallyAndBackWalksThenCloses() throws Exception {
        Spanned text = show();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (PolicyType policy : new PolicyType[] {PolicyType.USER_AGREEMENT, PolicyType.PRIVACY_POLICY}) {
            // links[ordinal] assumes the spans appear in PolicyType order, with USER_AGREEMENT
            // first.
            links[policy.ordinal()].onClick(dialog.findViewById(AppResources.Id.description));
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(policy.getTitle(), ((TextView) page.findViewById(AppResources.Id.title)).getText().toString());
            ShadowWebView web = shadowOf((WebView) page.findViewById(AppResources.Id.webview));
            String local = policy.getLocalPath(page);
            PolicyHost.await(() -> ("file://" + local).equals(web.getLastLoadedUrl()));
            // The stored file holds exactly what the server sent for that file name at commit c1.
            assertEquals("<p>" + Paths.get(local).getFileName() + " c1</p>", new String(Files.readAllBytes(Paths.get(local)), "UTF-8"));
            assertEquals("\"c1\"", CommitIdStore.getInstance(page).getEtag(policy));
            // With two history entries, the first back returns to the local page and leaves the
            // activity open. The second back has no history left and finishes it.
            web.pushEntryToHistory("file://" + local);
            web.pushEntryToHistory("https://cache.policies.example/next.html");
            page.findViewById(AppResources.Id.nav_back).performClick();
            assertEquals("file://" + local, ((WebView) page.findViewById(AppResources.Id.webview)).getUrl());
            assertFalse(page.isFinishing());
            page.findViewById(AppResources.Id.nav_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void checkForUpdateIsTrueOnlyWhenTheStoredIdChanged() throws Exception {
        // The trace runs like this. With nothing stored, the first call stores c1 and answers
        // false. The same id answers false. A new id "c2" answers true and is stored. A 500
        // answers false and keeps c2.
        List<Boolean> answers = new ArrayList<>();
        PrivacyController.ResultListener listener = answers::add;
        controller.checkForUpdate(listener);
        PolicyHost.await(() -> answers.size() == 1);
        controller.checkForUpdate(listener);
        PolicyHost.await(() -> answers.size() == 2);
        PolicyServer.commitId = "c2";
        controller.checkForUpdate(listener);
        PolicyHost.await(() -> answers.size() == 3);
        PolicyServer.codes.put("COMMIT_ID", 500);
        controller.checkForUpdate(listener);
        PolicyHost.await(() -> answers.size() == 4);
        assertEquals(List.of(false, false, true, false), answers);
        assertEquals("c2", commitId());
    }
}
