/*
 * Runs USB driver tasks one at a time on a single worker thread, in the order they are submitted,
 * and returns a Future for each task's ErrorCode. The outer add and stop share one lock, so a task
 * is either submitted before stop clears the accept flag or refused with a null Future. Once
 * stopped, the inner queue stays closed, because the field is never given a new Queue.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UsbConnectorQueue {
    private static final String TAG = "UsbConnectorQueue";

    private Queue queue = new Queue();

    /**
     * Returns null, not a failed Future, once stop has run, so callers must check for null before
     * calling get.
     */
    public synchronized Future<ErrorCode> add(UsbDriverTask message) {
        if (!queue.canAcceptTasks()) {
            return null;
        }

        return queue.add(message);
    }

    /**
     * Can block for about twenty seconds (two ten-second waits) while holding this object's lock,
     * so a concurrent add waits until shutdown has finished.
     */
    public synchronized void stop() {
        queue.stop();
    }

    public enum MessageType {
        CONNECT,
        DISCONNECT,
        SEND_CONFIG_DATA,
        START_FRAME,
        STOP_FRAME,
        SEND_FILE_IO,
    }

    public class Queue {
        private final int maxPoolSize; // single thread every time
        private final int corePoolSize;
        private final long keepAliveTime;
        private final ExecutorService executorService;
        private boolean canAcceptTasks;

        public Queue() {
            maxPoolSize = 1;
            corePoolSize = 1;
            keepAliveTime = 0;
            // The pool has one core thread, at most one thread and an unbounded
            // LinkedBlockingQueue, so submit does not reject work while the pool is running, and
            // each task waits in FIFO order behind the one in progress.
            executorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            canAcceptTasks = true;
        }

        private void shutdownAndAwaitTermination(ExecutorService pool) {
            canAcceptTasks = false;
            pool.shutdown(); // Disable new tasks from being submitted
            try {
                // Wait a while for existing tasks to terminate
                if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                    pool.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                        ThermalLog.e(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                pool.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
                ThermalLog.e(TAG, "shutdownAndAwaitTermination exception: " + ie);
            }
        }

        public Future<ErrorCode> add(UsbDriverTask message) {
            return executorService.submit(message);
        }

        public boolean canAcceptTasks() {
            return canAcceptTasks;
        }

        public void stop() {
            shutdownAndAwaitTermination(executorService);
        }

    }

}
