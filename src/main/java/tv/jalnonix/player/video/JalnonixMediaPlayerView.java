/*
 * Plays a video from a URL through a child VideoView and resizes itself to fit the screen for a
 * 16:9 or 9:16 video. The constructor adds the child to fill this view and registers this object
 * as the child's prepared, completion and error listener. setVideoUrl sizes the view and hands the
 * URI to the VideoView, which later calls onPrepared; that callback keeps the MediaPlayer, sets
 * crop-to-fit scaling and sizes the view again. mute and unmute act on the kept player, which stop
 * and cleanup drop, and handleRotation also reruns on each configuration change.
 */
package tv.jalnonix.player.video;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import tv.jalnonix.JalnonixLogger;

public class JalnonixMediaPlayerView extends JalnonixVideoView
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    private String LOG_TAG = "JalnonixMedia";
    private final VideoView videoView;
    /**
     * Set only in onPrepared and dropped by stop and cleanup, so mute, unmute and cleanup do nothing
     * until the next prepare.
     */
    private MediaPlayer mp;
    /**
     * Cleared by stop and read only in the start and stop log lines.
     */
    private boolean isPrepared;

    public JalnonixMediaPlayerView(Context context)
    {
        super(context);
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer context");

        // The child is given params that match this view in both axes and center it.
        videoView = new JalnonixCustomVideoView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        addView(videoView);
        // Routes the VideoView's error, completion and prepared callbacks to the overrides below;
        // onBufferingUpdate is not among them.
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
    }

    @Override
    public String getName() {return "mediaplayer";}

    @Override
    public void setVideoUrl(String videoUrl)
    {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer visible:" + (videoView.getVisibility()==VISIBLE?"visble":"not visible"));
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer set Video Url :" + videoUrl);
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer WxH :" + getWidth() + "x" + getHeight());

        // Sizing runs before the URI is set, so the layout follows the inherited aspectRatio
        // before the video opens, and onPrepared sizes it once more.
        handleRotation();
        Uri videoURI = Uri.parse(videoUrl);
        // VideoView opens the video asynchronously and calls onPrepared when it is ready; playback
        // itself waits for start.
        videoView.setVideoURI(videoURI);
    }

    @Override
    public void prepare()
    {
        // Only logs; setVideoURI in setVideoUrl is what starts preparation.
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer prepare");
    }

    @Override
    public boolean canPlay(String url)
    {
        // Checks only the path suffix and scheme; the query string is not part of the path.
        try {
            URL parsedUrl = new URL(url);
            String protocol = parsedUrl.getProtocol();
            String path = parsedUrl.getPath();

            boolean canHandleFormat = path.endsWith(".mp4") || path.endsWith(".m3u8");
            boolean canHandleProtocol = protocol.equals("http") || protocol.equals("https");

            return canHandleFormat && canHandleProtocol;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "configuration orientation changed");

        super.onConfigurationChanged(newConfig);
        // Resizes after every configuration change; handleRotation reads the orientation afresh.
        handleRotation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "size change : old:" + oldw + "X" + oldh + " new:" + w + "x" + h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "videoview on Measure" + Integer.toString(MeasureSpec.getSize(widthMeasureSpec)) + "x" + Integer.toString(MeasureSpec.getSize(heightMeasureSpec)));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "visibility change" + (visibility==VISIBLE?"visible":"non-visibile"));
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Ensures that the videoview is always playing back
     * in the correct video ratio (16:9, 9:16, etc.)
     */
    private void handleRotation()
    {
        JalnonixLogger.ZLog_Debug(LOG_TAG, "handle rotation: " + aspectRatio);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics give the full display size including system bars. In landscape the width is
        // the long side, so the same formulas give different sizes per orientation.
        display.getRealMetrics(dm);
        int realScreenWidth = dm.widthPixels;
        int realScreenHeight = dm.heightPixels;

        try {
            int currentOrientation = getResources().getConfiguration().orientation;

            // Only "16:9" and "9:16" change the layout, and any other ratio leaves it as it is. A
            // null ratio, or a view with no layout params yet, throws inside the try, where the
            // exception is printed and the sizing is skipped.
            switch(aspectRatio)
            {
                case "16:9":
                    // Handle Landscape Video
                    if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video landscape");
                        ViewGroup.LayoutParams vp = getLayoutParams();
                        vp.width = realScreenWidth;
                        // Full width with a 16:9 height: a 1080-px-wide portrait screen gives
                        // 1080*9/16 = 9720/16, truncated to 607 px.
                        vp.height = realScreenWidth*9/16;
                        setLayoutParams(vp);

                        // The copy keeps the width and height and adds a 100 dp top margin;
                        // wrapping it in FrameLayout params keeps those values with default
                        // gravity.
                        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginParams.setMargins(0, convertDpToPx(100), 0, 0);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginParams);
                        setLayoutParams(layoutParams);
                    }
                    else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video landscape: " + getWidth() + "x" + getHeight());
                        ViewGroup.LayoutParams vp = getLayoutParams();
                        vp.width = realScreenWidth;
                        // Dividing first truncates earlier: a 2340-px landscape width gives
                        // 2340/16 = 146, times 9 = 1314 px, where multiplying first would give
                        // 1316.
                        vp.height = realScreenWidth/16*9;
                        setLayoutParams(vp);

                        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
                        marginParams.setMargins(0, 0, 0, 0);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginParams);
                        setLayoutParams(layoutParams);

                        // Replaces the margin params just set with new ones of the same size, with
                        // zero margins and centered gravity.
                        centerVideoHorizontally(vp.width, vp.height, this);
                    }
                    break;
                case "9:16":
                    // Handle Portrait Video
                    if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - portrait modus & video portrait");
                        ViewGroup.LayoutParams vp = getLayoutParams();
                        vp.height = realScreenHeight;
                        // Full height with a 9:16 width: a 2340-px portrait height gives 2340/16 =
                        // 146, times 9 = 1314 px wide, then centered horizontally.
                        vp.width = realScreenHeight/16*9;
                        setLayoutParams(vp);

                        centerVideoHorizontally(vp.width, vp.height, this);
                    }
                    else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        JalnonixLogger.ZLog_Debug(LOG_TAG, "orientation changed - landscape modus & video portrait");
                        ViewGroup.LayoutParams vp = getLayoutParams();
                        vp.height = realScreenHeight;
                        // In landscape the real height is the short side, so a 1080-px height
                        // gives 1080*9/16 = 607 px wide.
                        vp.width = realScreenHeight*9/16;
                        setLayoutParams(vp);

                        centerVideoHorizontally(vp.width, vp.height, this);
                    }
                    break;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    private int convertDpToPx(float dp){
        // Uses the system display density and truncates the result: at density 2.75, 100 dp
        // becomes 275 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void centerVideoHorizontally(int width, int height, View view) {
        // New FrameLayout params carry only the given size and horizontal centering and drop any
        // earlier margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(layoutParams);
    }


    @Override
    public void stop()
    {
        isPrepared=false;
        videoView.stopPlayback();
        // stopPlayback releases the player.
        mp = null;
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer stop prepared:" + isPrepared);
    }

    @Override
    public void start()
    {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer start prepared:" + isPrepared);
        // Playback runs through the VideoView rather than the kept MediaPlayer, so start does not
        // depend on mp having been set.
        videoView.start();
    }

    @Override
    public void pause()
    {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer pause");
        videoView.pause();
    }

    @Override
    public void resume()
    {
        videoView.resume();
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer resume");
    }

    @Override
    public void mute(){
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer mute");
        if(mp != null) {
            // Volume runs from 0 to 1 per channel. The request is not stored, so a mute made
            // before a prepare is not reapplied by onPrepared.
            mp.setVolume(0f, 0f);
        }
    }

    @Override
    public void unmute(){
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer unmute");
        if(mp != null) {
            // Restores full volume of 1.0 on both channels, not any earlier level.
            mp.setVolume(1f, 1f);
        }
    }

    @Override
    public void show()
    {
        if(videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide()
    {
        if(videoView != null) {
            // INVISIBLE, unlike GONE, keeps the layout space both views occupy.
            videoView.setVisibility(View.INVISIBLE);
        }
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void cleanup()
    {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer cleanup");
        if(videoView!=null) {
            videoView.removeCallbacks(null);
        }
        // After stop, mp is already null, so a stopped player does not reach release a second
        // time.
        if(mp != null) {
            // The reference is dropped with the release, so mute and unmute do nothing until the
            // next prepare.
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the buffered percentage.
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer onBufferingUpdate " + percent);
    }


    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Keeping the player here is what lets mute and unmute reach it later.
        this.mp = mp;
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer onPrepared");
        // Scale-to-fit-with-cropping fills the surface while keeping the video's aspect and crops
        // what overflows.
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        // Sizes the view again once the video is ready, using the current aspectRatio and
        // orientation.
        handleRotation();
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer onCompletion");
        // When the inherited loopVideo flag is set, the finished player seeks to the start and
        // plays again; otherwise playback stays stopped at the end.
        if(loopVideo){
            mp.seekTo(0);
            mp.start();
        }

    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JalnonixLogger.ZLog_Debug("mediaplayer", "mediaplayer onError");
        // Returning false reports the error as unhandled, so VideoView goes on with its own
        // default error handling.
        return false;
    }
}
