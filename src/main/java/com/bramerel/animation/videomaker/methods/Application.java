/*
 * Process-wide Application that exposes itself through static fields. It installs MultiDex, lazily
 * builds one Volley request queue, and starts AppHelper and the Mobile Ads SDK at startup. The
 * static accessors work only after onCreate has stored the instance.
 */
package com.bramerel.animation.videomaker.methods;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.bramerel.animation.videomaker.R;

public class Application extends android.app.Application {
    public static final String TAG = Application.class.getSimpleName();
    public static Application instance;
    public static Context appContext;
    private RequestQueue requestQueue;
    static {
        System.loadLibrary("native-lib");
    }

    public static synchronized Application getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static synchronized Context getAppContext() {
        return Application.getInstance().getApplicationContext();
    }

    /**
     * A null or empty tag falls back to the class name, so untagged requests all share one tag and
     * can be cancelled as a group.
     */
    public <T> void addToRequestQueue( Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    /**
     * MultiDex has to be installed here, before onCreate, so that classes outside the primary dex
     * can load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Created on first use and reused after that.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * instance and appContext are assigned first, so the static accessors return them from this
     * point on, including while AppHelper.init runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        AppHelper.init(this);
        MobileAds.initialize(this,   getString(R.string.AppID));
    }
}
