/*
 * Runs a background loop that analyses queued frames with native pipe detection and hands the
 * result to the activity's UI thread. Producers put FrameData into frameQueue. Every 50 ms the
 * loop, when not paused, drains the queue down to its newest frame, runs detection into an RGBA
 * Mat, and then either shows the rendered bitmap or clears the image. pause and resume only toggle
 * the paused flag, while pauseRequested ends the thread for good.
 */
package app.detection;

import android.graphics.Bitmap;
import android.util.Log;

import com.drarivan.pipetracker.JNIHelper;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

import app.welrera.ClearImageRunnable;
import app.welrera.ShowBitmapRunnable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class PipeDetector implements Runnable {

    /**
     * Once set to true, the loop exits after its current pass and the thread ends; nothing
     * restarts it.
     */
    public volatile boolean pauseRequested;
    public LinkedBlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue<>(4);
    /**
     * Starts true, so no frame is read until resume is called.
     */
    public AtomicBoolean paused = new AtomicBoolean(true);

    public DetectorCallback callback;

    public PipeDetector(DetectorCallback callback) {
        Log.d("Detector", "Detector constr");
        this.callback = callback;

        // The worker thread starts inside the constructor, so the loop is already polling when the
        // constructor returns.
        new Thread(this).start();
    }

    @Override
    public void run() {
        while(!pauseRequested) {
            if (!paused.get()) {
                FrameData frameData = frameQueue.poll();
                if (frameData != null) {
                    // only the newest frame is analysed: the older ones are taken and dropped
                    for (FrameData newer; (newer = frameQueue.poll()) != null; ) {
                        frameData = newer;
                    }
                    // Rows come from height and columns from width; the native call draws its
                    // output into this four-channel buffer.
                    Mat matDest = Mat.zeros(frameData.height, frameData.width, CvType.CV_8UC4);
                    if (JNIHelper.detectPipe(frameData.pixels, frameData.height, frameData.width, -1,-1, matDest.nativeObj, null)) {

                        Bitmap bitmap = Bitmap.createBitmap(matDest.
                                cols(), matDest.rows(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(matDest, bitmap);
                        // The callback must be a WelreRaActivity. Any other DetectorCallback makes
                        // this cast throw, which ends the thread.
                        WelreRaActivity activity = (WelreRaActivity) callback;
                        if (!activity.isFinishing()) {
                            Log.w("WelreRaActivity", "in onPipeDetectedInCurrentFrame" + bitmap);
                            activity.runOnUiThread(new ShowBitmapRunnable(activity, bitmap));
                        }
                    } else {
                        WelreRaActivity activity = (WelreRaActivity) callback;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new ClearImageRunnable(activity));
                        }
                    }
                }
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt only ends this sleep early; the loop keeps running until
                // pauseRequested is set.
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
    }

    public interface DetectorCallback {
    }
}
