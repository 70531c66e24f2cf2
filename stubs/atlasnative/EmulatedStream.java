// Stand-in for the SDK's closed native core (atlas_native): the frame stream of an emulated camera. A thread makes
// about ten frames a second: the thermal image files in the folder named by system property thermal.emulator.frames,
// in turn, or else the synthetic floor with drifting pipes.
package atlasnative;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class EmulatedStream implements Runnable {
    private static final long FRAME_MILLIS = 100;

    private final File[] files;
    private volatile Runnable onFrame;
    private volatile Thread thread;
    private volatile ThermalFrame current;
    private long count;

    public EmulatedStream() {
        String folder = System.getProperty("thermal.emulator.frames");
        File[] listed = folder == null ? null : new File(folder).listFiles(f -> f.isFile() && ThermalFrame.isThermal(f.getPath()));
        files = listed == null ? new File[0] : listed;
        Arrays.sort(files);
    }

    /** Starts the frame thread, which calls onFrame after each new frame. */
    public synchronized void start(Runnable onFrame) {
        this.onFrame = onFrame;
        if (thread == null) {
            thread = new Thread(this, "emulated camera frames");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Ends the frame thread after its current frame; it is not interrupted, since it may be running a listener. */
    public synchronized void stop() {
        Thread running = thread;
        thread = null;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRunning() {
        return thread != null;
    }

    /** The latest frame (null before the first). */
    public ThermalFrame current() {
        return current;
    }

    @Override
    public void run() {
        while (thread == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            try {
                current = next();
            } catch (IOException e) {
                current = SyntheticFloor.emulated(count);
            }
            Runnable listener = onFrame;
            if (listener != null && thread == Thread.currentThread()) {
                listener.run();
            }
            try {
                Thread.sleep(Math.max(1, FRAME_MILLIS - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private ThermalFrame next() throws IOException {
        long n = count++;
        return files.length > 0 ? ThermalFrame.read(files[(int) (n % files.length)].getPath()) : SyntheticFloor.emulated(n);
    }
}
