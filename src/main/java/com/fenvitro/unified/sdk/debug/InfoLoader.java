/*
 * Runs collectInfo on the thread DebugActivity starts, then posts to the UI thread to give the
 * list to the activity's adapter and attach it to the RecyclerView. Because attaching happens only
 * after items is set, the adapter is never queried with a null list.
 */
package com.fenvitro.unified.sdk.debug;

import com.fenvitro.unified.sdk.data.model.BaseModel;

import java.util.List;

public class InfoLoader implements Runnable {
    public final DebugActivity activity;

    public InfoLoader(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<BaseModel> items = DebugActivity.collectInfo(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InfoAdapter adapter = activity.adapter;
                adapter.items = items;
                activity.recyclerView.setAdapter(adapter);
            }
        });
    }
}
