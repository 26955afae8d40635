/*
 * Shows caller-supplied HTML in a full-screen WebView and returns the outcome to the starting
 * activity through its result code. A loading view stays visible until the first page finishes and
 * a further second has passed, and then the page and the close button are shown. The page ends the
 * screen by navigating to one of two loopback URLs, which map to RESULT_OK or RESULT_CANCELED. The
 * close button also cancels. The handler created in init is shared with the web client, so init
 * must run before any page finishes.
 */
package com.allefen.view_commons.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_external_tpv")
public class ActivityExternalTPV extends AppCompatActivity {
    @Extra
    protected String order_id;
    @Extra
    protected String html;
    @Extra
    protected String eventId;

    @ViewById
    protected WebView webView;
    @ViewById
    protected View loading;
    @ViewById
    protected View close;
    @ViewById
    protected View mainView;

    /**
     * Created in init on the UI thread, so delayed callbacks posted to it run on that thread.
     */
    private Handler handler;

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    protected void init() {

        handler = new Handler();

        // Forces the root view to the display's full pixel width and height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        mainView.setLayoutParams(layoutParams);

        webView.setWebChromeClient(new MyCustomChromeClient());

        webView.setWebViewClient(new MyCustomWebViewClient());
        // Starts every opening without cached resources or back history left from an earlier load.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // loadData with the "base64" encoding expects Base64 text, which spares the markup from
        // percent-escaping characters such as '#' or '%'. The field is overwritten, so after init
        // it no longer holds the raw markup.
        html = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        webView.loadData(html, "text/html; charset=utf-8", "base64");
    }

    /**
     * Null checks keep this harmless if it fires after the views are gone.
     */
    @UiThread
    protected void switchToWebView() {
        if (loading != null)
            loading.setVisibility(View.GONE);
        if (webView != null)
            webView.setVisibility(View.VISIBLE);
        if (close != null)
            close.setVisibility(View.VISIBLE);
    }

    @Click
    protected void closeClicked() {
        responseKo();
    }

    /**
     * Sets the result before finish so the caller receives it when this activity closes.
     */
    private void responseOk() {
        setResult(RESULT_OK);
        finish();
    }

    private void responseKo() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private class MyCustomChromeClient extends WebChromeClient {
        /**
         * Shows the alert text as a short toast and confirms it at once. Returning true tells the
         * WebView the alert is handled, so no dialog appears and page script continues.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(ActivityExternalTPV.this, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }
    }

    private class MyCustomWebViewClient extends WebViewClient {
        /**
         * Only the first finished page schedules the reveal, so later loads or redirects never
         * post it again.
         */
        private boolean firstPage = true;
        @Override
        public void onPageFinished(WebView view, String url) {
            if (firstPage) {
                handler.postDelayed(ActivityExternalTPV.this::switchToWebView, 1000);
                firstPage = false;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These loopback URLs are result signals only and are never loaded; each one finishes
            // the activity.
            if ("http://127.0.0.1/ko".equals(url)) {
                responseKo();
                return true;
            } else if ("http://127.0.0.1/ok".equals(url)) {
                responseOk();
                return true;
            } else {
                // Any other URL goes to the default handling, so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // request.getUrl exists from API 21, so both overloads share the same URL check there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
