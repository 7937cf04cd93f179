/*
 * Runs the launch screen: it asks a server for configuration, shows either an update prompt or the
 * normal splash, then registers the device and moves on to StartActivity. onCreate calls startup,
 * which sends the config request only when a network is available and always registers a receiver
 * for referral broadcasts. handleConfigResponse picks the layout from the returned flag and either
 * calls registerDevice at once or waits for the skip button. handleRegisterResponse decrypts the
 * reply, stores the token and opens StartActivity a second later. The referrer field is shared
 * between the receiver and registerDevice's request parameters.
 */
package com.bramerel.animation.videomaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.Application;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.preference.PowerPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Stays "NA" until a referral broadcast arrives; registerDevice adds the refer parameter only
     * when it differs from "NA".
     */
    private String referrer = "NA";
    /**
     * Overwritten with the value stored under fcmTokenKey each time the registration parameters
     * are built.
     */
    private String userId = "NA";
    @BindView(R.id.layoutUpdate)
    LinearLayout layoutUpdate;
    @BindView(R.id.layoutCommon)
    LinearLayout layoutCommon;
    @BindView(R.id.updateTitle)
    TextView updateTitle;
    @BindView(R.id.updateDesc)
    TextView updateDesc;
    @BindView(R.id.btnSkip)
    AppCompatTextView btnSkip;
    @BindView(R.id.btnUpdate)
    AppCompatTextView btnUpdate;

    /**
     * Skip button handler: it hides the update prompt, shows the normal splash and goes on to
     * registration, the same path the NORMAL flag takes.
     */
    private void showCommonLayout(View v) {
        layoutUpdate.setVisibility(View.GONE);
        layoutCommon.setVisibility(View.VISIBLE);
        registerDevice();
    }


    private void onRegisterError(VolleyError error) {
        AppHelper.logError("Error: ", "Error: " + error.getMessage());
        // Only TimeoutError and NoConnectionError get the "Time Out" toast. Any other error is just
        // logged, and the splash stays where it is.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If no app can open the link, the exception is printed and the update prompt stays on screen.
     */
    private void openUrl(String link, View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is encrypted and goes through DecryptEncrypt.decryptString before JSON parsing.
     * Only success true with a token moves on; success false, a missing key, or a decrypt or parse
     * failure leaves the splash showing with nothing more scheduled.
     */
    private void handleRegisterResponse(String url, String encryptedResponse) {
        try {
            String response = DecryptEncrypt.decryptString(encryptedResponse);
            AppHelper.logDebug(url, "_Response" + response);
            JSONObject jsonObj = new JSONObject(response);
            boolean success = jsonObj.getBoolean("success");
            if (success) {
                String token = jsonObj.getString(Constants.tokenKey);
                PowerPreference.getDefaultFile().putString(Constants.tokenKey, token);
                // StartActivity opens 1000 ms after the token is saved.
                new Handler().postDelayed(this::openStartActivity, 1000);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handled like onRegisterError: only timeouts and lost connections get a toast.
     */
    private void onConfigError(VolleyError error) {
        AppHelper.logError("Error: ", "Error: " + error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the registration reply, this one is parsed as plain JSON. All eight fields are read
     * before any view changes, so one missing key or wrong type throws, is printed, and leaves the
     * layout untouched.
     */
    private void handleConfigResponse(String url, String response) {
        AppHelper.logDebug(url, "_Response" + response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            boolean success = jsonObj.getBoolean("success");
            String flag, title, description, link, btnUpdateText, btnSkipText;
            int version;
            boolean isMoreApps;
            if (success) {
                flag = jsonObj.getString(Constants.flagKey);
                title = jsonObj.getString(Constants.titleKey);
                description = jsonObj.getString(Constants.descriptionKey);
                link = jsonObj.getString(Constants.linkKey);
                btnUpdateText = jsonObj.getString(Constants.buttonNameKey);
                btnSkipText = jsonObj.getString(Constants.buttonSkipKey);
                version = jsonObj.getInt(Constants.versionKey);
                isMoreApps = jsonObj.getBoolean(Constants.isMoreAppKey);

                // Saved to the default preference file, where other code can read it by the same
                // key.
                PowerPreference.getDefaultFile().putBoolean(Constants.isMoreAppKey, isMoreApps);

                // An empty title or description leaves that view as the layout set it; a non-empty
                // one is made visible and filled.
                if (!title.equals("")) {
                    updateTitle.setVisibility(View.VISIBLE);
                    updateTitle.setText(title);
                }

                if (!description.equals("")) {
                    updateDesc.setVisibility(View.VISIBLE);
                    updateDesc.setText(description);
                }

                if (!btnUpdateText.equals(""))
                    btnUpdate.setText(btnUpdateText);
                if (!btnSkipText.equals(""))
                    btnSkip.setText(btnSkipText);

                // NORMAL registers at once, MOVE shows the update prompt without registering, and
                // SKIP and FORCE depend on version; any other flag changes no layout and registers
                // nothing.
                if (flag.equalsIgnoreCase("NORMAL")) {
                    layoutUpdate.setVisibility(View.GONE);
                    layoutCommon.setVisibility(View.VISIBLE);
                    registerDevice();
                } else if (flag.equalsIgnoreCase("MOVE")) {
                    layoutCommon.setVisibility(View.GONE);
                    layoutUpdate.setVisibility(View.VISIBLE);
                } else if (flag.equalsIgnoreCase("SKIP") || flag.equalsIgnoreCase("FORCE")) {
                    // Only a version above 1 shows the prompt. Version 2 with SKIP also shows
                    // btnSkip, and version 2 with FORCE leaves btnSkip's visibility as the layout
                    // had it. Version 1 or lower goes to the normal splash and registration.
                    if (1 < version) {
                        layoutCommon.setVisibility(View.GONE);
                        layoutUpdate.setVisibility(View.VISIBLE);
                        if (flag.equalsIgnoreCase("SKIP"))
                            btnSkip.setVisibility(View.VISIBLE);
                    } else {
                        layoutUpdate.setVisibility(View.GONE);
                        layoutCommon.setVisibility(View.VISIBLE);
                        registerDevice();
                    }
                }
                // Both listeners are attached whatever the flag, so the buttons work whenever the
                // update layout is visible.
                btnUpdate.setOnClickListener(v -> openUrl(link, v));
                btnSkip.setOnClickListener(this::showCommonLayout);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the latest "referral" extra in referrer; it is sent only if it arrives before
     * registerDevice's parameters are built.
     */
    BroadcastReceiver referralReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            referrer = extras.getString("referral");
        }
    };

    private void startup() {
        if (AppHelper.isNetworkAvailable(this)) {
            fetchConfig();
        }
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(referralReceiver, new IntentFilter("referral"), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(referralReceiver, new IntentFilter("referral"));
    }

    /**
     * POSTs to the version endpoint with no body parameters; the reply goes to
     * handleConfigResponse and failures go to onConfigError.
     */
    private void fetchConfig() {
        String url = Constants.baseUrl + Constants.versionEndpoint;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, response ->
                handleConfigResponse(url, response)
                , this::onConfigError);
        // 20 s initial timeout, at most one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // Both requests go into the app-wide queue under the same "string_req" tag.
        Application.getInstance().addToRequestQueue(strReq, "string_req");
    }

    private void registerDevice() {
        String url = Constants.baseUrl + Constants.createEndpoint;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, response ->
                handleRegisterResponse(url, response)
                , this::onRegisterError) {
            // Volley calls getParams when it builds the request body, so referrer and the stored
            // token are read at send time, not when registerDevice runs.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                userId = PowerPreference.getDefaultFile().getString(Constants.fcmTokenKey);
                // The device id and the referrer are passed through DecryptEncrypt.encrypt before
                // sending; the token goes as stored.
                params.put(Constants.deviceKey, DecryptEncrypt.encrypt(AppHelper.getDeviceId(SplashActivity.this)));
                params.put(Constants.fcmTokenKey, userId);
                if (!referrer.equals("NA"))
                    params.put(Constants.referKey, DecryptEncrypt.encrypt(referrer));
                AppHelper.logDebug(url, "" + params);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        Application.getInstance().addToRequestQueue(strReq, "string_req");
    }

    private void openStartActivity() {
        startActivity(new Intent(this, StartActivity.class));
        // finish removes the splash from the back stack, so back from StartActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        startup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // referralReceiver is assigned when the activity is constructed, and startup registers it
        // on every onCreate, so this unregisters that one registration.
        if (referralReceiver != null)
            unregisterReceiver(referralReceiver);
    }

}
