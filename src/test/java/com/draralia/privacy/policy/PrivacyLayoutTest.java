/*
 * Inflates the default privacy dialog layout in Robolectric's application and checks that each
 * view ID that AppResources exposes for the dialog resolves to a view in it, so the resource class
 * and the layout file stay in step.
 */
package com.draralia.privacy.policy;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLayoutTest {

    @Test
    public void dialogLayoutHoldsTheViewsThatAppResourcesNames() {
        View root = View.inflate(RuntimeEnvironment.getApplication(), AppResources.Layout.default_privacy_dialog_layout, null);
        assertNotNull(root.findViewById(AppResources.Id.title));
        assertNotNull(root.findViewById(AppResources.Id.description));
        assertNotNull(root.findViewById(AppResources.Id.disagree_tv));
        assertNotNull(root.findViewById(AppResources.Id.agree_tv));
    }
}
