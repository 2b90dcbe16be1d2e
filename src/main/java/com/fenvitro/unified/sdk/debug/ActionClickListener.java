/*
 * Handles the action button on a debug info row, choosing by the row's name. "Mediation" opens
 * TorneRel's debug page, and "Apk KeyStore SHA1" copies the row's value to the clipboard and shows
 * a toast. Any other name does nothing. These names must match exactly the ones
 * DebugActivity.collectInfo gives its rows.
 */
package com.fenvitro.unified.sdk.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tornerel.ads.core.api.TorneRelAds;
import com.fenvitro.unified.sdk.data.model.EventRule;

public class ActionClickListener implements View.OnClickListener {
    public final InfoAdapter.InfoViewHolder holder;
    public final EventRule                  item;

    public ActionClickListener(InfoAdapter.InfoViewHolder holder, EventRule item) {
        this.holder = holder;
        this.item   = item;
    }

    @Override
    public void onClick(View v) {
        if (item.name.equals("Mediation")) {
            TorneRelAds.getDefault().showDebugPage();
        } else if (item.name.equals("Apk KeyStore SHA1")) {
            // The listener has no Context of its own, so it borrows one from the bound row's view.
            Context applicationContext = holder.itemView.getContext().getApplicationContext();
            ClipboardManager clipboardManager = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", item.value);
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(applicationContext, "Copied SHA1", Toast.LENGTH_SHORT).show();
        }
    }
}
