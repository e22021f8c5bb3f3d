/*
 * Plays the video whose Uri comes in the launching intent. It wires a VideoView to a
 * MediaController anchored on it, starts playback once the player is prepared, and pauses it in
 * onPause.
 */
package eu.talrivo.mobo.ui.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.ui.ThemeActivity;

/**
 * Plays the video whose Uri is the intent data, with the standard media controls.
 */
public class PlayerActivity extends ThemeActivity {

    /**
     * Stays null when onCreate finished early for lack of a Uri, which is why onPause checks it.
     */
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");

        Uri videoUri = getIntent().getData();
        // Without a Uri there is nothing to play.
        if (videoUri == null) {
            finish();
            return;
        }

        mVideoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starting only once prepared means playback begins after the source has loaded.
                mVideoView.start();
            }
        });
        // Set after the listener so the prepared callback is already in place when loading starts.
        mVideoView.setVideoURI(videoUri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }
}
