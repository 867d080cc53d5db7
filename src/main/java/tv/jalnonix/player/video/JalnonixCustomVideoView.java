package tv.jalnonix.player.video;

import android.content.Context;
import android.widget.VideoView;

/**
 * A customized VideoView implementation to support full
 * control of the rendered dimension
 *
 */
public class JalnonixCustomVideoView extends VideoView
{
    public JalnonixCustomVideoView(Context context) {
        super(context);
    }

    /**
     * Delegates unchanged; this is the hook for overriding the rendered dimensions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
