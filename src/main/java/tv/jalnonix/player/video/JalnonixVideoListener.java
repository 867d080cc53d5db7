/*
 * Events that video views report to their registered listeners; the view above calls only
 * onVideoQualityChange, with a label such as "AUDIO_ONLY" and a reason such as "None".
 */
package tv.jalnonix.player.video;

public interface JalnonixVideoListener
{
    void onVideoReady(boolean status);
    void onVideoStarted();
    void onVideoCompleted();
    void onVideoTimeOut();
    void onVideoPaused(boolean status);
    void onVideoPause();
    void onVideoResume();
    void onVideoResumed();
    void onVideoGeneralError();
    void onVideoNetworkError();
    void onVideoBadUrlError();

    void onVideoStop();

    void onVideoBuffering(boolean status);

    void onVideoError();

    void onVideoQualityChange(String quality, String info);

    void onVideoMute();
    void onVideoUnmute();
}
