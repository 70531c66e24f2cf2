/*
 * Streams frames from a back-facing camera through Camera2 into a YUV ImageReader, and hands the
 * newest frame to the Delegate on a single-thread executor. The call chain starts at
 * startStreaming, which calls initCam; initCam picks a camera through initCamWithId and opens it.
 * onOpened in mStateCallback then calls setupCapture, whose onConfigured callback calls
 * createCaptureRequest, and that method starts the repeating request. The camera, session, request
 * builder and streaming flag are shared across the main looper, retry threads and callers, and
 * they are changed under the VisualCameraModule.class lock. Disconnects and errors close the
 * device and reopen it after a delay while streaming is still on.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Camera2-based visual camera.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class VisualCameraModule implements AutoCloseable
{
    public enum InitResult  {
        SUCCESS,
        PERMISSION_NOT_GRANTED,
        FAILED
    }

    public static final String LOG_TAG = "VisualCameraModule";

    /**
     * Delay in milliseconds that a retry thread sleeps before reopening the camera after a
     * disconnect or error.
     */
    public static final int CAMERA_RETRY_DELAY = 600;
    public static final int CAMERA_MAX_RETRIES = 9;

    /**
     * Stays null unless the static block below builds it, so every use is guarded by a null check.
     */
    private static CaptureRequest.Key<Integer> S62_SPECIAL_KEY;
    static {
        // The custom key is built only on Android Q or later when Build.MODEL contains "S62";
        // createCaptureRequest sets it to 1 and stopStreaming sets it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MODEL.contains("S62")) {
            S62_SPECIAL_KEY = new CaptureRequest.Key<>("org.codeaurora.qcamera3.flir.enable", int.class);
        }
    }

    /**
     * Counts consecutive camera errors; onOpened resets it, and onError compares it with
     * CAMERA_MAX_RETRIES.
     */
    private int mCameraRetryCount = 0;
    /**
     * Wall-clock milliseconds minus sensor-timestamp milliseconds, refreshed on each capture
     * start. For example, now = 1,000,000 ms and timestamp = 500,000,000,000 ns (500,000 ms) give
     * an offset of 500,000.
     */
    public long mSystemTimeOffsetMillis;
    /**
     * Volatile because the frame executor reads it without taking the class lock.
     */
    public volatile boolean mStreaming;

    public final Delegate mDelegate;
    public final Context mContext;

    public CameraDevice mOpenCamera;
    public ImageReader mCameraImageReader;
    public CameraCaptureSession mCameraCaptureSession;

    private Handler mHandler;

    private CaptureRequest.Builder mRequestBuilder;

    private final int mVisWidth;
    private final int mVisHeight;
    private final int mTargetFPS;
    private int mMinFPS;
    private int mMaxFPS;

    /**
     * A negative value means no preferred camera, so initCam only scans the full id list.
     */
    private int requiredCameraId = -1;

    private volatile boolean mTorchEnabled;

    public interface Delegate
    {
        void receivedVisualFrameWithTimestamp(final Image image, final long timestamp);
    }

    public VisualCameraModule(final Delegate delegate,
                              final Context context,
                              int visWidth,
                              int visHeight,
                              int targetFps)
    {
        mDelegate = delegate;
        mContext = context;
        mVisWidth = visWidth;
        mVisHeight = visHeight;
        mTargetFPS = targetFps;
    }

    /**
     * Takes effect on the next initCam, where the number is compared as a string against the
     * manager's camera ids.
     */
    public void setCameraId(int cameraId) {
        this.requiredCameraId = cameraId;
    }

    /**
     * The flag is always stored so that a later createCaptureRequest applies it. The repeating
     * request is reissued at once only when a builder, a session and an open camera all exist.
     */
    public void setTorchMode(final boolean torchEnabled) {
        synchronized (VisualCameraModule.class) {
            mTorchEnabled = torchEnabled;
            if (mRequestBuilder != null && mCameraCaptureSession != null && mOpenCamera != null) {
                mRequestBuilder.set(CaptureRequest.FLASH_MODE, torchEnabled ?
                        CaptureRequest.FLASH_MODE_TORCH :
                        CaptureRequest.FLASH_MODE_OFF);

                try {
                    mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
                } catch (CameraAccessException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mStreaming is set before the camera opens so that onOpened, which runs later on the main
     * looper, sees it and continues to setupCapture. If a device is already open, only a new
     * session is built.
     */
    public void startStreaming() {
        synchronized (VisualCameraModule.class) {
            if (!mStreaming) {
                mStreaming = true;
                if (mOpenCamera == null) {
                    initCam(mContext);
                } else {
                    setupCapture();
                }
            }
        }
    }

    /**
     * Only the capture session is closed here, and the device stays open, so a later
     * startStreaming skips initCam and goes straight to setupCapture.
     */
    public void stopStreaming() {
        synchronized (VisualCameraModule.class) {
            if (mStreaming) {
                mStreaming = false;
                if (mCameraCaptureSession != null) {
                    try {
                        // Disable the S62 special key before closing the session
                        if (S62_SPECIAL_KEY != null) {
                            // The key is reset to 0 on a live repeating request before the session
                            // goes away. The finally block still closes the session if this step
                            // throws.
                            mRequestBuilder.set(S62_SPECIAL_KEY, 0);
                            mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mCameraCaptureSession.close();
                    }
                }
            }
        }
    }

    /**
     * Runs from onConfigured once mCameraCaptureSession is set, and needs mOpenCamera and
     * mCameraImageReader to exist. Any exception is printed and swallowed, which leaves the
     * session without a repeating request.
     */
    private void createCaptureRequest() {
        try {
            synchronized (VisualCameraModule.class) {
                mRequestBuilder = mOpenCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mRequestBuilder.addTarget(mCameraImageReader.getSurface());
                mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // The range comes from the FPS search in initCamWithId, so that method must run
                // before this one.
                mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(mMinFPS, mMaxFPS));
                mRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);
                mRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

                final CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(mOpenCamera.getId());
                // Noise-reduction and edge modes are set to FAST only when the camera lists them;
                // otherwise the preview template defaults stay.
                int[] availableNoise = characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
                if (availableNoise != null) {
                    List<Integer> availableNoiseList = Arrays.stream(availableNoise).boxed().collect(Collectors.toList());
                    if (availableNoiseList.contains(CameraCharacteristics.NOISE_REDUCTION_MODE_FAST)) {
                        mRequestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CameraCharacteristics.NOISE_REDUCTION_MODE_FAST);
                    }
                }

                int[] availableEdgeModes = characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
                if (availableEdgeModes != null) {
                    List<Integer> availableEdgeList = Arrays.stream(availableEdgeModes).boxed().collect(Collectors.toList());
                    if (availableEdgeList.contains(CameraCharacteristics.EDGE_MODE_FAST)) {
                        mRequestBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
                    }
                }

                // Special key for S62
                if (S62_SPECIAL_KEY != null) {
                    try {
                        // Setting an unsupported custom key throws IllegalArgumentException, which
                        // is logged so the rest of the request still gets built.
                        mRequestBuilder.set(S62_SPECIAL_KEY, 1);
                    } catch (IllegalArgumentException iex) {
                        ThermalLog.w(LOG_TAG, S62_SPECIAL_KEY.getName() + " not available");
                    }
                }

                // Reapplies the stored torch flag, since each new builder starts from the
                // template.
                mRequestBuilder.set(CaptureRequest.FLASH_MODE, mTorchEnabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback()
    {
        @Override
        public void onOpened(CameraDevice camera)
        {
            synchronized (VisualCameraModule.class)
            {
                // Storing the device and clearing the error count come first; a capture session is
                // built only if streaming was not stopped while the open was pending.
                mOpenCamera = camera;
                mCameraRetryCount = 0;
                if (mStreaming) {
                    setupCapture();
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera)
        {
            synchronized (VisualCameraModule.class)
            {
                // The device is closed and the reference is cleared, so the retry thread's
                // mOpenCamera == null check lets initCam run again.
                camera.close();
                mOpenCamera = null;

                // Retry if we were disconnected while streaming
                if (mStreaming) {
                    // The sleep happens off the callback's thread. The lock is taken again only
                    // after the delay, and the conditions are rechecked because stop or close may
                    // have run in between.
                    new Thread(() -> {
                        try {
                            Thread.sleep(CAMERA_RETRY_DELAY);
                        } catch (InterruptedException e) {
                            // Try anyway
                        }
                        synchronized (VisualCameraModule.class) {
                            if (mStreaming && mOpenCamera == null) initCam(mContext);
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onError(CameraDevice camera, int error)
        {
            synchronized (VisualCameraModule.class)
            {
                // A disabled camera stops retrying at once. Any other error increments the
                // counter, which a successful open resets, so the tenth error in a row (count
                // 10 > 9) stops streaming and resets the counter.
                if (CameraDevice.StateCallback.ERROR_CAMERA_DISABLED == error || (++mCameraRetryCount > CAMERA_MAX_RETRIES))
                {
                    mStreaming = false;
                    mCameraRetryCount = 0;
                }

                camera.close();
                mOpenCamera = null;

                // Retry if we were streaming
                if (mStreaming) {
                    // The retry sleeps on its own thread so the main-looper callback returns
                    // promptly. initCam then runs under the class lock, and only if streaming is
                    // still on with no camera open.
                    new Thread(() -> {
                        try {
                            Thread.sleep(CAMERA_RETRY_DELAY);
                        } catch (InterruptedException e) {
                            // Try anyway
                        }
                        synchronized (VisualCameraModule.class) {
                            if (mStreaming && mOpenCamera == null) initCam(mContext);
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * A new main-looper Handler and a fresh two-slot ImageReader are made on each call, and any
     * previous reader is closed first. An exception clears mStreaming.
     */
    public final void initCam(final Context context) {
        try {
            mHandler = new Handler(context.getMainLooper());
            if (mCameraImageReader != null) mCameraImageReader.close();
            mCameraImageReader = ImageReader.newInstance(mVisWidth, mVisHeight, ImageFormat.YUV_420_888, 2);
            mCameraImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);

            final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            if (requiredCameraId >= 0) {
                // For example, a camera id of 2 becomes "2", and it is used only if the manager
                // lists that id.
                String reqId = "" + requiredCameraId;
                if (Arrays.asList(manager.getCameraIdList()).contains(reqId)) {
                    // Any result other than FAILED, including a missing permission, ends the
                    // search.
                    if (initCamWithId(manager, reqId) != InitResult.FAILED) return;
                }
            }

            for (final String cameraId : manager.getCameraIdList()) {
                if (initCamWithId(manager, cameraId) != InitResult.FAILED) return;
            }
            // No usable back camera: streaming stays off, so a later start tries again.
            mStreaming = false;
        } catch (Exception e) {
            e.printStackTrace();
            mStreaming = false;
        }
    }
    /**
     * Returns FAILED for cameras that are not back-facing or have no characteristics. For a back
     * camera it records the FPS range, then either reports a missing permission or opens the
     * camera asynchronously through mStateCallback.
     */
    private InitResult initCamWithId(CameraManager manager, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

        if (null == characteristics)
            return InitResult.FAILED;

        boolean backCamera = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK;

        // Use back camera
        if (backCamera)
        {
            // minFps and maxFps both being 0 marks that no range has been taken yet, so the first
            // range is always accepted even though closest starts at 0.
            int minFps = 0;
            int maxFps = 0;
            int closest = 0;

            // Try to find same or close FPS
            for (Range<Integer> range : characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES))
            {
                int maxOfRange = range.getUpper();
                int minOfRange = range.getLower();
                // The range whose integer midpoint is nearest mTargetFPS wins, and ties keep the
                // earlier range. For example, with target 30 and ranges [15,15], [15,30], [30,30],
                // the midpoints are 15, 22 and 30, with differences of 15, 8 and 0. So [30,30] is
                // chosen and the loop stops.
                int center = (maxOfRange + minOfRange) / 2;

                int currentDiff = Math.abs(center - mTargetFPS);
                if (((minFps == 0) && (maxFps == 0)) || (currentDiff < closest))
                {
                    minFps = minOfRange;
                    maxFps = maxOfRange;
                    closest = currentDiff;
                }

                // Found same FPS
                if (0 == currentDiff)
                    break;
            }

            mMinFPS = minFps;
            mMaxFPS = maxFps;

            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                return InitResult.PERMISSION_NOT_GRANTED;

            // SUCCESS only means the open was requested; the real outcome arrives later in
            // onOpened, onDisconnected or onError.
            manager.openCamera(cameraId, mStateCallback, mHandler);
            return InitResult.SUCCESS;
        }

        return InitResult.FAILED;
    }

    /**
     * A single thread, so frames reach the delegate one at a time and in order.
     */
    public ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

    /**
     * The listener runs on mHandler's looper and only queues work; acquiring and delivering happen
     * on frameExecutor.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = reader -> frameExecutor.execute(() ->
    {

        if (VisualCameraModule.this.mDelegate != null && mStreaming)
        {
            Image mostRecentImage = null;

            // Drain the reader, keeping only the most recent image
            while (true)
            {
                // acquireNextImage returns null once the reader is empty, which ends the drain.
                // Closing each older image frees one of the reader's two slots.
                final Image image = reader.acquireNextImage();

                if (null == image)
                    break;

                if (mostRecentImage != null)
                    mostRecentImage.close();

                mostRecentImage = image;


            }

            // Deliver if we have one
            if (mostRecentImage != null)
            {
                // The image is closed as soon as the delegate returns, so the delegate must copy
                // any data it needs before returning. The timestamp passed is wall-clock
                // milliseconds at delivery.
                VisualCameraModule.this.mDelegate.receivedVisualFrameWithTimestamp(mostRecentImage, System.currentTimeMillis());
                mostRecentImage.close();
            }
        }
    });

    private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            // The sensor timestamp is in nanoseconds, so dividing by 1,000,000 converts it to
            // milliseconds before it is subtracted.
            mSystemTimeOffsetMillis = System.currentTimeMillis() - timestamp / 1000000;
        }
    };

    private void setupCapture()
    {
        final List<Surface> surfaces = new LinkedList<>();
        // The reader's surface is the only output, which matches the single target added in
        // createCaptureRequest.
        surfaces.add(mCameraImageReader.getSurface());

        try
        {
            mOpenCamera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback()
            {
                @Override
                public void onConfigured(final CameraCaptureSession session)
                {
                    // The session is stored before createCaptureRequest runs, because that method
                    // issues the repeating request on it.
                    mCameraCaptureSession = session;
                    createCaptureRequest();
                }

                @Override
                public void onConfigureFailed(final CameraCaptureSession session)
                {
                    synchronized (VisualCameraModule.class)
                    {
                        // On a failed configuration the device is closed and cleared, so the next
                        // initCam starts from scratch.
                        if (null != mOpenCamera)
                        {
                            mOpenCamera.close();
                            mOpenCamera = null;
                        }
                    }
                }
            }, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void close()
    {
        synchronized (VisualCameraModule.class)
        {
            // Clearing the flag first stops pending retry threads and the frame listener from
            // acting.
            mStreaming = false;
            if (null != mOpenCamera)
            {
                mOpenCamera.close();
                mOpenCamera = null;
            }
        }
    }
}
