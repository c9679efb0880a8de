// Stand-in for the jzvd video player (cn.jzvd.JZVideoPlayerStandard): a FrameLayout with a VideoView under the
// thumbnail ImageView thumbImageView. setUp gives the VideoView the video path; a tap hides the thumbnail and plays,
// the next tap pauses.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class JZVideoPlayerStandard extends FrameLayout {
    public final VideoView videoView;
    public final ImageView thumbImageView;
    public String url;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                thumbImageView.setVisibility(GONE);
                videoView.start();
            }
        });
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        videoView.setVideoPath(url);
        thumbImageView.setVisibility(VISIBLE);
    }
}
