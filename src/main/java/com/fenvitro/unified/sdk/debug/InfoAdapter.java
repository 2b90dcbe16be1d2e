/*
 * Renders the mixed list from collectInfo. EventKey items become title rows (view type 0), and
 * EventRule items become info rows (type 1) with a name, a value and an optional action button.
 * InfoLoader assigns items before attaching the adapter, and the constructor does not use its
 * activity argument.
 */
package com.fenvitro.unified.sdk.debug;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.data.model.BaseModel;
import com.fenvitro.unified.sdk.data.model.EventKey;
import com.fenvitro.unified.sdk.data.model.EventRule;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly by InfoLoader. It must be non-null before the adapter is attached, since
     * getItemCount and binding read it.
     */
    public List<BaseModel> items;

    public InfoAdapter(Activity activity) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 get a holder. Any other type falls through and returns null.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fenvitro_debug_recycleritem_title, parent, false));
            case 1:
                return new InfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fenvitro_debug_recycleritem_info, parent, false));
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // The view type is derived again from the same item, so the casts below match the holder
        // that onCreateViewHolder made for it.
        BaseModel item = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                EventKey eventKey = (EventKey) item;
                titleViewHolder.titleView.setText(eventKey.key);
                break;
            case 1:
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                EventRule info = (EventRule) item;
                infoViewHolder.titleView.setText(info.name);
                infoViewHolder.infoView.setText(info.value);
                // This text must match the failure label that the probes in collectInfo write. Any
                // other value, including the "" of a missing key, is shown in black.
                if ("Get version failed, do you add Sdk?".equals(info.value)) {
                    infoViewHolder.infoView.setTextColor(Color.RED);
                } else {
                    infoViewHolder.infoView.setTextColor(Color.BLACK);
                }
                // Holders are recycled, so rows without an extra hide the button explicitly. Rows
                // with an extra get a new listener bound to the current item; in collectInfo only
                // Mediation and Apk KeyStore SHA1 have one.
                if (!TextUtils.isEmpty(info.extra)) {
                    infoViewHolder.actionButton.setText(info.extra);
                    infoViewHolder.actionButton.setVisibility(View.VISIBLE);
                    infoViewHolder.actionButton.setOnClickListener(new ActionClickListener(infoViewHolder, info));
                } else {
                    infoViewHolder.actionButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // EventKey maps to 0 and EventRule to 1. Anything else gets -1.
        BaseModel baseModel = items.get(position);
        if (baseModel instanceof EventKey) {
            return 0;
        } else if (baseModel instanceof EventRule) {
            return 1;
        }
        return -1;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain textView_title, because both holder types look it up
            // by that id.
            this.titleView = itemView.findViewById(R.id.textView_title);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public Button   actionButton;

        public InfoViewHolder(View itemView) {
            super(itemView);
            this.titleView    = itemView.findViewById(R.id.textView_title);
            this.infoView     = itemView.findViewById(R.id.textView_info);
            this.actionButton = itemView.findViewById(R.id.button_action);
        }
    }
}
