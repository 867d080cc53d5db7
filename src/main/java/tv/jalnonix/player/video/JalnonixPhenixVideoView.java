/*
 * Plays a live stream from a "phenix" URL in a SurfaceView hosted by this view, using the imported
 * express SDK. setVideoUrl stores the room alias parsed from the URL and sizes the view for the
 * current orientation. start chains the pcast, room and channel options, builds a fresh surface
 * and joins the channel. The subscribe callback then stores the renderer and subscriber that
 * pause, resume, mute, unmute and stop act on, and hooks quality callbacks that forward to
 * listeners. cleanup drops all of this state and clears hasStarted, so a later loadUrl can set a
 * new alias; loadUrl must run before start for the alias to be set.
 */
package tv.jalnonix.player.video;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brameren.common.RequestStatus;
import com.brameren.environment.android.AndroidContext;
import com.brameren.express.ChannelExpress;
import com.brameren.express.ChannelExpressFactory;
import com.brameren.express.ChannelExpressOptions;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.JoinChannelOptions;
import com.brameren.express.JoinRoomOptions;
import com.brameren.express.PCastExpress;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.PCastExpressOptions;
import com.brameren.express.RoomExpressFactory;
import com.brameren.express.RoomExpressOptions;
import com.brameren.express.StreamSelectionStrategy;
import com.brameren.media.video.AspectRatioMode;
import com.brameren.pcast.DataQualityReason;
import com.brameren.pcast.DataQualityStatus;
import com.brameren.pcast.Dimensions;
import com.brameren.pcast.MediaStreamTrack;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.android.AndroidVideoRenderSurface;
import com.brameren.room.RoomService;

import java.net.URI;
import java.net.URISyntaxException;

import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixUtils;

public class JalnonixPhenixVideoView extends JalnonixVideoView
{
    /**
     * Set only by overrideApiEndpoint; while null, getPhenixBackendUri falls back to
     * playerConfig.apiEndpoint.
     */
    private  String apiEndpoint;

    /**
     * Guards loadUrl so only the first URL after construction or cleanup sets roomAlias.
     */
    private boolean hasStarted;

    private SurfaceView phenixSurfaceView;

    /**
     * The option objects below are rebuilt on every start and are not read elsewhere.
     */
    private ChannelExpressOptions channelExpressOptions;
    private ChannelExpress channelExpress;
    private RoomExpressOptions roomExpressOptions;
    private PCastExpressOptions pcastExpressOptions;
    private JoinChannelOptions joinChannelOptions;
    private AndroidVideoRenderSurface renderSurface;
    private RendererOptions rendererOptions;
    /**
     * Used only by the rotation logging; every other log line passes the tag "phenix" directly.
     */
    private String LOG_TAG ="JalnonixPhenix";
    /**
     * The four callbacks are created in start and nulled by cleanup.
     */
    private ChannelExpress.JoinChannelCallback channelCallback;
    private PCastExpress.SubscribeCallback subscriberCallback;
    private Renderer.VideoDisplayDimensionsChangedCallback dimensionsCallback;
    private Renderer.DataQualityChangedCallback qualityCallback;
    /**
     * Assigned only when the channel join reports OK.
     */
    private RoomService currentRoomService;
    /**
     * renderer and subscriber stay null until a subscribe reports OK, so pause, resume, stop, mute
     * and unmute do nothing before then.
     */
    private Renderer renderer;
    private ExpressSubscriber subscriber;
    private String roomAlias;

    /**
     * Only logs; SDK objects are created later, in start.
     */
    public JalnonixPhenixVideoView(Context context)
    {
        super(context);
        JalnonixLogger.ZLog_Debug("phenix","Phenix player init");
    }

