/*
 * Acts as the WebView client that carries messages both ways between the native app and the page.
 * A navigation with a jockey scheme is parsed from its URL query into a JalnonixBridgePayload; for
 * the event host it is handed to the listener and acknowledged by running Jockey.triggerCallback
 * with the message id, and URLs starting with jockey: are kept from loading. Outgoing messages go
 * through send, which serializes data to JSON and runs Jockey.trigger with a counter id. The page
 * start, finish and error callbacks log and update the loading and redirect flags.
 */
package tv.jalnonix.player.bridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URISyntaxException;

import tv.jalnonix.JalnonixLogger;

public class JalnonixBridge extends WebViewClient {

    private final static String JAVASCRIPT_EVENT = "javascript:Jockey.triggerCallback(\"%d\")";
    /**
     * The event name goes between quotes without escaping, so it must not contain a double quote;
     * the third argument is raw JSON and so becomes a JavaScript object literal.
     */
    private final static String JAVASCRIPT_SEND = "javascript:Jockey.trigger(\"%s\", %d, %s);";
    private static final String LOG_TAG = "JalnonixBridge";
    private boolean redirect;
    private boolean loadingFinished;
    private JalnonixBridgeListener listener;

    /**
     * Id for the next outgoing message; it starts at 0 and rises by one after each send that gets
     * as far as queueing.
     */
    private int messageCount = 0;

    public JalnonixBridge(JalnonixBridgeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A jockey URL is handled here and never loaded; other URLs are left to the superclass.
        handleUrl(view, url);
        return url.startsWith("jockey:") || super.shouldOverrideUrlLoading(view, url);
    }


    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Delegates so that API 24 and later requests take the same path as the string overload.
        return this.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Always returns null; a URL that fails to parse only prints a stack trace, though the caller
     * still blocks it if it starts with jockey:.
     */
    private WebResourceResponse handleUrl(WebView view, String urlAsString) {
        try {
            URI uri = new URI(urlAsString);
            if (this.isJockeyScheme(uri)) {
                this.processUri(view, uri);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared on every start so that onPageFinished decides again for the new page.
        loadingFinished = false;
        JalnonixLogger.ZLog_Debug("bridge", "url page started" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // While redirect is set, a finish is not counted; the else branch clears the flag so the
        // next finish counts.
        if (!redirect) {
            loadingFinished = true;
            JalnonixLogger.ZLog_Debug("bridge", "url page finished" + url);
        }

        if (loadingFinished && !redirect) {
            // Page loading is finished here
        } else {
            redirect = false;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        JalnonixLogger.ZLog_Error("bridge", "url page error" + description + "- " + failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Converts the API 23 error object and reuses the older overload, so both log the same
        // way.
        this.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        // Logging is gated at API 21, where getReasonPhrase and WebResourceRequest.getUrl exist;
        // super still runs at every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JalnonixLogger.ZLog_Error("bridge", "url http error" + errorResponse.getReasonPhrase() + "-" + request.getUrl());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    private boolean isJockeyScheme(URI uri) {
        return uri.getScheme().equals("jockey") && !uri.getQuery().equals("");
    }

    private void processUri(WebView myView, URI uri) {
        // One leading slash is stripped before splitting, so /a/b gives the segments a and b.
        String uriPath = uri.getPath().replaceAll("^\\/", "");
        String[] segments = uriPath.split("/");

        String host = uri.getHost();
        // Any query that mentions the streams init event is dropped before parsing, so it is
        // neither passed to the listener nor acknowledged.
        if(uri.getQuery().contains("jalnonix:channels:streams:init")){
            return;
        }
        Gson gson = new Gson();
        // java.net.URI getQuery returns the percent-decoded query, which is parsed as a whole into
        // the payload.
        JalnonixBridgePayload message = gson.fromJson(uri.getQuery(), JalnonixBridgePayload.class);
        JalnonixLogger.ZLog_Debug("bridge", "Message from html-app - " + message.toString());

        if (segments.length > 0) {
            // Only the event host is dispatched; messages with other hosts are parsed and logged
            // but otherwise ignored.
            if (host.equals("event")) {
                // Handle Jockey Event
                this.triggerEvent(myView, message);
            }
        }
    }

    // Sending event, receiving message from HTML APP
    private void triggerEvent(WebView webView, JalnonixBridgePayload payload) {
        // The id the page sent is echoed back through Jockey.triggerCallback after the listener
        // returns.
        int messageId = payload.id;
        JalnonixLogger.ZLog_Debug("bridge", "Jalnonix Bridge Trigger Event id:" + messageId);
        // The listener runs synchronously on the thread that delivered the navigation, before the
        // acknowledgement is queued on the WebView.
        this.listener.onBridgeEventReceived(payload);
        // Executing on main thread

        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl(String.format(JAVASCRIPT_EVENT, messageId));
            }
        });
    }


    public void send(String event, WebView webView, Object data) {
        // With HTML escaping disabled, characters such as <, > and = stay literal instead of
        // becoming Unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Null data sends an empty object rather than the JSON null.
        String json = "{}";
        if (data != null) {
            json = gson.toJson(data);
        }
        JalnonixLogger.ZLog_Debug("bridge", "Jalnonix Bridge Send: " + json);
        try {
            // The WebView percent-decodes a javascript: URL before running it, so each % is escaped.
            String urlString = String.format(JAVASCRIPT_SEND, event, this.messageCount, json.replace("%", "%25"));

            // Example: sending event poll with a map holding a = 50% while messageCount is 3
            // queues Jockey.trigger("poll", 3, {"a":"50%25"}), which the WebView decodes back to
            // 50%.
            webView.post(new Runnable() {
                public void run() {
                    webView.loadUrl(urlString);
                }
            });

            // Incremented on the caller's thread after the post; the runnable already holds its
            // formatted URL, so later increments do not change it, and a send that throws leaves
            // the count unchanged.
            this.messageCount += 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
