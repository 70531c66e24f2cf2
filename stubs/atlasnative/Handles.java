// Stand-in for the SDK's closed native core (atlas_native): its handles, the longs that the SDK's Java objects
// keep for the native objects behind them.
package atlasnative;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Handles {
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private Handles() {
    }

    public static long put(Object object) {
        long handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    public static <T> T get(long handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        if (!type.isInstance(object)) {
            throw new IllegalStateException("no native " + type.getSimpleName() + " at handle " + handle + " (closed?)");
        }
        return type.cast(object);
    }

    public static void remove(long handle) {
        OBJECTS.remove(handle);
    }
}
