/*
 * Shows the app's information screen. onCreateView gets an AppViewModel scoped to this fragment,
 * inflates the layout, fills the info text from a string template with the app name, makes both
 * link views clickable and writes a version label. The pause and destroy overrides call the
 * framework first and then only log.
 */
package com.drarivan.pipetracker.ui.info;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.drarivan.pipetracker.R;

import app.tracker.core.ui.info.AppViewModel;

public class  AppInfoFragment extends Fragment {

    /**
     * Builds the view model and this screen's layout. Throws IllegalStateException when the
     * fragment is not attached to an activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        Log.d("harlow","AppInfoFragment onCreateView()");

        AppViewModel appViewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(AppViewModel.class);


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_app_info, container, false);
        TextView infoText = rootView.findViewById(R.id.fullscreen_content);
        if (infoText != null) {
            // The app_info template is formatted with app_name as its argument, so the template's
            // placeholder receives the app's display name.
            infoText.setText( String.format(getActivity().getString(R.string.app_info), getActivity().getString(R.string.app_name) ) );
        }

        // Link 1
        TextView link1Text =  rootView.findViewById(R.id.textView_link1);
        // LinkMovementMethod lets taps on links in this text open them; without it the links show
        // but do nothing.
        link1Text.setMovementMethod(LinkMovementMethod.getInstance());

        //Link 2
        TextView link2Text =  rootView.findViewById(R.id.textView_link2);

        link2Text.setMovementMethod(LinkMovementMethod.getInstance());

        TextView versionText = rootView.findViewById(R.id.textviewVersionName);

        // The version label is a fixed literal.
        versionText.setText("v1.1.0");


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("harlow", "MotionDetectorFragment " + "onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("harlow", "MotionDetectorFragment " + "onDestroy()");
    }


}
