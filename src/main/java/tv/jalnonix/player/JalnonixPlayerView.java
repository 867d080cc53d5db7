/*
 * Embeds a web-page player in a FrameLayout next to a native video layer and an image layer,
 * driven by events that the page sends. Construction inflates the layout, throws a
 * RuntimeException unless the app manifest requests INTERNET, and installs a JalnonixBridge as the
 * web view's client. setConfig must be called before start or loadVideoUrl, which read the config
 * without a null check, and release ends the view's usable life. Page events arrive in
 * onBridgeEventReceived, are posted to the view's Handler, turned into a method name and invoked
 * by reflection on every registered JalnonixPlayerListener, starting with this view. Outgoing
 * events pass through sendBridgeEvent, which drops them until the page's first ready event sets
 * isWebViewReady.
 */
package tv.jalnonix.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.jalnonix.R;
import tv.jalnonix.JalnonixAuthentication;
import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixUtils;
import tv.jalnonix.model.quiz.QuizPayload;
import tv.jalnonix.player.bridge.JalnonixBridge;
import tv.jalnonix.player.bridge.JalnonixBridgeListener;
import tv.jalnonix.player.bridge.JalnonixBridgePayload;
import tv.jalnonix.player.video.JalnonixVideoListener;
import tv.jalnonix.player.video.JalnonixVideoView;
import tv.jalnonix.player.web.JalnonixWebView;

/**
 * Player view hosting the Jalnonix web view together with native video and image layers.
 */


public class JalnonixPlayerView extends FrameLayout implements JalnonixBridgeListener, JalnonixPlayerListener, JalnonixVideoListener {

    /**
     * Tag used by the rotation, size and visibility log lines; other log lines use short topic
     * names such as "player" or "video".
     */
    static final String LOG_TAG = "JalnonixPlayer";

    private TextView feedbackView;
    /**
     * Created in setup on the constructing thread's looper and used to post bridge events. release
     * sets it to null, after which incoming bridge events are ignored.
     */
    private Handler handler;
    /**
     * Set by pause and stop and cleared by resume, so resume only reactivates the page after one
     * of them has run.
     */
    private boolean isPaused;
    private ProgressBar progressBar;
    /**
     * Kept in a field so that release can remove the same instance from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Points at the same player as videoPlayerView once loadVideoUrl has run; mute, pause, resume,
     * show, hide and start act through this field.
     */
    private JalnonixVideoView videoView;
    private FrameLayout baseVideoView;
    /**
     * The player currently attached to baseVideoView. loadVideoUrl stops, unregisters and cleans
     * it up before replacing it.
     */
    private JalnonixVideoView videoPlayerView;
    /**
     * Holds each listener at most once because registration removes before adding. release sets it
     * to null, so register and unregister calls after release throw a NullPointerException.
     */
    private ArrayList<JalnonixVideoListener> videoListeners = new ArrayList<>();
    private ViewGroup.LayoutParams baseVideoViewLayoutParams;

    private final Context mContext;
    private JalnonixBridge jalnonixBridge;
    /**
     * Receives every bridge event in list order. setup adds this view first so that its own
     * handlers run before those of outside listeners; release sets the list to null.
     */
    private ArrayList<JalnonixPlayerListener> jalnonixPlayerListeners = new ArrayList<>();

    // WEBVIEW
    private JalnonixWebView webView;
    private FrameLayout webViewLayout;
    private ImageView imageView;
    private ScrollView scrollView;
    private boolean badWifi;
    private boolean imagePresent;
    private int initialHeight;
    private int initialWidth;
    /**
     * Becomes true on the first onJalnonixPlayerReady. Until then sendBridgeEvent discards
     * messages and setAuthentication only stores its argument.
     */
    private boolean isWebViewReady;
    private String videoUrl;
    private boolean videoPresent;
    private boolean videoReady;

    private JalnonixAuthentication authentication;
    private JalnonixPlayerConfig config;
    /**
     * Kept after sending so that each later authentication success sends the code again.
     */
    private String quizRedeemCode;
    /**
     * Set by quiz init and quiz start and cleared by an incorrect answer; the quiz handlers
     * vibrate only while it is true.
     */
    private boolean quizIntheRunning;
    /**
     * Replaced on each media event that has a view map; getAspectRatio falls back to 16:9, so the
     * field never becomes null through that path.
     */
    private String aspectRatio = RATIO_16_9;
    private String imageUrl;

    private static final String RATIO_16_9 = "16:9";
    private static final String RATIO_4_3 = "4:3";

    /**
     * Checked against the manifest's requested permissions in setup; any entry missing from the
     * manifest stops construction with an exception.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET
    };
    private boolean toggle;

    /**
     * All three constructors follow the same pattern: keep the context, initialise the logger,
     * then run setup, which can throw if the manifest lacks a permission in PERMISSIONS.
     */
    public JalnonixPlayerView(@NonNull Context context) {
        super(context);
        mContext = context;
        JalnonixLogger.getInstance(mContext);
        JalnonixLogger.ZLog_Debug("player", "context1 init called");
        setup();
    }

