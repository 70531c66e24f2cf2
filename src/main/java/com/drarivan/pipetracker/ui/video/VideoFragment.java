package com.drarivan.pipetracker.ui.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import c.n.b.m;

import com.drarivan.pipetracker.R;

import app.util.Helpers;

/**
 * A simple fragment that plays the video bundled with the app.
 */
public class VideoFragment extends m {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        if (m_2 != null) {
            // The arguments are read but not used
            m_2.getString(ARG_PARAM1);
            m_2.getString(ARG_PARAM2);
        }
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void m0(View view, Bundle savedInstanceState) {

        final VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
        String uriPath = Helpers.newBuilder("android.resource://")
                .append(g().getPackageName())
                .append("/")
                .append(R.raw.pipe_tracker_video)
                .toString();
        videoView.setVideoPath(uriPath);

        MediaController controller = new MediaController(g());
        // Anchoring to the video view makes the playback controls appear over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Playback starts only once the player reports it is prepared, so the video begins by
        // itself without the user pressing play.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

    }
}