    /**
     * Only logs; all SDK setup happens in start.
     */
    @Override
    public void prepare()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix prepare");
    }


    /**
     * Builds the options chain and the callbacks, then joins the channel; the join result arrives
     * later through channelCallback and subscriberCallback. roomAlias must already be set by
     * loadUrl.
     */
    @Override
    public void start()
    {

        JalnonixLogger.ZLog_Debug("phenix","Phenix start");
        // A repeated start replaces the running channel, so that one is stopped first.
        if (channelExpress != null) {
            stop();
        }

        // stop and cleanup drop the surface, so each start builds a fresh one.
        if (phenixSurfaceView == null){
            // Gives the SDK environment this view's context before any SDK object below is built.
            AndroidContext.setContext(this.getContext());

            phenixSurfaceView = new SurfaceView(this.getContext());
            phenixSurfaceView.setVisibility(VISIBLE);
            this.addView(phenixSurfaceView);
        }


        // For a targetId of abc the token is { "targetId" : "abc" }, passed below as
        // authentication data.
        String streamToken = String.format("{ \"targetId\" : \"%s\" }", playerConfig.targetId);
        JalnonixLogger.ZLog_Debug("phenix", streamToken);
        JalnonixLogger.ZLog_Info("phenix","backendUri:" + getPhenixBackendUri());
        // Each options layer wraps the one before: pcast options go into room options, which go
        // into channel options.
        pcastExpressOptions = PCastExpressFactory.createPCastExpressOptionsBuilder()
                .withBackendUri(getPhenixBackendUri())
                .withAuthenticationData(streamToken)
                .withUnrecoverableErrorCallback(new PCastExpressOptions.UnrecoverableErrorCallback() {
                    @Override
                    public void onEvent(RequestStatus requestStatus, String errorString) {
                        JalnonixLogger.ZLog_Error("phenix",String.format("Error %s/%s", errorString, requestStatus) );
                    }
                })
                .buildPCastExpressOptions();

        roomExpressOptions = RoomExpressFactory.createRoomExpressOptionsBuilder()
                .withPCastExpressOptions(pcastExpressOptions)
                .buildRoomExpressOptions();

        channelExpressOptions = ChannelExpressFactory.createChannelExpressOptionsBuilder()
                .withRoomExpressOptions(roomExpressOptions)
                .buildChannelExpressOptions();

        // Wraps the holder of the surface added above, so phenixSurfaceView is never null here.
        renderSurface = new AndroidVideoRenderSurface(phenixSurfaceView.getHolder());

        channelExpress = ChannelExpressFactory.createChannelExpress(channelExpressOptions);
        rendererOptions = new RendererOptions();
        rendererOptions.aspectRatioMode = AspectRatioMode.FILL;

        // roomAlias is null if loadUrl has not run since construction or cleanup.
        JoinRoomOptions joinRoomOptions = RoomExpressFactory.createJoinRoomOptionsBuilder()
                .withRoomAlias(roomAlias)
                .buildJoinRoomOptions();
        joinChannelOptions = ChannelExpressFactory.createJoinChannelOptionsBuilder()
                .withJoinRoomOptions(joinRoomOptions)
                .withRenderer(renderSurface)
                .withRendererOptions(rendererOptions)
                .withStreamSelectionStrategy(StreamSelectionStrategy.HIGH_AVAILABILITY)
                .buildJoinChannelOptions();

        // Only some status and reason pairs reach listeners: NO_DATA with NONE, DOWNLOAD_LIMITED
        // or NETWORK_LIMITED; ALL with NONE; AUDIO_ONLY with any of the four reasons. Every other
        // pair only logs. The reason is passed as "None" for NONE and as the enum name otherwise.
        qualityCallback  = new Renderer.DataQualityChangedCallback() {
            @Override
            public void onEvent(Renderer renderer, DataQualityStatus status, DataQualityReason reason) {

                if (status == DataQualityStatus.NO_DATA){

                    if (reason == DataQualityReason.NONE) {
                        JalnonixLogger.ZLog_Info("phenix","The subscriber has a bad internet connection and no data is being received.");
                        notifyVideoQualityChange("NO_DATA","None");
                    }
                    if (reason == DataQualityReason.DOWNLOAD_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The subscriber has a bad internet connection and no data is being received.");
                        notifyVideoQualityChange("NO_DATA","DOWNLOAD_LIMITED");
                    }
                    if (reason == DataQualityReason.PUBLISHER_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The publisher has a bad internet connection and no data is being received.");
                    }
                    if (reason == DataQualityReason.NETWORK_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The network is limiting the quality of the stream and no data is being received.");
                        notifyVideoQualityChange("NO_DATA","NETWORK_LIMITED");
                    }
                }
                if (status == DataQualityStatus.ALL) {
                    if (reason == DataQualityReason.NONE) {
                        JalnonixLogger.ZLog_Info("phenix","Good internet connection and no quality reduction in effect.");
                        notifyVideoQualityChange("ALL","None");
                    }
                    if (reason == DataQualityReason.DOWNLOAD_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The subscriber has a bad internet connection and the quality of the stream is reduced.");
                    }
                    if (reason == DataQualityReason.PUBLISHER_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The publisher has a bad internet connection and the quality of the stream is reduced.");
                    }
                    if (reason == DataQualityReason.NETWORK_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","Other subscribers have bad internet connections and the quality of the stream is reduced.");
                    }
                }
                if (status == DataQualityStatus.AUDIO_ONLY) {
                    if (reason == DataQualityReason.NONE) {
                        JalnonixLogger.ZLog_Info("phenix","Audio only stream, good internet connection and no quality reduction in effect.");
                        notifyVideoQualityChange("AUDIO_ONLY","None");
                    }
                    if (reason == DataQualityReason.DOWNLOAD_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The subscriber has a bad internet connection and is only receiving audio");
                        notifyVideoQualityChange("AUDIO_ONLY","DOWNLOAD_LIMITED");
                    }
                    if (reason == DataQualityReason.PUBLISHER_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The publisher has a bad internet connection and the subscriber is only receiving audio");
                        notifyVideoQualityChange("AUDIO_ONLY","PUBLISHER_LIMITED");
                    }
                    if (reason == DataQualityReason.NETWORK_LIMITED) {
                        JalnonixLogger.ZLog_Info("phenix","The network is limiting the quality of the stream and the subscriber is only receiving audio");
                        notifyVideoQualityChange("AUDIO_ONLY","NETWORK_LIMITED");
                    }
                }
            }
        };
        // Only logs the network type and the new size; the size is printed height first, so 720 by
        // 1280 logs as 720x1280.
        dimensionsCallback = new Renderer.VideoDisplayDimensionsChangedCallback() {
            @Override
            public void onEvent(Renderer renderer, Dimensions dimensions) {
                JalnonixLogger.ZLog_Info("phenix","network type:" + JalnonixUtils.getNetworkConnectionType(JalnonixPhenixVideoView.this.getContext()));
                JalnonixLogger.ZLog_Info("phenix","quality: " + dimensions.height + "x" + dimensions.width);



            }
        };

        // A failed join returns before currentRoomService is stored, though a non-null service
        // still has its session id logged.
        channelCallback = new ChannelExpress.JoinChannelCallback() {

            @Override
            public void onEvent(RequestStatus status, RoomService service) {

                if( service != null )
                    JalnonixLogger.ZLog_Info("phenix","sessionId: " + service.getSelf().getSessionId());

                if( status != RequestStatus.OK )
                {
                    // Failed
                    JalnonixLogger.ZLog_Error("phenix","Phenix failed to join room correctly! " + status);
                    return;
                }
                JalnonixLogger.ZLog_Info("phenix","channel join succeeded");
                currentRoomService = service;
            }
        };


        // Called with the outcome of the stream subscription that joinChannel starts.
        subscriberCallback = new PCastExpress.SubscribeCallback() {
            @Override
            public void onEvent(RequestStatus status, ExpressSubscriber subscriber, Renderer renderer) {

                // cap the bandwidth of the first video track
                // A failed subscription may come without a subscriber.
                MediaStreamTrack[] mediaStreams = subscriber == null ? null : subscriber.getVideoTracks();
                // This runs before the status check, so a failed subscription that still carries
                // video tracks is capped too; 830*1024 gives 849920.
                if (mediaStreams != null && mediaStreams.length > 0)
                    mediaStreams[0].limitBandwidth(830*1024);

                JalnonixLogger.ZLog_Debug("phenix","request status :" + status);
                JalnonixLogger.ZLog_Debug("phenix","renderer? " + (renderer != null));

                // The renderer and subscriber are kept only on OK, and the quality and dimension
                // callbacks are attached to that renderer, so listeners get no quality events
                // until a subscribe succeeds.
                if(status == RequestStatus.OK) {
                    JalnonixPhenixVideoView.this.renderer = renderer;
                    JalnonixPhenixVideoView.this.subscriber = subscriber;
                    JalnonixPhenixVideoView.this.renderer.setDataQualityChangedCallback(qualityCallback);
                    JalnonixPhenixVideoView.this.renderer.setVideoDisplayDimensionsChangedCallback(dimensionsCallback);
                }

                // Every branch only logs; no status changes state here.
                switch (status) {

                    case GONE:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: gone");
                        break;
                    }

                    case FAILED:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: failed");
                        break;
                    }

                    case NOT_INITIALIZED:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: not initialized");
                        break;
                    }

                    case UPGRADE_REQUIRED:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: upgrade required");
                        break;
                    }

                    case CONFLICT:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: conflict");
                        break;
                    }

                    case CAPACITY:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: capacity");
                        break;
                    }

                    case TIMEOUT:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: timeout");
                        break;
                    }

                    case NOT_READY:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: not ready");
                        break;
                    }

                    case NOT_STARTED:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: not started");
                        break;
                    }

                    case BAD_REQUEST:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: bad request");
                        break;
                    }

                    case UNAUTHORIZED:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: unauthorized");
                        break;
                    }

                    case OK:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: ok");
                        break;
                    }

                    case NO_STREAM_PLAYING:{
                        JalnonixLogger.ZLog_Info("phenix","stream status: no stream playing");
                        break;
                    }

                    default:
                        JalnonixLogger.ZLog_Info("phenix","stream status: unknown - default");
                        break;
                }
            }
        };



        channelExpress.joinChannel(joinChannelOptions, channelCallback, subscriberCallback);
    }

    /**
     * Forwards to each registered listener in the order videoListeners holds them.
     */
    private void notifyVideoQualityChange(String quality, String reason) {
        for (JalnonixVideoListener listener : videoListeners)
            listener.onVideoQualityChange(quality, reason);
    }

    /**
     * Stops only the renderer; the subscriber keeps running and resume can restart rendering.
     */
    @Override
    public void pause()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix pause");
        if (renderer != null){
            JalnonixLogger.ZLog_Debug("phenix","Phenix stopping renderer");
            renderer.stop();
        }
    }

    /**
     * Restarts the renderer on the stored surface when one exists, otherwise with no surface
     * argument.
     */
    @Override
    public void resume()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix resume");
        if (renderer != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix starting renderer");

            if (renderSurface != null){
                renderer.start(renderSurface);
            }
            else {
                renderer.start();
            }
        }
    }

    /**
     * Stops the subscriber, the renderer and the pcast, then detaches the surface. Unlike cleanup
     * it keeps the field references and leaves hasStarted set, so a later start reuses the same
     * roomAlias.
     */
    @Override
    public void stop()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix stop");
        if (subscriber != null) {

            JalnonixLogger.ZLog_Debug("phenix","Phenix stopping subscriber");
            subscriber.stop();
        }
        if (renderer != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix stopping renderer");
            renderer.stop();
        }

        if (channelExpress != null){
            JalnonixLogger.ZLog_Debug("phenix","Phenix shutting down pcast");
            channelExpress.getPCastExpress().getPCast().shutdown();
        }

        // The SurfaceView is detached too, as the next start adds a fresh one.
        if (phenixSurfaceView != null) {
            removeView(phenixSurfaceView);
            phenixSurfaceView = null;
        }
    }

    /**
     * Hides both this view and the surface inside it.
     */
    @Override
    public void hide()
    {
        setVisibility(INVISIBLE);
        JalnonixLogger.ZLog_Debug("phenix","Phenix hide");
        if (phenixSurfaceView != null)
            phenixSurfaceView.setVisibility(INVISIBLE);
    }

    /**
     * Shows both this view and the surface inside it.
     */
    @Override
    public void show()
    {
        setVisibility(VISIBLE);
        JalnonixLogger.ZLog_Debug("phenix","Phenix show");
        if (phenixSurfaceView != null)
            phenixSurfaceView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing until a subscribe has succeeded.
     */
    @Override
    public void mute()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix mute");
        if (subscriber != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix disabling audio");
            subscriber.disableAudio();
        }
    }

    /**
     * Does nothing until a subscribe has succeeded.
     */
    @Override
    public void unmute()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix unmute");
        if (subscriber != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix enabling audio");
            subscriber.enableAudio();
        }
    }

    /**
     * Stops the renderer, subscriber and pcast in that order, then nulls every reference. Clearing
     * hasStarted lets the next loadUrl set a new room alias.
     */
    @Override
    public void cleanup()
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix cleanup");
        if (renderer != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix stopping renderer");
            renderer.stop();
            renderer = null;
        }
        if (subscriber != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix stopping subscriber");
            subscriber.stop();
            subscriber = null;
        }
        if (channelExpress != null) {
            JalnonixLogger.ZLog_Debug("phenix","Phenix shutting down pcast");
            channelExpress.getPCastExpress().getPCast().shutdown();
            channelExpress = null;
        }

        if (renderSurface != null)
            renderSurface = null;

        if (currentRoomService != null)
            currentRoomService = null;

        // Removes the surface view along with any other child.
        this.removeAllViews();

        if (phenixSurfaceView != null){
            phenixSurfaceView = null;
        }

        if (qualityCallback != null)
            qualityCallback = null;

        if (dimensionsCallback != null)
            dimensionsCallback = null;

        if (subscriberCallback != null)
            subscriberCallback = null;

        if (channelCallback != null)
            channelCallback = null;

        hasStarted = false;
    }

    @Override
    public boolean canPlay(String url)
    {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        String scheme = uri.getScheme();
        if (scheme != null)
            if (scheme.equals("phenix"))
                return true;

        return false;
    }

    @Override
    public String getName()
    {
        return "phenix";
    }

    /**
     * Does nothing when there is no context, because handleRotation needs it to reach the window
     * service.
     */
    @Override
    public void setVideoUrl(String url) {

        if (this.getContext() != null) {

            JalnonixLogger.ZLog_Debug("phenix", "got setVideoUrl" + url);


            loadUrl(url);

            handleRotation();
        }
    }

    /**
     * Takes effect only on a later start, which is where the backend URI is read.
     */
    public void overrideApiEndpoint(String endpoint)
    {
        this.apiEndpoint = endpoint;
    }

    /**
     * The backend URI comes from overrideApiEndpoint when it was called, otherwise from playerConfig.
     */
    String getPhenixBackendUri(){
        // An endpoint E yields E followed by "/v1/phenix"; no slash is trimmed, so an endpoint
        // ending in "/" yields "//v1/phenix".
        return (apiEndpoint != null ? apiEndpoint : playerConfig.apiEndpoint) + "/v1/phenix";
    }

    /**
     * Only the first call after cleanup takes effect: hasStarted is set here and cleared by
     * cleanup, so later URLs leave roomAlias unchanged until then.
     */
    public void loadUrl(String url)
    {
        JalnonixLogger.ZLog_Debug("phenix","Phenix load Url: " + url);

        if(!hasStarted)
        {
            hasStarted = true;
            roomAlias = roomAliasFromUrl(url);
            JalnonixLogger.ZLog_Debug("phenix","Phenix room: " + this.roomAlias);
        }
    }

    public static String roomAliasFromUrl(String url)
    {

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A parse failure returns the literal alias "bad" rather than null.
            return "bad";
        }
        String scheme = uri.getScheme();
        if (scheme != null)
            if (scheme.equals("phenix")) {
                String room = uri.getHost();
                if (room != null) {
                    return room;
                }
                String path = uri.getSchemeSpecificPart();

                return path;
            }

        return null;

    }



    /**
     * Re-sizes the view after each configuration change, such as a rotation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG,"configuration orientation changed");

        super.onConfigurationChanged(newConfig);
        handleRotation();
    }



    /**
     * Sizes this view from the full display size and the aspectRatio set on this view. Only "16:9"
     * and "9:16" are handled; any other value leaves the layout unchanged. Exceptions are printed
     * and swallowed, such as missing layout params before the view is attached, or a null
     * aspectRatio, which makes the string switch throw.
     */
    private void handleRotation()
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG,"handle rotation: " + aspectRatio);

        Display display  = ((WindowManager)this.getContext().getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the whole display, including areas that system bars cover.
        display.getRealMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        try {

            // checking if Screen under current configuration is in Portrait/landscape mode
            int currentOrientation = getResources().getConfiguration().orientation;

            switch (aspectRatio){
                case "16:9":
                    if(currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video landscape");

                        ViewGroup.LayoutParams params = this.getLayoutParams();
                        params.width = widthPixels;
                        // In portrait a 1080-pixel-wide display gives (1080*9)/16 = 607.
                        params.height = (widthPixels * 9) / 16; //16:9 aspect ratio

                        this.setLayoutParams(params);

                        // Copies the params just set into margin params to add a 100 dp top
                        // margin, then wraps them as FrameLayout params.
                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginLayoutParams.setMargins(0, convertDpToPx(100), 0, 0);
                        this.setLayoutParams(new FrameLayout.LayoutParams(marginLayoutParams));

                    }
                    else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video landscape: " + this.getWidth() + "x" + this.getHeight());


                        ViewGroup.LayoutParams params = this.getLayoutParams();
                        params.width = widthPixels;
                        // Dividing first rounds down sooner: for 1080 pixels this gives
                        // (1080/16)*9 = 67*9 = 603, not the 607 of the portrait branch.
                        params.height = ((widthPixels / 16) * 9);//16:9 aspect ratio

                        this.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginLayoutParams.setMargins(0, 0, 0, 0);
                        this.setLayoutParams(new FrameLayout.LayoutParams(marginLayoutParams));

                        // Replaces the margin params just built with new FrameLayout params, so
                        // this call sets the final layout.
                        centerVideoHorizontally(params.width, params.height, this);
                    }
                    break;
                case "9:16":
                    if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video portrait" );

                        ViewGroup.LayoutParams params = this.getLayoutParams();


                        params.height = heightPixels;

                        // Dividing first: a 2340-pixel height gives (2340/16)*9 = 146*9 = 1314
                        // wide, against 1316 in the landscape branch below.
                        params.width = (heightPixels / 16) * 9; //9:16 aspect ratio

                        this.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginLayoutParams.setMargins(0, 0, 0, 0);
                        this.setLayoutParams(new FrameLayout.LayoutParams(marginLayoutParams));

                        centerVideoHorizontally(params.width, params.height, this);

                    }
                    else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video portrait" );

                        ViewGroup.LayoutParams params = this.getLayoutParams();
                        params.height = heightPixels;
                        params.width = (heightPixels * 9) / 16; //9:16 aspect ratio

                        this.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginLayoutParams.setMargins(0, 0, 0, 0);
                        this.setLayoutParams(new FrameLayout.LayoutParams(marginLayoutParams));

                        centerVideoHorizontally(params.width, params.height, this);
                    }
                    break;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the system display density and truncates: 100 dp at density 2.75 gives 275 pixels.
     */
    private int convertDpToPx(float dp){
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Sets fresh FrameLayout params of the given size with top and horizontal-center gravity,
     * which drops any margins the view had.
     */
    private void centerVideoHorizontally(int width, int height, View view){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
    }
}
