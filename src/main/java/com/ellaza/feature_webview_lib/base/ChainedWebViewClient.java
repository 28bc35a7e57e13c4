/*
 * Combines two WebViewClients into one. Page start, page finish and load-error callbacks go to
 * both, first client then second. shouldOverrideUrlLoading asks the second and falls back to the
 * first only when it returns false. Every other overridden callback, and equals, hashCode and
 * toString, go to the second alone. Because BaseWebView wraps its current client each time a new
 * one is set, the first may itself be a chain.
 */
package com.ellaza.feature_webview_lib.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ChainedWebViewClient extends WebViewClient {

    private WebViewClient firstClient = null;
    private WebViewClient secondClient = null;

    /**
     * Both clients are required: every delegated call dereferences them without a null check.
     */
    public ChainedWebViewClient(WebViewClient client1, WebViewClient client2) {
        firstClient = client1;
        secondClient = client2;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        secondClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean equals(Object o) {
        // A chain compares and hashes as its second client does.
        return secondClient.equals(o);
    }

    @Override
    public int hashCode() {
        return secondClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        secondClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        secondClient.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The first client runs before the second, so in BaseWebView the internal state updates
        // precede a caller's handler.
        firstClient.onPageFinished(view, url);
        secondClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        firstClient.onPageStarted(view, url, favicon);
        secondClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        firstClient.onReceivedError(view, errorCode, description, failingUrl);
        secondClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Auth, SSL and the other single-target callbacks reach only the second client; the first
        // client's overrides of them are not called.
        secondClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        secondClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        secondClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        secondClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        secondClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return secondClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The second client gets the first say; if it returns true the first is not asked, so a
        // caller's client that takes a URL keeps the internal command handling from seeing it.
        boolean retval = secondClient.shouldOverrideUrlLoading(view, url);
        if (!retval) {
            retval = firstClient.shouldOverrideUrlLoading(view, url);
        }
        return retval;
    }

    @Override
    public String toString() {
        return secondClient.toString();
    }

}
