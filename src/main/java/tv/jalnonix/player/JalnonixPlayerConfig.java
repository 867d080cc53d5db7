/*
 * Collects what the player needs to start: target, channel and optional stream ids, theming and
 * locale maps, device, API endpoint, debug flag and an ordered list of video views.
 * getPlayerEndpointUrl turns the ids and endpoint settings into the player URL, while videoViewFor
 * and getVideoProviders query the registered views. Fields and overrides can be set in any order
 * before getPlayerEndpointUrl is called, because it reads them only at that point.
 */
package tv.jalnonix.player;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixUserDevice;
import tv.jalnonix.player.video.JalnonixVideoView;

public class JalnonixPlayerConfig {
    // Player configuration

    /**
     * For internal use only!
     */
    private String playerEndpointPrefix = "https://player-native.service.example";

    /**
     * For internal use only!
     */
    private String overridePlayerEndpointUrl;

    /**
     * The target to initialize with.
     */
    public String targetId;

    /**
     * The channel to initialize with.
     */
    public String channelId;

    /**
     * The stream to initialize with.
     */
    public String streamId;

    public HashMap<String, Object> theming;

    public HashMap<String, Object> locales;

    public JalnonixUserDevice device;

    public String apiEndpoint = "https://api.service.example";

    public boolean debugEnabled = false;

    /**
     * Kept in registration order, and duplicates are not filtered out.
     */
    private ArrayList<JalnonixVideoView> videoViews = new ArrayList<>();

    public JalnonixPlayerConfig() {
    }

    public JalnonixPlayerConfig(String targetId, String channelId) {
        this.targetId = targetId;
        this.channelId = channelId;
    }

    public JalnonixPlayerConfig(String targetId, String channelId, String streamId) {
        this.targetId = targetId;
        this.channelId = channelId;
        this.streamId = streamId;
    }


    /**
     * A non-null value replaces the whole built URL, ignoring the prefix and ids; only the debug
     * suffix is still added.
     */
    public void overridePlayerEndpointUrl(String playerEndpointUrl) {
        this.overridePlayerEndpointUrl = playerEndpointUrl;
    }

    public void overridePlayerEndpointPrefix(String playerEndpointPrefix) {
        this.playerEndpointPrefix = playerEndpointPrefix;
    }

    public void overrideApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    /**
     * Registration order matters: videoViewFor returns the first view that accepts a URL.
     */
    public void registerVideoView(JalnonixVideoView videoView) {
        this.videoViews.add(videoView);
    }

    /**
     * Returns null when no registered view can play the URL, so callers must check.
     */
    public JalnonixVideoView videoViewFor(String videoUrl){
        for(JalnonixVideoView videoView : this.videoViews){
            if(videoView.canPlay(videoUrl)){
                return videoView;
            }
        }
        return null;
    }
    public ArrayList<String> getVideoProviders(){
        ArrayList<String> providers = new ArrayList<>();
        for(JalnonixVideoView videoView : this.videoViews){
            // Names come back in registration order, one per view, so a view registered twice is
            // listed twice.
            providers.add(videoView.getName());
        }
        return providers;
    }
    public URL getPlayerEndpointUrl() throws MalformedURLException {
        String playerEndpointUrlString = null;
        if (this.overridePlayerEndpointUrl != null) {
            playerEndpointUrlString = this.overridePlayerEndpointUrl;
        } else if (this.streamId != null) {
            playerEndpointUrlString = String.format("%s/%s/channels/%s/streams/%s", this.playerEndpointPrefix,
                    this.targetId, this.channelId, this.streamId);
        } else {
            playerEndpointUrlString = String.format("%s/%s/channels/%s/streams", this.playerEndpointPrefix, this.targetId, this.channelId);
        }
        if(debugEnabled){
            // Appended to whichever string was chosen, the override included, without checking
            // whether a query is already present.
            playerEndpointUrlString = playerEndpointUrlString + "?debug=true";
        }
        JalnonixLogger.ZLog_Debug("player", "player Config url:" + playerEndpointUrlString);
        // Throws MalformedURLException when the chosen string has no known protocol, for example
        // an override that lacks a scheme.
        return new URL(playerEndpointUrlString);
    }

    public void setUserDevice(JalnonixUserDevice device){
        this.device = device;
    }
}
