/*
 * Shows the screen used while no device is connected. onCreateView binds the layout's views into
 * viewBinding, and onViewCreated animates the image and wires the button. Everything else goes
 * through the host activity as DisconnectedFragmentListener: registration in onAttach, device
 * discovery started in onStart and stopped in onStop, and the options menu turning each known item
 * into one listener call. Every listener call is skipped when the host does not implement the
 * interface.
 */
package app.welrera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.layout.ResultsLayoutBinding;

import com.drarivan.pipetracker.R;

public class WelreRaDisconnectedFragment extends Fragment {

    private static final String TAG = "WELRERADisconnectedFragment";

    /**
     * The host activity implements this interface; callers here check for null first, since a host
     * that does not implement it leaves the listener unset.
     */
    public interface DisconnectedFragmentListener {
        void registerFragment(Fragment fragment);
        void connectEmulatorOne();
        void connectEmulatorTwo();
        void connectWelreRa();
        void startDiscovery();
        void stopDiscovery();
        void disconnectAny();
        void openRecordedImages();
    }

    public ResultsLayoutBinding viewBinding;
    /**
     * This is set in onAttach only when the host implements the interface, and nothing in this
     * class resets it.
     */
    public DisconnectedFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_flir_one_disconnected, container, false);
        // binds the layout's views, failing on the first one that is missing
        int missingId = R.id.buttonSampleImageGallery;
        Button actionButton = view.findViewById(R.id.buttonSampleImageGallery);
        if (actionButton != null) {
            // As in the connected fragment, missingId is set before each lookup, so the exception
            // names the first absent view; for example, a missing coordinatorLayout leaves
            // missingId at R.id.coordinatorLayout.
            missingId = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout != null) {
                missingId = R.id.imageviewWelreRa;
                ImageView imageView = view.findViewById(R.id.imageviewWelreRa);
                if (imageView != null) {
                    missingId = R.id.pleaseConnect;
                    TextView textView = view.findViewById(R.id.pleaseConnect);
                    if (textView != null) {
                        // The cast requires a FrameLayout root; any other root throws
                        // ClassCastException instead of the missing-view error.
                        FrameLayout root = (FrameLayout) view;
                        viewBinding = new ResultsLayoutBinding(root, actionButton,
                                coordinatorLayout, imageView, textView);
                        return root;
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WelreRaDisconnectedViewModel viewModel = new ViewModelProvider(this).get(WelreRaDisconnectedViewModel.class);
        // TODO: Use the ViewModel
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The image starts 40 pixels below its place and slides up into it over 3000 ms; with the
        // default restart mode, it jumps back down for each endless repeat.
        Animation animation = new TranslateAnimation(0,0, 40,0);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        ImageView imageView = viewBinding.imageView;
        imageView.startAnimation(animation);
        Button actionButton = viewBinding.actionButton;
        // The button triggers the same openRecordedImages call as the recorded-images menu item.
        actionButton.setOnClickListener(new RecordedImagesClickListener(this));
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Registration happens only for hosts implementing the listener, so onStart and onStop
        // then do nothing about discovery.
        if(context instanceof DisconnectedFragmentListener){
            listener = (DisconnectedFragmentListener)context;
            listener.registerFragment(this);
        }
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {@link Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        // Stops discovery. This pairs with onStart, which starts it.
        super.onStop();
        Log.w(TAG, "onStop()");
        Log.e(TAG, "onStop, stopping discovery!");
        if(null != listener){
            listener.stopDiscovery();
        }
    }

    /**
     * Starts discovery through the listener; onStop stops it again.
     */
    @Override
    public void onStart(){
        super.onStart();
        if(null != listener){
            listener.startDiscovery();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_flir_one_disconnected,menu);
        // Every item in the debug group starts hidden; onOptionsItemSelected still handles their
        // ids if they are ever shown.
        menu.setGroupVisible(R.id.menu_group_debug,false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected item: "+item);
        // Each recognised item returns true, consuming the selection even when listener is null
        // and nothing is called.
        if(item.getItemId() == R.id.connect_s1){
            if(null != listener){
                listener.connectEmulatorOne();
            }
            return true;
        }
        if(item.getItemId() == R.id.connect_s2){
            if(null != listener){
                listener.connectEmulatorTwo();
            }
            return true;
        }
        if(item.getItemId() == R.id.connect_flir_one){
            if(null != listener){
                listener.connectWelreRa();
            }
            return true;
        }
        if(item.getItemId() == R.id.menu_item_flir_recorded_images){
            if(null != listener){
                listener.openRecordedImages();
            }
            return true;
        }
        if(item.getItemId() == R.id.start_discovery){
            if(null != listener){
                listener.startDiscovery();
            }
            return true;
        }
        if(item.getItemId() == R.id.stop_discovery){
            if(null != listener){
                listener.stopDiscovery();
            }
            return true;
        }
        if(item.getItemId() == R.id.disconnect_any){
            if(null != listener){
                listener.disconnectAny();
            }
            return true;
        }
        // Unrecognised items return false, so the activity or other fragments may still handle
        // them.
        return false;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * received messages are only logged.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "handleMessage" + msg);
        }
    };
}
