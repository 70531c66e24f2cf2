/*
 * Plays a video bundled as a raw resource: onCreateView inflates the layout, then onViewCreated
 * points its VideoView at the resource, attaches playback controls and starts playing once the
 * media is prepared.
 */
package com.drarivan.pipetracker.ui.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.drarivan.pipetracker.R;

import app.util.Helpers;

/**
 * A simple fragment that plays the video bundled with the app.
 */
public class VideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments are read but not used
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Declared final so the prepared listener below can capture it.
        final VideoView videoView = view.findViewById(R.id.videoView);
        String uriPath = Helpers.newBuilder("android.resource://")
                .append(getActivity().getPackageName())
                .append("/")
                .append(R.raw.pipe_tracker_video)
                .toString();
        videoView.setVideoPath(uriPath);

        MediaController controller = new MediaController(getActivity());
        // Anchoring to the VideoView places the control bar over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Loading the path is asynchronous, so playback waits for this callback instead of calling
        // start right after setVideoPath.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

    }
}
