// Stand-in for Google Mobile Ads' VideoController (play-services-ads 17-19 API): no ad has video.
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
