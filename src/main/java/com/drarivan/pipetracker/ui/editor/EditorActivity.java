/*
 * Shows a thermal image file as an infrared and a visual bitmap, starts pipe analysis on a
 * background thread, and writes a PDF report of the photo with the overlay's trees drawn on it.
 * onCreate takes the image from a data URI, from a "uri_string" extra, or from a bundled demo
 * image copied to private storage. The two outside sources need read-storage permission, and
 * without it onCreate returns before the overlay is set up. Decoding happens in a runnable posted
 * to the overlay. The report menu reads visualBitmap and overlayLayout, both of which that
 * runnable and onCreate fill in.
 */
package com.drarivan.pipetracker.ui.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.io.files.FileUtils;
import app.storage.StorageDirs;
import app.editor.ExportClickListener;
import app.editor.CircleView;
import app.editor.PipeAnalysisTask;
import app.editor.PipeListFragment;
import app.editor.ProgressVisibilityTask;
import app.editor.StoragePermissionListener;
import app.welrera.model.LabelledThumbnail;
import app.tracker.core.util.permission.MessageCallback;
import app.tracker.core.util.permission.PermissionHelper;
import app.vision.loader.NativeLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.image.ImageFactory;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.folderpicker.FolderPicker;

public class EditorActivity extends AppCompatActivity implements PipeListFragment.OnItemSelectedListener
{
    /**
     * Runs once when the class loads, before any activity instance is created.
     */
    static
    {
        NativeLoader.initialize();
    }

    private static final String LOG_TAG = "EditorActivity";

    /**
     * Stays null until the posted runnable has decoded the photo; report generation checks it
     * first.
     */
    public Bitmap visualBitmap;
    public ImageView visualImageView;
    public View snackbarAnchor;
    public ImageView irImageView;
    public String sdkVersion;
    public PipeListFragment pipeListFragment;
    public PermissionHelper permissionHelper;

    /**
     * Set by whichever onCreate branch opens the image; it stays null when the demo file cannot be
     * opened.
     */
    public ThermalImageFile thermalImage = null;

    /**
     * Assigned only when onCreate does not return early, so it stays null on those paths.
     */
    public OverlayLayout overlayLayout = null;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy()");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(LOG_TAG, "onPause()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.w(LOG_TAG, "onCreate");

        setContentView(R.layout.activity_editor);

        try
        {
            // A failed init is only logged, and onCreate carries on to read the SDK version.
            ThermalSdkAndroid.init(getApplicationContext(), ThermalLog.LogLevel.NONE);
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception e: " + e);
            e.printStackTrace();
        }

        sdkVersion = ThermalSdkAndroid.getVersion();

        ThermalLog.d(LOG_TAG, "onCreate sdk version:" + sdkVersion);

        // messageCallback is a field initializer, so it already exists by the time onCreate runs.
        permissionHelper = new PermissionHelper(messageCallback, this);

