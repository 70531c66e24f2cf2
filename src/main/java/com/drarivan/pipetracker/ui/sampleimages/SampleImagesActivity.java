/*
 * Browses bundled thermal sample images. onCreate copies each raw resource into app-private
 * storage under a name built from its position, then wires the prev and next listeners to this
 * activity. onResume returns to index 0, loads that file through the thermal SDK, renders a
 * half-blended colour image into imageView and after 100 ms passes the file to ImageLoadTask. The
 * public fields are the state the listeners and the load task receive through the activity
 * reference. onPause removes every attached fragment before the activity pauses.
 */
package com.drarivan.pipetracker.ui.sampleimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.ImageFactory;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.drarivan.pipetracker.R;

import app.layout.ControlsLayoutBinding;
import app.tracker.core.ui.samples.ImageLoadTask;
import app.tracker.core.ui.samples.NextClickListener;
import app.tracker.core.ui.samples.PrevClickListener;
import app.util.Helpers;

import app.vision.loader.NativeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SampleImagesActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SampleImagesActivity";

    static {
        // Runs once when the class is loaded, so it completes before any instance's onCreate.
        NativeLoader.initialize();
    }

    /**
     * Static, so every instance shares it; showImageFile applies it to each file before rendering.
     */
    public static TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;

    /**
     * Order sets each image's index: the resource at position i is copied to imageFileNames[i].
     */
    public int[] imageResIds = {R.raw.ir1, R.raw.ir2, R.raw.ir3, R.raw.ir4, R.raw.ir5, R.raw.ir6, R.raw.ir7, R.raw.ir8, R.raw.ir9, R.raw.ir10};

    public int currentIndex;
    /**
     * Holds null when loadImageFile could not open the file.
     */
    public ThermalImageFile currentImageFile;
    /**
     * Filled in onCreate with the same length and order as imageResIds, e.g. position 2 gets a
     * name ending in "_2.jpg".
     */
    public String[] imageFileNames;

    public ControlsLayoutBinding binding;

    public String sdkVersion;

    public View hiddenView;
    public View visibleView;

    private static ColorMode colorMode = ColorMode.BLACK_AND_WHITE;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent and then bound, so binding exists before setContentView and
        // before the listeners are attached.
        View layout = layoutInflater.inflate(R.layout.activity_sample_images, null, false);
        binding = ControlsLayoutBinding.bind(layout);

        setContentView(layout);

        // The SDK must be initialised before ImageFactory opens any file in onResume.
        ThermalSdkAndroid.init(getApplicationContext(), ThermalLog.LogLevel.NONE);

        imageFileNames = new String[imageResIds.length];
        // Starts at -1 and is incremented first in each pass, so the first resource gets index 0.
        int imageCounter = -1;
        for(int resId: imageResIds) {
            byte[] buffer = new byte[2000];
            imageCounter++;
            imageFileNames[imageCounter] = "flir_ir_image_" + (imageCounter) + ".jpg";
            // Try-with-resources closes both streams even when a read or write throws;
            // MODE_PRIVATE replaces any copy left from an earlier launch.
            try (
                    FileOutputStream output = openFileOutput(imageFileNames[imageCounter], Context.MODE_PRIVATE);
                    InputStream input = getResources().openRawResource(resId)
            ) {
                //Copy from raw folder and write to private folder.
                int read;
                // read returns -1 at end of stream, ending the loop; each chunk is at most 2000
                // bytes.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                    output.flush();
                }
            } catch (IOException e) {
                // A failed copy is only logged and the loop goes on, so that name may point to a
                // missing or partial file.
                ThermalLog.e(LOG_TAG, "failed to copy FLIR image to disk, exception:" + e);
            }
        }

        sdkVersion = ThermalSdkAndroid.getVersion();
        ThermalLog.d(LOG_TAG, Helpers.newBuilder("onCreate sdk version:").append(sdkVersion).toString());
        hiddenView = binding.firstImage;
        visibleView = binding.secondImage;
        // firstImage starts hidden and secondImage visible.
        hiddenView.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
        // secondButton steps back and firstButton steps forward.
        this.binding.secondButton.setOnClickListener(new PrevClickListener(this));
        this.binding.firstButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_flir_image, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(LOG_TAG, "in onPrepareOptionsMenu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(LOG_TAG, "onOptionsItemSelected item: " + item);
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Run a transaction on every fragment of the fragment manager
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts at the first image whatever was shown before.
        currentIndex = 0;
        currentImageFile = loadImageFile(imageFileNames[currentIndex]);
        showImageFile(currentImageFile, binding.imageView);

        // The Runnable reads currentImageFile when it runs, 100 ms later on the view's handler,
        // not when it is posted.
        binding.imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runImageLoad(SampleImagesActivity.this, currentImageFile);
            }
        }, 100);

    }

    public final ThermalImageFile loadImageFile(final String fileName) {
        ThermalImageFile thermalImageFile = null;
        // Same directory openFileOutput wrote to in onCreate, so the name alone finds the copy.
        final String path =  new File(getFilesDir(), fileName).getAbsolutePath();
        try {
            // An IOException leaves the result null; a result that is not a ThermalImageFile makes
            // the cast throw ClassCastException.
            thermalImageFile = (ThermalImageFile) ImageFactory.createImage(path);
        } catch (IOException e) {
            ThermalLog.e(LOG_TAG, "failed to open IR file, exception:" + e);
        }
        return thermalImageFile;
    }

    /**
     * Show {@code thermalImageFile} in {@code imageView}.
     */
    public final void showImageFile(final ThermalImageFile thermalImageFile, final ImageView imageView) {
        Log.d(LOG_TAG, "in showImageFile");

        // Fusion mode, blending at 0.5 in COLOR and the temperature unit are all set before
        // getImage, so the rendered buffer reflects them.
        thermalImageFile.getFusion().setFusionMode(FusionMode.BLENDING);
        thermalImageFile.getFusion().setBlending(0.5, ColorMode.COLOR);


        ThermalLog.d(LOG_TAG, "current image width:" + thermalImageFile.getWidth() + " height:" + thermalImageFile.getHeight());
        thermalImageFile.setTemperatureUnit(temperatureUnit);

        final JavaImageBuffer msxImageBuffer = thermalImageFile.getImage();
        ThermalLog.d(LOG_TAG, Helpers.newBuilder("current MSX image width:").append(msxImageBuffer.width).append(" height:").append(msxImageBuffer.height).toString());
        // Wraps the SDK buffer in an Android Bitmap the ImageView can display.
        final BitmapAndroid bitmapAndroid = BitmapAndroid.createBitmap(msxImageBuffer);
        final Bitmap bmp = bitmapAndroid.getBitMap();
        imageView.setImageBitmap(bmp);
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.w(LOG_TAG, "onStart()");
    }

    @Override
    public void onStop(){
        Log.w(LOG_TAG, "onStop()");
        super.onStop();
    }

    public static void runImageLoad(final SampleImagesActivity activity, final ThermalImageFile thermalImageFile) {
        // Called from the delayed Runnable in onResume with the file loaded there.
        new ImageLoadTask(activity, thermalImageFile).run();
    }
}