    public JalnonixPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        JalnonixLogger.getInstance(mContext);
        JalnonixLogger.ZLog_Debug("player", "context2 init called");
        setup();
    }

    public JalnonixPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        JalnonixLogger.getInstance(mContext);
        JalnonixLogger.ZLog_Debug("player", "context3 init called");
        setup();
    }

    public void setConfig(JalnonixPlayerConfig config) {
        this.config = config;
    }

    /**
     * Despite its name, this also moves the whole view. The keyboard counts as shown when the root
     * height minus the bottom of the visible frame minus the action bar height exceeds 128 dp.
     * Example at density 2.0: the threshold is 256 px; root height 1920, visible bottom 1100 and
     * action bar 112 give 708, so the view shifts up by 708 px.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        Display display = rootView.getDisplay();

        // The display is null while the view is detached; the method then returns false without
        // resetting the Y offset.
        if (display == null) {
            return false;
        }

        Point displaySize = new Point();
        display.getSize(displaySize);

        // The view's own context carries the theme, so a context not backed by an Activity works too.
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        int heightDiff = rootView.getRootView().getHeight() - r.bottom - actionBarSize;
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();

        boolean isShown = heightDiff > softKeyboardHeight * metrics.density;
        if (isShown) {
            // The negative Y offset lifts the player by the keyboard's estimated height, and the
            // manual layout pass right after it keeps the children sized to this view.
            setY(-heightDiff);
            manuallyLayoutChildren();
        } else {
            setY(0);
        }

        JalnonixLogger.ZLog_Debug("keyboard", "isKeyboardShown ? " + isShown + ", heightDiff:" + heightDiff
                + ", density:" + metrics.density + "root view height:" + rootView.getHeight() + ", rect:" + r
                + ", displaySize:" + displaySize);
        return isShown;
    }

    /**
     * Unwraps nested ContextWrapper layers until an Activity appears. It returns null when the
     * chain ends at a context that is not an Activity, for example the application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private void setup() {
        Activity activity = getActivity();
        if (activity != null) {
            // Makes the window pan instead of resizing when the soft keyboard opens;
            // isKeyboardShown then adds its own Y offset on top of that.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        JalnonixLogger.getInstance(getContext());
        JalnonixLogger.ZLog_Debug("player", "setup");
        checkPermissions();
        handler = new Handler();
        // With attachToRoot set to true, inflate returns the root it attached to, so view is this
        // player view, and view.getRootView() below is the window's root view.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_jalnonix, this, true);
        progressBar = findViewById(R.id.progress);

        scrollView = view.findViewById(R.id.scrollview);
        imageView = view.findViewById(R.id.base_imageview);
        baseVideoView = view.findViewById(R.id.base_videoview);
        webViewLayout = view.findViewById(R.id.base_webview);
        jalnonixPlayerListeners.add(this);// listen to own events to handle things locally
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass in the tree, so the keyboard check and any Y
                // shift are reapplied whenever layout changes.
                isKeyboardShown(view.getRootView());
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        initScrollView();
        setupVideoView();
        setupWebView();

    }

    // trying to hack the real layout on top of the native layout
    void setupLayoutHack() {
        // The callback posts itself again on every frame, so after one call it forces a manual
        // layout and a global-layout dispatch each frame; release does not cancel it.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                manuallyLayoutChildren();
                getViewTreeObserver().dispatchOnGlobalLayout();
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    /**
     * Gives each direct child exactly this view's measured size and places it at the top-left
     * corner, so margins and gravity on these direct children do not apply.
     */
    void manuallyLayoutChildren() {
        // manually layout children
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * Checks that the manifest requests each permission, not that the user has granted it, and
     * throws on the first missing one.
     */
    private void checkPermissions() {
        for (String permission : PERMISSIONS) {
            if (!hasPermission(permission)) {
                throw new RuntimeException(
                        String.format("JalnonixComponent requires permissions %s", permission));
            }
        }
    }

    /**
     * Any failure while reading the package info, including a lookup error, is printed and treated
     * as a missing permission, which makes checkPermissions throw.
     */
    private boolean hasPermission(String permission) {
        try {
            PackageInfo info = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initScrollView() {
        JalnonixLogger.ZLog_Debug("player", "initScrollView");
        if (scrollView != null) {
            // Tells the window that this scroll view should not be shrunk to make room for the
            // soft keyboard.
            scrollView.setScrollContainer(false);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupVideoView() {
        JalnonixLogger.ZLog_Debug("player", "setupVideoView");

        if (getContext() != null) {
            // Keeps the container's inflated layout params.
            baseVideoViewLayoutParams = baseVideoView.getLayoutParams();
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        JalnonixLogger.ZLog_Debug("player", "layout changed: " + l + "x" + t + "-" + r + "x" + b);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Replaces any current player. The old one is stopped, unregistered and cleaned up before the
     * container is emptied, so it stops calling this view. config must already be set, since
     * videoViewFor is called on it directly.
     */
    public void loadVideoUrl(final String videoUrl, String aspectRatio, Boolean loop) {
        JalnonixLogger.ZLog_Debug("player", "loadVideoUrl: " + videoUrl);
        if (videoPlayerView != null) {
            JalnonixLogger.ZLog_Debug("player", "videoview exists, need to stop previous one");
            videoPlayerView.stop();
            videoPlayerView.unregisterVideoListener(this);
            videoPlayerView.cleanup();
        }
        if (baseVideoView != null) {
            baseVideoView.removeAllViews();
        }

        // The config decides which player class handles the URL; a null result means the URL is
        // not supported.
        videoPlayerView = config.videoViewFor(videoUrl);
        JalnonixLogger.ZLog_Debug("video", "baseVideoView" + baseVideoView.getWidth() + "x" + baseVideoView.getHeight());
        if (videoPlayerView != null) {
            // The new player is sized to the container's current pixel size, which is 0x0 if the
            // container has not been laid out yet; manuallyLayoutChildren below forces a measure
            // and layout pass afterwards.
            LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(
                    baseVideoView.getWidth(), baseVideoView.getHeight());
            videoPlayerView.setLayoutParams(videoLayoutParams);

            JalnonixLogger.ZLog_Debug("video", "adding videoview to baseVideoView");
            baseVideoView.addView(videoPlayerView);

            videoPlayerView.registerVideoListener(this);
            // Aliasing the new player here makes mute, pause and the other controls act on it from
            // now on.
            videoView = videoPlayerView;

            // The config, aspect ratio, URL and loop flag are set before start so that the player
            // begins with all of them in place.
            videoPlayerView.playerConfig = config;
            videoPlayerView.setAspectRatio(aspectRatio);
            videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
            videoPlayerView.setVideoUrl(videoUrl);
            videoPlayerView.setLoopFlag(loop);
            videoPlayerView.start();
            manuallyLayoutChildren();
        } else {
            JalnonixLogger.ZLog_Debug("video", "no videoView from config");
            // Reports the unsupported media to the page; like every sendBridgeEvent call, it is
            // dropped if the page is not ready yet.
            sendBridgeEvent("jalnonix:media:unsupported", null);

        }
    }

    public void registerVideoListener(JalnonixVideoListener videoListener) {
        // Removing before adding keeps one entry per listener and moves a re-registered listener
        // to the end.
        videoListeners.remove(videoListener);
        videoListeners.add(videoListener);
    }

    public void unregisterVideoListener(JalnonixVideoListener vc) {
        videoListeners.remove(vc);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView() {
        webView = new JalnonixWebView(getContext());
        JalnonixLogger.ZLog_Debug("player", "setupWebView");
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        jalnonixBridge = new JalnonixBridge(this);
        webView.setWebViewClient(jalnonixBridge);


        // The safe browsing setting exists only from API 26, so older versions skip it.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(false);

        webView.setBackgroundColor(Color.TRANSPARENT);

        JalnonixLogger.ZLog_Debug("player", "setupWebView adding View");
        webViewLayout.addView(webView);
        JalnonixLogger.ZLog_Debug("player", "setupWebView done");
    }

    @SuppressLint("NewApi")
    private void loadImageUrl(final String imageUrl, String aspectRatio) {
        float videoRatio;
        float width, height;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getHeight();
            height = getWidth();
        } else {
            width = getWidth();
            height = getHeight();
        }


        // Copies the current params into margin params with zero margins, then into FrameLayout
        // params, which drops any earlier top margin from the portrait 16:9 case.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
        params.setMargins(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
        imageView.setLayoutParams(layoutParams);

        if (aspectRatio.equals(RATIO_16_9)) {
            videoRatio = (float) 16 / 9;
            Picasso.with(getContext().getApplicationContext()).load(Uri.parse(imageUrl)).into(imageView);
        } else {
            // aspectRatio=="9:16"
            videoRatio = (float) 9 / 16;
            Picasso.with(getContext().getApplicationContext()).load(Uri.parse(imageUrl)).into(imageView);
        }
        handleImageViewDuringRotation();
        manuallyLayoutChildren();

        JalnonixLogger.ZLog_Debug("player", "loadImageUrl : " + imageUrl + " aspectRatio:" + aspectRatio);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "configuration orientation changed");
        super.onConfigurationChanged(newConfig);
        handleImageViewDuringRotation();

    }

    /**
     * Sizes the image from the full physical display (real metrics include the system bars) and
     * the stored aspectRatio. A ratio that matches neither case, such as 4:3, leaves the params
     * unchanged. Any exception, such as missing layout params, is printed and ignored.
     */
    private void handleImageViewDuringRotation() {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "handle rotation: " + aspectRatio);


        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);

        int actualWidth = realMetrics.widthPixels;
        int actualHeight = realMetrics.heightPixels;

        try {
            int orientation = getResources().getConfiguration().orientation;

            switch (aspectRatio) {
                case RATIO_16_9:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video landscape");
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = actualWidth;
                        // Example: a real width of 1080 gives a height of 1080 * 9 / 16 = 607
                        // after integer division. The image is then pushed down by a 100 dp top
                        // margin.
                        layoutParams.height = actualWidth * 9 / 16;
                        imageView.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams params =
                                new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                        params.setMargins(0, convertDpToPx(100), 0, 0);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(params);
                        imageView.setLayoutParams(layoutParams2);

                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video landscape: " + getWidth() + "x" + getHeight());
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = actualWidth;
                        // Here the division happens first. Example: a width of 2340 gives 2340 /
                        // 16 = 146, then 146 * 9 = 1314, not the 1316 that multiplying first would
                        // give.
                        layoutParams.height = actualWidth / 16 * 9;
                        imageView.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams params =
                                new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                        params.setMargins(0, 0, 0, 0);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(params);
                        imageView.setLayoutParams(layoutParams2);

                        // Replaces the params just built with fresh ones of the same size, so the
                        // zero margins from the lines above do not carry over.
                        centerVideoHorizontally(layoutParams.width, layoutParams.height, imageView);

                    }
                    break;
                case "9:16":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video portrait");
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = actualWidth;
                        // Example: a width of 1080 gives 1080 * 16 / 9 = 1920. This case keeps
                        // whatever margins the params already have.
                        layoutParams.height = actualWidth * 16 / 9;
                        imageView.setLayoutParams(layoutParams);

                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video portrait");
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Uses the screen height as the limit. Example: a height of 1080 gives
                        // 1080 * 9 / 16 = 607 as the width, and the image is centred horizontally.
                        layoutParams.width = actualHeight * 9 / 16;
                        layoutParams.height = actualHeight;
                        imageView.setLayoutParams(layoutParams);
                        centerVideoHorizontally(layoutParams.width, layoutParams.height, imageView);


                    }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds new params with only a size and a gravity, so any margins previously set on the
     * target are discarded.
     */
    private void centerVideoHorizontally(int width, int height, View targetView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        targetView.setLayoutParams(layoutParams);
    }


    /**
     * Uses the system density rather than this view's resources. Example: 100 dp at density 2.75
     * gives (int) 275.0 = 275 px.
     */
    private int convertDpToPx(float x) {
        return ((int) (x * Resources.getSystem().getDisplayMetrics().density));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "size change : old:" + oldw + "X" + oldh + " new:" + w + "x" + h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "visibility change" + (visibility == VISIBLE ? "visible" : "non-visibile"));
        super.onVisibilityChanged(changedView, visibility);

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void start() {
        if (config != null) {
            JalnonixLogger.setChannelId(config.channelId);
            JalnonixLogger.setTargetId(config.targetId);
            JalnonixLogger.ZLog_Info("player", String.format("player init requested %s - targetId:%s - channelId:%s",
                    JalnonixUtils.logVersion(), config.targetId, config.channelId));
        }
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT && config.debugEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (config.debugEnabled){
            JalnonixLogger.setLogLevel(JalnonixLogger.LOG_LEVEL_DEBUG);
        }
        String content = webView.getSettings().getUserAgentString();
        // The marker keeps a repeated start from appending the suffix twice. Example suffix: "
        // JalnonixPlayer/<version> (android ; a,b)" for providers a and b; with no providers, the
        // list after the semicolon is empty.
        if (!content.contains("JalnonixPlayer")) {
            StringBuilder builder = new StringBuilder();
            for (String provider : config.getVideoProviders()) {
                builder.append(provider).append(",");
            }
            // Removes the trailing comma that the loop appends after the last provider.
            final String providers = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            content = String.format("%s JalnonixPlayer/%s (android ; %s)", content, JalnonixUtils.getJalnonixVersion(), providers);
            JalnonixLogger.ZLog_Debug("player", "userAgent : " + content);
            webView.getSettings().setUserAgentString(content);
        }
        JalnonixLogger.ZLog_Debug("player", "start");
        try {
            // The extra header is passed only with this initial page load. A malformed endpoint is
            // logged, and start continues without loading a page.
            if (config.getPlayerEndpointUrl().toString() != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-JALNONIX-NATIVE", "true");
                JalnonixLogger.ZLog_Debug("player", "start loadUrl Webview " + config.getPlayerEndpointUrl().toString());
                webView.loadUrl(config.getPlayerEndpointUrl().toString(), headers);
            }
        } catch (MalformedURLException m) {
            JalnonixLogger.ZLog_Error("player", m.toString());
            m.printStackTrace();
        }

        // videoView is non-null only after an earlier loadVideoUrl, so a fresh player only starts
        // its video once a media event arrives.
        if (videoView != null) {
            videoView.start();
        }
        // Tells every listener, including this view, to show the loader; onJalnonixMediaInit hides
        // it again.
        startLoader();
        JalnonixLogger.ZLog_Debug("player", "start done");
    }

    /**
     * Like the other video controls below, this does nothing until loadVideoUrl has created a
     * player.
     */
    public void mute() {
        JalnonixLogger.ZLog_Debug("player", "mute");
        if (videoView != null) {
            videoView.mute();
        }
    }

    public void unmute() {
        JalnonixLogger.ZLog_Debug("player", "unmute");
        if (videoView != null) {
            videoView.unmute();
        }
    }

    public void videoPause() {
        JalnonixLogger.ZLog_Debug("player", "videoPause");
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void videoResume() {
        JalnonixLogger.ZLog_Debug("player", "videoResume");
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void videoHide() {
        if (videoView != null) {
            // Both the view visibility and the player's own hide are applied; videoShow reverses
            // both in the same order.
            videoView.setVisibility(View.INVISIBLE);
            videoView.hide();
        }
    }

    public void videoShow() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.show();
        }
    }

    public void videoStop() {
        JalnonixLogger.ZLog_Debug("player", "videoStop");
        if (videoView != null) {
            videoView.stop();
        }
    }

    public void videoStart() {
        JalnonixLogger.ZLog_Debug("player", "videoStart");
        if (videoView != null) {
            videoView.start();
        }
    }


    // -------------- START JALNONIX BRIDGE LISTENERS ----------------------

    @RequiresApi(api = VERSION_CODES.KITKAT)
    public void executeJavascriptCommands(String javascript, ValueCallback<String> callback) {
        // Requires API 19. The callback receives the script result from the web view; after
        // release, webView is null and this throws.
        webView.evaluateJavascript(javascript, callback);
    }

    // register widgets listeners
    public void registerJalnonixPlayerListener(JalnonixPlayerListener listener) {
        JalnonixLogger.ZLog_Debug("player", "registerJalnonixPlayerListener");

        // Removing before adding prevents duplicate delivery and moves a re-registered listener
        // behind this view and the others.
        jalnonixPlayerListeners.remove(listener);
        jalnonixPlayerListeners.add(listener);

    }

    public void unregisterJalnonixPlayerListener(JalnonixPlayerListener listener) {
        JalnonixLogger.ZLog_Debug("player", "unregisterJalnonixPlayerListener");
        jalnonixPlayerListeners.remove(listener);

    }
    // ----------------------------------------------------
    //  LIFECYCLE

    public void resume() {
        JalnonixLogger.ZLog_Debug("player", "resume");
        // Only takes effect after pause or stop. It resumes the web view, shows the spinner and
        // tells the page that the app is active. It does not restart the video that pause stopped.
        if (isPaused) {
            isPaused = false;
            if (webView != null) {
                webView.onResume();
            }
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
            sendBridgeEvent("jalnonix:app:activate", null);
        }
    }

    public void pause() {
        JalnonixLogger.ZLog_Debug("player", "pause");
        // The video is stopped rather than paused, and resume does not restart it.
        isPaused = true;
        if (webView != null) {
            webView.onPause();
        }
        if (videoView != null) {
            videoView.stop();
        }
    }
    public void stop() {
        // Has the same effect as pause: it marks the view as paused, pauses the web view and stops
        // the video.
        isPaused = true;
        JalnonixLogger.ZLog_Debug("player", "stop");
        if (webView != null) {
            webView.onPause();
        }
        if (videoView != null) {
            videoView.stop();
        }
    }

    public void release() {
        JalnonixLogger.ZLog_Debug("player", "release");
        // Drops pending bridge runnables so that none run against the views torn down below. The
        // null handler then makes onBridgeEventReceived ignore later events.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);

        videoListeners = null;
        // videoView and videoPlayerView usually hold the same player, so it can be stopped once
        // through each field. Only the second block unregisters and cleans it up.
        if (videoView != null) {
            JalnonixLogger.ZLog_Debug("player", "release stop videoView");
            videoView.stop();
            videoView = null;
        }
        if (baseVideoView!= null){
            JalnonixLogger.ZLog_Debug("player", "release removingAllView of baseVideoView");
            baseVideoView.removeAllViews();
        }
        if (videoPlayerView != null) {
            videoPlayerView.stop();
            videoPlayerView.unregisterVideoListener(this);
            videoPlayerView.cleanup();
            videoPlayerView = null;
        }
        // From here on, anything that walks the listener list, such as start, stopLoader or a
        // dispatch, throws, so the view cannot be restarted after release.
        jalnonixPlayerListeners = null;

        // The web view is detached from its container before it is paused, cleared and destroyed.
        if (webViewLayout != null){
            JalnonixLogger.ZLog_Debug("player", "release removingAllViews of webViewLayout");
            webViewLayout.removeAllViews();
        }
        if (webView != null) {
            JalnonixLogger.ZLog_Debug("player", "release removingAllViews of webView");
            webView.onPause();
            webView.removeAllViews();
            JalnonixLogger.ZLog_Debug("player", "release clear Form Data");
            webView.clearFormData();
            JalnonixLogger.ZLog_Debug("player", "release removing Callbacks of webView");
            webView.removeCallbacks(null);
            JalnonixLogger.ZLog_Debug("player", "release pausing Timers of webView");
            JalnonixLogger.ZLog_Debug("player", "release destroying webView");
            webView.destroy();
            webView = null;
        }
        JalnonixLogger.ZLog_Debug("player", "release done");
        removeCallbacks(null);
    }


    /**
     * Moves handling onto the handler's looper. Events are ignored after release, when the handler
     * is null, and null payloads are skipped.
     */
    @Override
    public void onBridgeEventReceived(final JalnonixBridgePayload bridgePayload) {
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (bridgePayload != null) {
                                JalnonixLogger.ZLog_Debug("bridge",
                                        String.format("Jalnonix Bridge event :%s %s%n", bridgePayload.type, bridgePayload.toString()));
                                handleBridgePayload(bridgePayload);
                            }
                        }
                    }
            );
        }

    }

    private void handleBridgePayload(JalnonixBridgePayload bridgePayload) {
        // dispatch the event to the listener method named after its type, e.g. "jalnonix:media:init" -> onJalnonixMediaInit
        String method = convertTypeToMethod(bridgePayload.type);
        JalnonixLogger.ZLog_Debug("player", "methodName:" + method);
        // Each listener is tried separately: a missing method or an exception thrown inside a
        // listener is printed, and the remaining listeners still receive the event. Listeners must
        // not register or unregister inside a callback, because the list is iterated directly.
        for (JalnonixPlayerListener listener : jalnonixPlayerListeners) {

            try {
                // Resolves the handler by name on the JalnonixPlayerListener interface, so a
                // listener only receives events whose derived name matches a declared one-argument
                // method taking LinkedTreeMap. An unknown type only prints a stack trace for each
                // listener and is otherwise dropped.
                Method m = JalnonixPlayerListener.class.getMethod(method, LinkedTreeMap.class);
                m.invoke(listener, bridgePayload.payload);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds the listener method name from a bridge type: each colon is dropped and the following
     * character is upper-cased, then "on" is prefixed. Example: "jalnonix:quiz:answer:correct"
     * becomes "onJalnonixQuizAnswerCorrect". A type of "" becomes "on".
     */
    private String convertTypeToMethod(String type) {
        String method = "";
        Boolean upCase = true;
        for (int i = 0; i < type.length(); i++) {
            char c = type.charAt(i);
            // Several colons in a row act as one break. Example: "a::b" becomes "onAB".
            if (c == ':') {
                upCase = true;
            } else {
                if (upCase) {
                    method += Character.toUpperCase(c);
                } else {
                    method += c;
                }
                upCase = false;
            }
        }
        return "on" + method;
    }

    /**
     * Converts the generic map into a QuizPayload by serialising it to JSON with Gson and parsing
     * the JSON back.
     */
    private QuizPayload getQuizPayload(LinkedTreeMap payload) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(payload), QuizPayload.class);
    }


    /**
     * If the bridge is already ready, the payload is sent immediately. Otherwise it is kept and
     * sent from onJalnonixPlayerReady.
     */
    public void setAuthentication(JalnonixAuthentication authentication) {
        this.authentication = authentication;
        if (isWebViewReady) {
            // The argument must not be null once the page is ready, and config must be set,
            // because both are read directly here.
            jalnonixBridge.send("jalnonix:authentication:authenticate", webView, authentication.payloadForTargetId(config.targetId));
        }
    }

    private void sendDeviceToken() {
        JalnonixLogger.ZLog_Debug("player", "sendDeviceToken");
        // Both the device and its token must be present; otherwise nothing is sent.
        if (config.device != null && config.device.token != null) {
            HashMap<String, String> payload = new HashMap<>();
            payload.put("deviceToken", config.device.token);
            payload.put("deviceType", "android");
            sendBridgeEvent("jalnonix:device:settoken", payload);
        }
    }

    /**
     * Messages are discarded, not queued, while the page is not ready. Only the stored
     * authentication (on ready) and the redeem code (on authentication success) are sent again
     * later.
     */
    private void sendBridgeEvent(String name, HashMap payload) {
        if (isWebViewReady) {
            jalnonixBridge.send(name, webView, payload);
        }
    }

    private void sendRedeemQuizCode() {
        JalnonixLogger.ZLog_Debug("player", "sendRedeemQuizCode");

        // The code stays stored after sending, so each later authentication success sends it
        // again.
        if (quizRedeemCode != null) {
            JalnonixLogger.ZLog_Debug("player", "redeeming code: " + quizRedeemCode);
            HashMap<String, String> redeemCode = new HashMap<>();
            redeemCode.put("shareCode", quizRedeemCode);
            sendBridgeEvent("jalnonix:quiz:setcode", redeemCode);
        } else {
            JalnonixLogger.ZLog_Debug("player", "no redeem code set");
        }
    }

    // Jalnonix Player callbacks
    @Override
    public void onJalnonixPlayerReady(LinkedTreeMap payload) {
        JalnonixLogger.ZLog_Debug("player", "onJalnonixPlayerReady");
        // Only the first ready event replies to the page and sends any stored authentication;
        // later ready events only set the flag again.
        if (isWebViewReady == false) {
            jalnonixBridge.send("jalnonix:ready", webView, null);
            JalnonixLogger.ZLog_Debug("player", "sending Authentication onJalnonixPlayerReady");
            if (authentication != null) {
                HashMap auth = authentication.payloadForTargetId(config.targetId);
                jalnonixBridge.send("jalnonix:authentication:authenticate", webView, auth);
            }
        }
        isWebViewReady = true;
    }

    @Override
    public void onJalnonixAuthenticationSuccess(LinkedTreeMap payload) {
        // Runs in this order: record the user in the logger, send the device token, then send any
        // stored redeem code.
        setLoggerInfo(payload);
        sendDeviceToken();
        sendRedeemQuizCode();
    }

    /**
     * Reads payload.response.user and returns silently if any level is missing. The id, externalId
     * and username values are cast to String, so a non-string value throws, and the dispatcher
     * catches and prints that error.
     */
    void setLoggerInfo(LinkedTreeMap payload) {
        if (payload == null) {
            return;
        }
        LinkedTreeMap response = (LinkedTreeMap) payload.get("response");
        if (response == null) {
            return;
        }
        LinkedTreeMap user = (LinkedTreeMap) response.get("user");
        if (user == null) {
            return;
        }

        final String userId = (String) user.get("id");
        final String externalId = (String) user.get("externalId");
        final String userName = (String) user.get("username");
        JalnonixLogger.ZLog_Debug("user", user.toString());
        JalnonixLogger.ZLog_Debug("auth", "externalId: " + externalId);
        JalnonixLogger.ZLog_Debug("auth", "userId:" + userId);
        JalnonixLogger.ZLog_Debug("auth", "name:" + userName);
        JalnonixLogger.setExternalId(externalId);
        JalnonixLogger.setUserId(userId);
        JalnonixLogger.setUserName(userName);
        JalnonixLogger.setTargetId(config.targetId);
        JalnonixLogger.setChannelId(config.channelId);
    }


    /**
     * The code is stored even if the page is not ready; in that case the send is dropped and the
     * code goes out after the next authentication success.
     */
    public void redeemQuizCode(String shareCode) {
        quizRedeemCode = shareCode;
        sendRedeemQuizCode();
    }

    /**
     * Vibrates once for 200 ms: a one-shot effect on API 26 and later, the older duration call
     * below that. vibrateQuestion does the same.
     */
    @SuppressLint("NewApi")
    void vibrateAnswerCorrect() {
        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()) {
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                if (vibe != null) {
                    // Vibrate for 200 milliseconds
                    vibe.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (vibe != null) {
                    // Vibrate for 200 milliseconds
                    vibe.vibrate(200);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    void vibrateQuestion() {
        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()) {
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                if (vibe != null) {
                    // Vibrate for 200 milliseconds
                    vibe.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (vibe != null) {
                    // Vibrate for 200 milliseconds
                    vibe.vibrate(200);
                }
            }
        }
    }

    /**
     * Below API 26 the pattern is: wait 0 ms, then on and off for 200 ms each in turn, ending on a
     * third 200 ms pulse, about 1 second in total; -1 means it does not repeat. API 26 and later
     * get only a single 200 ms one-shot.
     */
    @SuppressLint("NewApi")
    void vibrateAnswerIncorrect() {
        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()) {
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                if (vibe != null) {
                    // Vibrate for 200 milliseconds
                    vibe.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (vibe != null) {
                    // Three 200 ms pulses in one pattern, since each vibrate call cancels the last.
                    vibe.vibrate(new long[]{0, 200, 200, 200, 200, 200}, -1);
                }
            }
        }
    }


    @Override
    public void onJalnonixQuizQuestion(LinkedTreeMap payload) {
        // Vibration happens only while a quiz is running, as set by quiz init or quiz start.
        if (quizIntheRunning) {
            vibrateQuestion();
        }
    }

    @Override
    public void onJalnonixQuizAnswerCorrect(LinkedTreeMap payload) {
        if (quizIntheRunning) {
            vibrateAnswerCorrect();
        }
    }


    @Override
    public void onJalnonixQuizAnswerIncorrect(LinkedTreeMap payload) {
        if (quizIntheRunning) {
            vibrateAnswerIncorrect();
            // Clearing the flag stops further quiz vibrations until the next quiz init or quiz
            // start event.
            quizIntheRunning = false;
        }
    }

    @Override
    public void onJalnonixQuizInit(LinkedTreeMap payload) {
        quizIntheRunning = true;
    }

    @Override
    public void onJalnonixQuizStart(LinkedTreeMap payload) {
        quizIntheRunning = true;
    }

    @Override
    public void onJalnonixPlayerFail(LinkedTreeMap payload) {
        // A null payload throws here; the dispatcher in handleBridgePayload catches and prints
        // that error.
        JalnonixLogger.ZLog_Error("player", "playerFail" + payload.toString());
    }
    @Override
    public void onJalnonixFail(LinkedTreeMap payload) {
        JalnonixLogger.ZLog_Error("player", "fail" + payload.toString());
    }


    @Override
    public void onJalnonixMediaInit(LinkedTreeMap payload) {
        JalnonixLogger.ZLog_Debug("player", "onJalnonixPlayerMediaInit");
        // Tells every listener to hide the loader and hides the spinner before the media view is
        // applied. onJalnonixMediaUpdate skips these two steps.
        stopLoader();
        stopSpinner();
        handleViewMap(payload);
    }

    /**
     * Unwraps a nested "content" map and applies it like a media payload; a null payload or a
     * missing key changes nothing.
     */
    private void handleContentMap(LinkedTreeMap payload) {
        if (payload != null) {
            if (payload.containsKey("content")) {
                handleViewMap((LinkedTreeMap) payload.get("content"));
            }
        }
    }

    @Override
    public void onJalnonixMediaUpdate(LinkedTreeMap payload) {
        JalnonixLogger.ZLog_Debug("player", "onJalnonixPlayerMediaUpdate");
        // Applies the new media view without touching the loader or the spinner. A null payload
        // throws, and the dispatcher catches and prints the error.
        handleViewMap(payload);
    }

    // END Jalnonix Media callbacks

    // LOADER
    private void stopLoader() {
        JalnonixLogger.ZLog_Debug("player", "stopLoader");
        // Calls the loader callbacks on every listener directly, without the bridge; this view's
        // own loader handlers are empty.
        for (JalnonixPlayerListener listener : jalnonixPlayerListeners) {
            listener.onJalnonixLoaderHide(null);
        }
    }

    private void startLoader() {
        JalnonixLogger.ZLog_Debug("player", "startLoader");
        for (JalnonixPlayerListener listener : jalnonixPlayerListeners) {
            listener.onJalnonixLoaderShow(null);
        }
    }

    // SPINNER
    private void startSpinner() {
        JalnonixLogger.ZLog_Debug("player", "startSpinner");
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    private void stopSpinner() {
        JalnonixLogger.ZLog_Debug("player", "stopSpinner");
        if (progressBar != null) {
            // INVISIBLE keeps the spinner's space in the layout; startSpinner makes it visible
            // again.
            progressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onJalnonixOpenUrl(LinkedTreeMap payload) {
        // open url in browser
        String url = (String) payload.get("url");
        // Only http and https URLs are opened; any other scheme is logged and ignored. An error
        // thrown while starting the activity is caught by the dispatcher.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            JalnonixLogger.ZLog_Error("player", "openUrl unsupported url: " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);
        getContext().startActivity(intent);

    }

    /**
     * The empty handlers from here on leave the event to other listeners, which still receive it
     * through handleBridgePayload.
     */
    @Override
    public void onJalnonixAdsShow(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPlayerLobbyEnter(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPlayerLobbyLeave(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPlayerClose(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixReady(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixLoaderShow(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixLoaderHide(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixLoaderTimeout(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixEmojisInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixEmojisUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixEmojisStats(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixEmojisTrigger(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAuthenticationInit(LinkedTreeMap payload) {
        // Answers the page's authentication init by sending the logger's info back as a player log
        // event; it is dropped if the page is not ready.
        JalnonixLogger.ZLog_Debug("auth", payload.toString());
        sendBridgeEvent("jalnonix:player:log", JalnonixLogger.logInfo());
            }

    /**
     * The authentication fail, clear and required events need no native action in this view.
     */
    @Override
    public void onJalnonixAuthenticationFail(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAuthenticationClear(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAuthenticationRequired(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxEnable(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxDisable(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxShouts(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxShoutsDelete(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxShout(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxReplies(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixShoutboxShoutSent(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAppActivate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAppDeactivate(LinkedTreeMap payload) {

    }

    /**
     * The poll events only reach outside listeners; this view does not react to them.
     */
    @Override
    public void onJalnonixPollsInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsReset(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsResults(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsResultsAnimate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsVote(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixPollsDelete(LinkedTreeMap payload) {

    }

    /**
     * The quiz events handled in this view are question, init, start and the two answer results;
     * the rest are left to outside listeners.
     */
    @Override
    public void onJalnonixQuizDelete(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizReset(LinkedTreeMap payload) {

    }
    @Override
    public void onJalnonixQuizAnswer(LinkedTreeMap payload) {

    }


    @Override
    public void onJalnonixQuizAnswerTimeout(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizAnswerSubmit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizQuestionResults(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizEliminated(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizEliminatedContinue(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizExtralifeUse(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizExtralifeIgnore(LinkedTreeMap payload) {

    }


    @Override
    public void onJalnonixQuizResults(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizLoser(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizStop(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizWinner(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixQuizShareCode(LinkedTreeMap payload) {

    }


    /**
     * The stream, avatar, target, channel and UI events only reach outside listeners.
     */
    @Override
    public void onJalnonixStreamsInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixStreamsUpdate(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixStreamsDelete(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixStreamsStats(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAvatarsStats(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixAvatarsTrigger(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixTargetsInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixChannelsStreamsInit(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixChannelsStreamsPublish(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixChannelsStreamsUnpublish(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixUiStreamsOverview(LinkedTreeMap payload) {

    }

    /**
     * Media delete and play events leave the current video and image as they are.
     */
    @Override
    public void onJalnonixMediaDelete(LinkedTreeMap payload) {

    }

    @Override
    public void onJalnonixMediaPlay(LinkedTreeMap payload) {

    }


    // END Jalnonix Player callbacks

    private void handleViewMap(LinkedTreeMap payload) {
        // Expects {"view": {"video": {"url", "aspectRatio", "loop"}, "image": {"url"}}}; without a
        // "view" key nothing changes. Video takes priority. Example: a view with both a video URL
        // and an image URL loads the video and leaves the image hidden, because the image is shown
        // only when no video is present.
        if (payload.containsKey("view")) {
            LinkedTreeMap view = (LinkedTreeMap) payload.get("view");

            videoUrl = getUrlByType("video", view);
            videoPresent = (videoUrl != null);
            aspectRatio = getAspectRatio(view);


            if (videoPresent) {
                Boolean loop = getLoopFlag(view);
                imageView.setVisibility(GONE);
                baseVideoView.setVisibility(VISIBLE);
                loadVideoUrl(videoUrl, aspectRatio, loop);


            } else {
                // With no video, the loader and spinner are hidden and the current player is
                // stopped. The container is hidden only if a player had been created.
                stopLoader();
                stopSpinner();
                if (videoPlayerView != null) {
                    baseVideoView.setVisibility(GONE);
                }
                if (videoView != null) {
                    videoView.stop();
                }
            }


            imageUrl = getUrlByType("image", view);
            imagePresent = !(imageUrl == null);

            // When both are present, the image keeps the GONE visibility set in the video branch
            // above.
            if (!imagePresent) {
                imageView.setVisibility(GONE);
            } else if (imagePresent && !videoPresent) {
                imageView.setVisibility(VISIBLE);
                loadImageUrl(imageUrl, aspectRatio);
            }

        }
    }

    /**
     * Returns the string exactly as given, for example "4:3", which handleImageViewDuringRotation
     * does not size; a missing or non-string value gives 16:9.
     */
    private String getAspectRatio(LinkedTreeMap view) {
        if (view.containsKey("video")) {
            LinkedTreeMap videoData = (LinkedTreeMap) view.get("video");
            if (videoData.containsKey("aspectRatio")) {
                if (videoData.get("aspectRatio") instanceof String) {
                    return (String) videoData.get("aspectRatio");
                }
            }
        }
        return RATIO_16_9;
    }

    /**
     * Only a real Boolean counts, so a missing value or a value of another type, such as the
     * string "true", leaves looping off.
     */
    private Boolean getLoopFlag(LinkedTreeMap view) {
        Boolean loop = false;
        if (view.containsKey("video")) {
            LinkedTreeMap videoData = (LinkedTreeMap) view.get("video");
            if (videoData.containsKey("loop")) {
                if (videoData.get("loop") instanceof Boolean) {
                    loop = (Boolean) videoData.get("loop");
                }
            }
        }
        JalnonixLogger.ZLog_Debug(LOG_TAG, "looping " + loop);
        return loop;
    }

    /**
     * Returns null when the type map or its "url" is missing or the url is not a string. An empty
     * string still counts as present.
     */
    private String getUrlByType(String typeName, LinkedTreeMap view) {

        if (view.containsKey(typeName)) {
            LinkedTreeMap typeData = (LinkedTreeMap) view.get(typeName);
            if (typeData.containsKey("url")) {
                if (typeData.get("url") instanceof String) {
                    return (String) typeData.get("url");
                }
            }
        }
        return null;
    }

    // Video listeners


    @Override
    public void onVideoStarted() {
    }

    /**
     * This view registers itself on each new player in loadVideoUrl, but the video callbacks here
     * are empty except for onVideoQualityChange.
     */
    @Override
    public void onVideoBuffering(boolean buffering) {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onVideoReady(boolean ready) {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onVideoPaused(boolean completed) {

    }

    @Override
    public void onVideoResumed() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoTimeOut() {

    }

    @Override
    public void onVideoBadUrlError() {

    }

    @Override
    public void onVideoGeneralError() {

    }

    @Override
    public void onVideoNetworkError() {

    }

    @Override
    public void onVideoResume() {

    }

    /**
     * Forwards the player's quality status and reason to the page; the event is dropped if the
     * page is not ready.
     */
    @Override
    public void onVideoQualityChange(String status, String reason) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("reason", reason);
        payload.put("status", status);

        sendBridgeEvent("jalnonix:media:video:quality", payload);
    }

    /**
     * Mute state changes are not reported to the page.
     */
    @Override
    public void onVideoMute() {

    }

    @Override
    public void onVideoUnmute() {

    }

}
