// Stand-in for the mediation SDK's dislike callback of an express ad.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);
}
