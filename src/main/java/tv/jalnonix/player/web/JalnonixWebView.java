package tv.jalnonix.player.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that shows the Jalnonix web player.
 */
public class JalnonixWebView extends WebView {

    /**
     * With only this constructor, the view is built in code, not inflated from layout XML.
     */
    public JalnonixWebView(Context context) {
        super(context);
    }
}
