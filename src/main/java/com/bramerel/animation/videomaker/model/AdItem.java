/*
 * Serializable holder for one native ad's title, call to action, icon URL, body and store text,
 * kept alongside the loaded UnifiedNativeAd object. Values are set field by field through setters
 * with no checks or defaults, so any field that is not set stays null.
 */
package com.bramerel.animation.videomaker.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class AdItem implements Serializable {
    private String title;
    private String callToAction;
    private String iconUrl;
    private String body;
    private UnifiedNativeAd nativeAd;
    private String store;


    public String getTitle() {
        return title;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getStore() {
        return store;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