        // This will copy the pre-recorded image to internal storage of the device
        byte[] buffer = new byte[2000];
        // Runs on every create, whatever the image source, and MODE_PRIVATE overwrites any earlier
        // copy. The demo branch below opens this file by the same name.
        try (FileOutputStream output = this.openFileOutput("flir_ir_image.jpg", Context.MODE_PRIVATE);
             InputStream raw = getResources().openRawResource(R.raw.ir1))
        {
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = raw.read(buffer)) > 0)
            {
                output.write(buffer, 0, read);
                output.flush();
            }
        }
        catch (IOException e)
        {
            ThermalLog.e(LOG_TAG, "failed to copy FLIR image to disk, exception:" + e);
        }

        //initialize ui
        irImageView = findViewById(R.id.ir_image);

        visualImageView = findViewById(R.id.visual_image);

        // Define ui anchors
        snackbarAnchor = findViewById(R.id.coordinatorLayout);
        Intent intent = getIntent();
        Log.w(LOG_TAG, "intent: " + intent);
        Log.w(LOG_TAG, "intent.getData(): " + intent.getData());
        //opened from file system
        if (intent.getData() != null)
        {
            Uri uri = intent.getData();
            Log.w(LOG_TAG, "uri: " + uri);
            // A null result means the URI could not be turned into a file path, so the activity is
            // left.
            String absolutePath = FileUtils.getAbsolutePath(getApplicationContext(), uri);
            if (absolutePath == null)
            {
                Toast.makeText(getBaseContext(), "Cannot open file", Toast.LENGTH_SHORT).show();
                this.onBackPressed();
                return;
            }
            // Without permission onCreate returns here, and the Grant action asks for it with
            // request code 115.
            if (!permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                Snackbar.make(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG).setAction(R.string.grant, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, null, 115);
                    }
                }).show();

                return;
            }
            else
            {
                try
                {
                    thermalImage = (ThermalImageFile) ImageFactory.createImage(absolutePath);
                }

                catch (IOException e)
                {
                    e.printStackTrace();
                    ThermalLog.e(LOG_TAG, "failed to open IR file, exception:" + e);
                    Toast.makeText(getBaseContext(), "failed to open IR file, exception:" + e, Toast.LENGTH_SHORT).show();
                    this.onBackPressed();
                    return;
                }
            }
        }
        //opened from app
        else if (intent.getExtras() != null && intent.getExtras().getString("uri_string") != null)
        {
            boolean isPermissionGranted = permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isPermissionGranted)
            {
                Uri uri = Uri.parse(intent.getExtras().getString("uri_string"));
                Log.w(LOG_TAG, "uri: " + uri);
                Log.w(LOG_TAG, "uri.getPath(): " + uri.getPath());
                String absolutePath = FileUtils.getAbsolutePath(getApplicationContext(), uri);
                Log.w(LOG_TAG, "absolutePath: " + absolutePath);
                if (absolutePath == null)
                {
                    Toast.makeText(getBaseContext(), "Cannot open file", Toast.LENGTH_SHORT).show();
                    this.onBackPressed();
                    return;
                }
                try
                {
                    thermalImage = (ThermalImageFile) ImageFactory.createImage(absolutePath);

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    ThermalLog.e(LOG_TAG, "failed to open IR file, exception:" + e);
                    Toast.makeText(getBaseContext(), "failed to open IR file, exception:" + e, Toast.LENGTH_SHORT).show();
                    this.onBackPressed();
                    return;
                }
            }
            // As on the data uri path, nothing is opened without the permission: returning skips
            // the posted runnable, which would read the empty thermalImage.
            else
            {
                Snackbar.make(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG)
                    .setAction(R.string.grant, new StoragePermissionListener(this))
                    .show();
                return;
            }
        }

        else
        {
            // With neither a data URI nor the extra, the bundled demo image copied above is shown.
            Log.w(LOG_TAG, "bundle is 0");

            //This is how you open a file if it has been copied to the apps file directory
            File file = new File(getFilesDir(), "flir_ir_image.jpg");
            String fileName = file.getAbsolutePath();

            try
            {
                // On failure thermalImage stays null, and the posted runnable returns without
                // drawing.
                thermalImage = (ThermalImageFile) ImageFactory.createImage(fileName);
            }
            catch (IOException e)
            {
                ThermalLog.e(LOG_TAG, "failed to open IR file, exception:" + e);
                thermalImage = null;
            }
            Toast.makeText(this, "This is a demo image", Toast.LENGTH_SHORT).show();
            Snackbar.make(snackbarAnchor, "This is a demo image.", Snackbar.LENGTH_LONG).show();
        }

        overlayLayout = findViewById(R.id.overlayFrame);

        // Kept on the overlay for the knob-radius calculation in the report.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        overlayLayout.setDisplayMetrics(displayMetrics);

        // The runnable is queued on the UI thread, so it runs after onCreate has returned and the
        // overlay can report its size.
        overlayLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The demo branch leaves thermalImage empty when the sample cannot be opened.
                if (thermalImage == null)
                {
                    return;
                }
                OverlayLayout overlayFrame = overlayLayout;
                if (overlayFrame != null)
                {
                    // Scale from the overlay's size to the thermal image's size
                    int imageWidth = thermalImage.getWidth();
                    int imageHeight = thermalImage.getHeight();
                    // Maps overlay pixels to thermal-image pixels; a 640-pixel-wide image over a
                    // 1280-pixel-wide overlay gives 0.5.
                    overlayFrame.scaleX = (float) imageWidth / overlayFrame.getWidth();
                    overlayFrame.scaleY = (float) imageHeight / overlayFrame.getHeight();
                    Log.w("OverlayLayout", "mScaleDev2ImX: " + overlayFrame.scaleX + ", mScaleDev2ImY: " + overlayFrame.scaleY);
                }

                // Callable here because setLoading posts its work to the UI thread.
                setLoading(EditorActivity.this, true);

                ThermalImageFile finalThermalImage = thermalImage;
                ImageView finalIrImageView = irImageView;
                ImageView finalVisualImageView = visualImageView;

                // The fusion mode decides what getImage returns, so the infrared image is fetched
                // first. The mode is then switched to VISUAL_ONLY for the photo, and it stays in
                // that mode afterwards.
                finalThermalImage.getFusion().setFusionMode(FusionMode.THERMAL_ONLY);
                ThermalLog.d(LOG_TAG, "current image width:" + finalThermalImage.getWidth() + " height:" + finalThermalImage.getHeight());
                JavaImageBuffer irImageBuffer = finalThermalImage.getImage();
                ThermalLog.d(LOG_TAG, "current IR image width:" + irImageBuffer.width + " height:" + irImageBuffer.height);
                BitmapAndroid bitmap = BitmapAndroid.createBitmap(irImageBuffer);
                finalIrImageView.setImageBitmap(bitmap.getBitMap());

                finalThermalImage.getFusion().setFusionMode(FusionMode.VISUAL_ONLY);
                ThermalLog.d(LOG_TAG, "current image width:" + finalThermalImage.getWidth() + " height:" + finalThermalImage.getHeight());
                JavaImageBuffer photoImageBuffer = finalThermalImage.getImage();
                ThermalLog.d(LOG_TAG, "current photo image width:" + photoImageBuffer.width + " height:" + photoImageBuffer.height);
                BitmapAndroid photoBitmap = BitmapAndroid.createBitmap(photoImageBuffer);
                // Kept as a field for the report, which draws on a copy of it.
                visualBitmap = photoBitmap.getBitMap();

                //We need to do this on a UI thread since we are going to manipulate the UI
                finalVisualImageView.setImageBitmap(visualBitmap);

                setLoading(EditorActivity.this, false);

                // Celsius is set before the analysis thread starts reading the image.
                finalThermalImage.setTemperatureUnit(TemperatureUnit.CELSIUS);
                // Analysis runs off the UI thread and receives this activity along with the image.
                Thread t = new Thread(new PipeAnalysisTask(EditorActivity.this, finalThermalImage));
                t.start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.w(LOG_TAG, "onCreateOptionsMenu: " + menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_editor, menu);

        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.w(LOG_TAG, "onOptionsItemSelected: " + item);

        int id = item.getItemId();
        if (id == R.id.menu_item_generate_report)
        {
            // No picture is shown until the posted runnable has loaded one, and none at all when
            // onCreate returned early, so there is nothing to report yet.
            if (visualBitmap == null)
            {
                return (true);
            }
            PdfDocument document = new PdfDocument();

            // crate a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            // draw something on the page
            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            paint.setStrokeWidth(4);
            // The title is drawn with its baseline at y=50, starting at x=180.
            canvas.drawText("Pipe Tracker Report", 180, 50, paint);

            // A mutable copy lets the overlay be drawn without changing the bitmap shown on
            // screen.
            Bitmap reportBitmap = visualBitmap.copy(visualBitmap.getConfig(), true);
            Canvas reportCanvas = new Canvas(reportBitmap);

            // Draw the overlay items onto the copied photo, scaled to its size
            float scaleX = (float) reportCanvas.getWidth() / overlayLayout.getWidth();
            float scaleY = (float) reportCanvas.getHeight() / overlayLayout.getHeight();
            Log.w("OverlayLayout", "scaleX: " + scaleX + ", scaleY: " + scaleY);
            overlayLayout.paint.setColor(Color.RED);
            DisplayMetrics metrics = overlayLayout.displayMetrics;
            int widthPixels = metrics.widthPixels;
            // widthPixels cancels out, leaving 0.2 times pixels per centimetre, which is about 2
            // mm of screen. At 420 dpi this is 0.2 × 420 / 2.54 ≈ 33.1 px.
            float knobRadiusPx = (float) (widthPixels * 0.2F / ((double) widthPixels / metrics.densityDpi * 2.54));
            Log.w("OverlayLayout", "knobRadiusPx: " + knobRadiusPx);
            // Each root in the overlay is drawn with all the nodes below it.
            for (int i = 0; i < overlayLayout.rootViews.size(); i++)
                overlayLayout.drawScaledTree(reportCanvas, (CircleView) overlayLayout.rootViews.get(i), scaleX, scaleY, knobRadiusPx);

            // A 475 by 702 point box with 60-point margins at the sides and bottom. drawBitmap
            // stretches the photo to fill it, so the aspect ratio is not kept.
            Rect dstRect = new Rect(60, 80, 535, 782);
            canvas.drawBitmap(reportBitmap, null, dstRect, null);

            // finish the page
            document.finishPage(page);

            String path = "";
            try
            {
                // The reports folder is created if it is missing.
                File dir = StorageDirs.reportsDir;
                dir.mkdirs();
                String fileName = createReportFileName();
                // The path is kept for the snackbar action that opens the report.
                path = dir + File.separator + fileName;
                File file = new File(dir, fileName);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    document.writeTo(fileOutputStream);
                }
                document.close();
                Log.d(LOG_TAG, "create report completed");
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error generating file", e);
                Toast.makeText(this, "Error generating file", Toast.LENGTH_SHORT).show();
                // Clearing the path stops the success snackbar below from showing.
                path = "";
            }

            // close the document
            document.close();

            // The snackbar is shown only once the report is written; a failed write clears the path.
            if (path.isEmpty() == false)
            {
                Snackbar snackbar = Snackbar.make(snackbarAnchor, "A pdf report is generated successfully.", Snackbar.LENGTH_LONG);
                snackbar.setAction("Click here to open the report file", new ExportClickListener(this, path));
                snackbar.show();
            }
        }
        else if (id == R.id.menu_item_open_reports_folder)
        {
            Snackbar.make(snackbarAnchor, "test", Snackbar.LENGTH_SHORT).show();
            // The folder picker opens only with read permission; otherwise a snackbar offers to
            // ask for it.
            if (permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                File reportsDir = StorageDirs.reportsDir;
                if (reportsDir.exists())
                {
                    Intent pickerIntent = new Intent(EditorActivity.this, FolderPicker.class);
                    pickerIntent.putExtra("title", "Select PDF file to open");
                    pickerIntent.putExtra("location", reportsDir.getAbsolutePath());
                    pickerIntent.putExtra("pickFiles", true);
                    // Request code 1002 is matched in onActivityResult.
                    startActivityForResult(pickerIntent, 1002);
                }
                else
                {
                    Toast.makeText(this, "No report files yet", Toast.LENGTH_SHORT).show();
                    Snackbar.make(snackbarAnchor, "No report files yet", Snackbar.LENGTH_SHORT).show();
                }
            }
            else
            {
                Snackbar.make(snackbarAnchor, getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_SHORT)
                    .setAction(R.string.grant, new StoragePermissionListener(this))
                    .show();
            }
        }

        // Every item, handled or not, ends with the superclass result.
        return (super.onOptionsItemSelected(item));
    }

    public final String createReportFileName()
    {
        // Time is to the second, with the zone offset, in the default locale. Two reports made in
        // the same second get the same name, and the later write replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ssZ", Locale.getDefault());
        String currentDateTimeString = dateFormat.format(new Date());
        return "pipeTracker_" + currentDateTimeString + ".pdf";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Anything but RESULT_OK, including a cancelled picker, is ignored.
        if (requestCode == 1002 && resultCode == RESULT_OK)
        {
            Bundle extras = data.getExtras();
            // The picker returns the chosen file's path under the "data" extra.
            String folderLocation = extras.getString("data");
            Log.w("folderLocation", folderLocation);

            FileUtils.openFile(this, folderLocation);
        }
    }

    /**
     * Passed to PermissionHelper in onCreate. It can be called from any thread because it posts
     * the toast to the UI thread, and it does nothing once the activity is finishing.
     */
    public MessageCallback messageCallback = new MessageCallback()
    {
        @Override
        public void showMessage(final String message)
        {
            final Activity activity = EditorActivity.this;
            if (activity != null && !activity.isFinishing())
            {
                //We need to do this on a UI thread since we are going to manipulate the UI
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Selections from the pipe list are ignored.
     */
    @Override
    public void onItemSelected(LabelledThumbnail item)
    {

    }

    /**
     * Static and can be called from any thread, since the visibility change is posted to the UI
     * thread.
     */
    public static void setLoading(EditorActivity activity, boolean loading)
    {
        activity.runOnUiThread(new ProgressVisibilityTask(activity, loading));
    }
}
