/*
 * Shows the connected-device screen. onCreateView inflates the layout and binds its views by hand
 * into viewBinding, which onViewCreated then reads to set the initial visibility, attach click
 * listeners, observe three bitmap fields on activity-scoped view models and load an ad, so
 * onCreateView must finish first. When the host activity implements ConnectedFragmentListener, it
 * is registered in onAttach and unregistered in onDetach. Pause, resume and destroy are passed on
 * to the ad view once it exists. The options menu is inflated, but every selection is left
 * unhandled.
 */
package app.welrera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.layout.FragmentWelreRaConnectedBinding;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarivan.pipetracker.R;

import java.lang.ref.WeakReference;

public class WelreRaConnectedFragment extends Fragment {

    private static final String TAG = "WELRERAConnectedFragment";

    /**
     * The host activity implements this interface; this class calls only registerFragment and
     * unregisterFragment on it.
     */
    public interface ConnectedFragmentListener {
        void registerFragment(Fragment fragment);
        void unregisterFragment(WelreRaConnectedFragment fragment);
        void onThumbnailClicked();
        void captureImage();
    }

    public ImageView detectionResultImage;
    public FragmentWelreRaConnectedBinding viewBinding;
    public ConnectedFragmentListener listener;
    public View captureButton;
    public ImageView irImage;
    /**
     * This is a weak reference, so the fragment does not keep the activity reachable. It is set
     * only when the attached context is an Activity; otherwise it stays null.
     */
    public WeakReference<Activity> activityRef;
    public ImageView overlayOnIr;
    public ImageView overlayOnVisual;
    public View visualImage;
    public View motionPhotoThumb;
    /**
     * This stays null until onViewCreated, which is why each lifecycle override checks it before
     * use.
     */
    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_flir_one_connected, container, false);
        // binds the layout's views, failing on the first one that is missing
        int missingId = R.id.adView;
        AdView adViewFound = view.findViewById(R.id.adView);
        if (adViewFound != null) {
            // missingId is advanced before each lookup, so on failure it names exactly the absent
            // view; for example, if ir_image is missing, the checks up to overlayVisual pass, and
            // the throw reports R.id.ir_image.
            missingId = R.id.captureImageButton;
            ImageButton captureImageButton = view.findViewById(R.id.captureImageButton);
            if (captureImageButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.imageViewDetectionResultNOK;
                    ImageView resultNok = view.findViewById(R.id.imageViewDetectionResultNOK);
                    if (resultNok != null) {
                        missingId = R.id.imageViewDetectionResultOK;
                        ImageView resultOk = view.findViewById(R.id.imageViewDetectionResultOK);
                        if (resultOk != null) {
                            missingId = R.id.imageViewMotionPhotoThumb;
                            ImageView photoThumb = view.findViewById(R.id.imageViewMotionPhotoThumb);
                            if (photoThumb != null) {
                                missingId = R.id.imageviewOverlayOnIR;
                                ImageView overlayIr = view.findViewById(R.id.imageviewOverlayOnIR);
                                if (overlayIr != null) {
                                    missingId = R.id.imageviewOverlayOnVisual;
                                    ImageView overlayVisual = view.findViewById(R.id.imageviewOverlayOnVisual);
                                    if (overlayVisual != null) {
                                        missingId = R.id.ir_image;
                                        ImageView irImageFound = view.findViewById(R.id.ir_image);
                                        if (irImageFound != null) {
                                            missingId = R.id.visual_image;
                                            ImageView visualImageFound = view.findViewById(R.id.visual_image);
                                            if (visualImageFound != null) {
                                                // The cast requires the layout's root to be a
                                                // FrameLayout; any other root throws
                                                // ClassCastException here rather than the
                                                // missing-view error.
                                                FrameLayout root = (FrameLayout) view;
                                                viewBinding = new FragmentWelreRaConnectedBinding(root, adViewFound,
                                                        captureImageButton, coordinatorLayout, resultNok, resultOk,
                                                        photoThumb, overlayIr, overlayVisual, irImageFound,
                                                        visualImageFound);
                                                return root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; getResourceName turns the numeric id
        // into its full resource name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WelreRaConnectedViewModel viewModel = new ViewModelProvider(this).get(WelreRaConnectedViewModel.class);
        // TODO: Use the ViewModel
    }

    /**
     * adView is assigned only in onViewCreated, so before that this does nothing but call super.
     */
    @Override
    public void onDestroy() {
        if(null != adView){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Relies on viewBinding built in onCreateView. The image view models come through
     * requireActivity(), not this, so their owner differs from the fragment's own view model.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        irImage = viewBinding.irImage;
        overlayOnIr = viewBinding.overlayOnIr;
        overlayOnVisual = viewBinding.overlayOnVisual;
        visualImage = viewBinding.visualImage;
        motionPhotoThumb = viewBinding.motionPhotoThumb;
        // The visual view starts GONE, taking no layout space, and the motion-photo thumbnail
        // starts visible.
        visualImage.setVisibility(View.GONE);
        motionPhotoThumb.setVisibility(View.VISIBLE);

        detectionResultImage = viewBinding.detectionResultImage;
        // The detection result stays hidden until something else changes its visibility.
        detectionResultImage.setVisibility(View.GONE);

        detectionResultImage.setOnClickListener(new CancelClickListener(this));

        captureButton = viewBinding.captureButton;
        captureButton.setOnClickListener(new ConfirmClickListener(this));

        // This comes from the activity's ViewModelStore, so it is shared with anything else
        // obtaining it from the same activity, and it outlives this fragment being replaced.
        ConnectionViewModel frameViewModel = new ViewModelProvider(requireActivity()).get(ConnectionViewModel.class);
        // Both observers are registered with getViewLifecycleOwner() as owner. bitmapData drives
        // the preview and visualBitmapData the visual image.
        frameViewModel.bitmapData.observe(getViewLifecycleOwner(), new PreviewImageObserver(this));
        frameViewModel.visualBitmapData.observe(getViewLifecycleOwner(), new ThumbnailImageObserver(this));

        PreviewViewModel detectionViewModel = new ViewModelProvider(requireActivity()).get(PreviewViewModel.class);
        // Because the observers are tied to the view lifecycle, they are dropped when the view is
        // destroyed, and a recreated view registers fresh ones instead of adding duplicates.
        detectionViewModel.bitmapData.observe(getViewLifecycleOwner(), new ImageVisibilityObserver(this));

        // From this point, onPause, onResume and onDestroy pass their events on to the ad view.
        adView = viewBinding.adView;
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // The request is built with no options set.
        adView.loadAd(adRequest);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            activityRef = new WeakReference<>((Activity)context);
        }
        // Registration happens only when the host implements ConnectedFragmentListener; otherwise
        // listener stays null and onDetach skips unregistering.
        if(context instanceof ConnectedFragmentListener){
            listener = (ConnectedFragmentListener)context;
            listener.registerFragment(this);
        }
    }

    /**
     * Unregisters from the same listener that registered this fragment in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
        if(null != listener){
            listener.unregisterFragment(this);
        }
    }

    @Override
    public void onPause() {
        if(null != adView){
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Calls super before the ad call, whereas onDestroy and onPause call it after.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(null != adView){
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This is called only because onCreateView called setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_flir_one_connected,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected item: "+item);
        // Returning false for every item lets normal menu processing continue, so the activity or
        // other fragments can still handle the selection.
        return false;
    }
}
