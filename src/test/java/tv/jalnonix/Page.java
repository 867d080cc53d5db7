package tv.jalnonix;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tv.jalnonix.player.JalnonixPlayerView;

/**
 * Plays the web player page's part in tests: sends jockey events to the bridge and records every
 * URL the view loads into the WebView. Tests use it with {@code @Config(shadows = Page.class)}.
 */
@Implements(WebView.class)
public class Page extends ShadowWebView {

    /**
     * Every URL in load order, including the javascript: URLs the view uses to reach the page.
     */
    private final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    public static WebView webViewOf(JalnonixPlayerView playerView) {
        // The base_webview container holds the WebView as its first child.
        return (WebView) ((ViewGroup) playerView.findViewById(R.id.base_webview)).getChildAt(0);
    }

    public static Page of(JalnonixPlayerView playerView) {
        return Shadow.extract(webViewOf(playerView));
    }

    /**
     * Sends one page event to the bridge and runs what the view posts; true when the bridge kept
     * the WebView from loading the jockey URL.
     */
    public static boolean send(JalnonixPlayerView playerView, int id, String type, String payloadJson) {
        WebView webView = webViewOf(playerView);
        // payloadJson is inserted raw and type is not escaped, so both must already form valid
        // JSON.
        String json = String.format("{\"id\":%d,\"type\":\"%s\",\"payload\":%s}", id, type, payloadJson);
        // URLEncoder turns spaces into "+" while a real "+" becomes "%2B". Turning "+" into "%20"
        // therefore keeps spaces as spaces when the URI is decoded.
        String url = "jockey://event/" + id + "?"
                + URLEncoder.encode(json, StandardCharsets.UTF_8).replace("+", "%20");
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Runs what the bridge posted to the main looper, so acknowledgements and listeners have
        // run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The javascript: URLs loaded so far, percent-decoded as the WebView runs them. */
    public List<String> received() {
        List<String> scripts = new ArrayList<>();
        for (String url : loaded) {
            if (url.startsWith("javascript:")) {
                // Decoded so that assertions compare plain script text. Example: "%25" turns back
                // into "%".
                scripts.add(Uri.decode(url));
            }
        }
        return scripts;
    }

    /** The names of the events the view triggered in the page, in order. */
    public List<String> events() {
        List<String> names = new ArrayList<>();
        for (String script : received()) {
            if (script.startsWith("javascript:Jockey.trigger(\"")) {
                // The name is the text between the opening quote and the first "\",".
                names.add(script.substring("javascript:Jockey.trigger(\"".length(), script.indexOf("\",")));
            }
        }
        return names;
    }

    /** The data of the last named event the page received, or null. */
    public JsonObject lastEvent(String name) {
        // Keeps overwriting, so the last matching script wins; it stays null when none matched.
        JsonObject found = null;
        for (String script : received()) {
            if (script.startsWith("javascript:Jockey.trigger(\"" + name + "\",")) {
                // For javascript:Jockey.trigger("jalnonix:ready", 0, {}); afterCount is "0, {});".
                // Dropping "0, " and the trailing ");" leaves "{}" to parse.
                String afterCount = script.substring(script.indexOf(", ", script.indexOf("\",")) + 2);
                found = JsonParser.parseString(afterCount.substring(afterCount.indexOf(", ") + 2, afterCount.length() - 2))
                        .getAsJsonObject();
            }
        }
        return found;
    }
}
