package com.tornerel.ads.mediation.networkconfig;

import android.app.Activity;

import com.bytedance.msdk.api.TTDislikeCallback;

/**
 * Supplied by the app: the activity that shows the dislike choice and the callback that receives it,
 * asked for each time an express feed ad's view is made.
 */
public interface MobrainGetDislikeCallback {
    Activity getActivity();

    TTDislikeCallback getDislikeCallback();
}
