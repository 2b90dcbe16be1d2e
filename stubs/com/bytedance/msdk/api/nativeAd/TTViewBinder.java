// Stand-in for the mediation SDK's binding of a self-rendered ad's views by id.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
    public int layoutId, titleId, descriptionTextId, callToActionId, sourceId, logoLayoutId;
    public int mediaViewId, mainImageId, iconImageId;

    public static class Builder {
        private final TTViewBinder b = new TTViewBinder();

        public Builder(int layoutId) { b.layoutId = layoutId; }
        public Builder titleId(int id) { b.titleId = id; return this; }
        public Builder decriptionTextId(int id) { b.descriptionTextId = id; return this; }
        public Builder callToActionId(int id) { b.callToActionId = id; return this; }
        public Builder sourceId(int id) { b.sourceId = id; return this; }
        public Builder logoLayoutId(int id) { b.logoLayoutId = id; return this; }
        public Builder mediaViewIdId(int id) { b.mediaViewId = id; return this; }
        public Builder mainImageId(int id) { b.mainImageId = id; return this; }
        public Builder iconImageId(int id) { b.iconImageId = id; return this; }
        public TTViewBinder build() { return b; }
    }
}
