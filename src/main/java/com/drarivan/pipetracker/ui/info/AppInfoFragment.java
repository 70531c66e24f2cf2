package com.drarivan.pipetracker.ui.info;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.n.b.m;
import c.p.j0;

import com.drarivan.pipetracker.R;

import app.tracker.core.ui.info.AppViewModel;

import f.i.b.g_2;

public class  AppInfoFragment extends m {

    /**
     * Builds the view model and this screen's layout. Throws IllegalStateException when g()
     * returns null or the activity has no Application.
     */
    @Override
    public View S(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        Log.d("harlow","AppInfoFragment onCreateView()");

        Activity activity = g();
        AppViewModel appViewModel;

        if (activity != null) {
            Application application = activity.getApplication();
            if (application == null)
                throw new IllegalStateException("Your activity/fragment is not yet attached to "
                        + "Application. You can't request ViewModel before onCreate call.");
            j0.a.a_2 companion = j0.a.c_4;
            g_2.d(application, "application");
            // The factory lives in a static field and is created only once, from the first
            // application seen. Later calls reuse it.
            if (j0.a.d == null) {
                j0.a.d = new j0.a(application);
            }
            j0.a factory = j0.a.d;
            g_2.b(factory);
            appViewModel = new j0(x(),factory).a(AppViewModel.class);
        }
        else {
            throw new IllegalStateException("Can't create ViewModelProvider for detached "
                    + "fragment");
        }


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_app_info, container, false);
        TextView tvb = rootView.findViewById(R.id.fullscreen_content);
        // The text is set only when the layout has this view. app_name is passed as the format
        // argument of app_info.
        if (tvb != null) {
            tvb.setText( String.format(g().getString(R.string.app_info), g().getString(R.string.app_name) ) );
        }

        // Link 1
        TextView tv1 =  rootView.findViewById(R.id.textView_link1);
        // Makes links in this text respond to taps; without it they show but do nothing.
        tv1.setMovementMethod(LinkMovementMethod.getInstance());

        //Link 2
        TextView tv2 =  rootView.findViewById(R.id.textView_link2);

        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvVersion = rootView.findViewById(R.id.textviewVersionName);

        // Literal version label; nothing else in this class updates it.
        tvVersion.setText("v1.1.0");


        return rootView;
    }

    @Override
    public void d0() {
        L = true;
        Log.d("harlow", "MotionDetectorFragment " + "onPause()");
    }

    @Override
    public void T() {
        L = true;
        Log.d("harlow", "MotionDetectorFragment " + "onDestroy()");
    }


}
