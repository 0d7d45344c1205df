/*
 * Detects the end of sign-in by examining each URL as the WebView starts to load it, not by
 * reading page content. returnUpn does both the check and, on a match, the finish. Back navigation
 * steps through the WebView's history before it leaves the activity.
 */
package com.evravan.appContainer.instance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.util.Utility;

/**
 * Shows the instance's SSO page (extra "SSOUrl"). When the page goes on to a URL carrying a "upn"
 * query parameter, the sign-in is done: the upn goes back under "upn" with result code 12345.
 */
public class SSOWebLoginActivity extends AppCompatActivity {

    private static final String TAG = SSOWebLoginActivity.class.getSimpleName();
    /**
     * Returned instead of RESULT_OK, so the caller has to compare the result code against 12345.
     */
    public static final int SSO_LOGIN_RESULT_CODE = 12345;
    private WebView mWebView;

    /**
     * Silences the lint warning about the JavaScript setting below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_web_login);
        try {
            Utility.setActionBarOptions(getSupportActionBar(), getString(R.string.host_title_sso_login), true);
            mWebView = findViewById(R.id.sso_web_view);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Normal page-start handling runs only when no upn is found. On a match, the
                    // activity has already been finished.
                    if (!returnUpn(url)) {
                        super.onPageStarted(view, url, favicon);
                    }
                }
            });
            mWebView.loadUrl(getIntent().getStringExtra("SSOUrl"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private boolean returnUpn(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs have no query part, and Uri.getQueryParameter throws on them, so those URIs
        // count as no upn. For a URL ending "?upn=jo%40corp", the decoded value is "jo@corp".
        String upn = uri.isHierarchical() ? uri.getQueryParameter("upn") : null;
        // A "upn" parameter with an empty value also counts as not signed in.
        if (TextUtils.isEmpty(upn)) {
            return false;
        }
        // Stops loading so the redirect target is not shown before the activity closes.
        mWebView.stopLoading();
        Intent data = new Intent();
        data.putExtra("upn", upn);
        setResult(SSO_LOGIN_RESULT_CODE, data);
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, so it also moves back through the web history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // mWebView is still null if setup failed before findViewById.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
