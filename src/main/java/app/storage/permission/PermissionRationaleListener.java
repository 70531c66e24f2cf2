package app.storage.permission;

/**
 * Explains why a permission is needed, in place of asking for it.
 */
@FunctionalInterface
public interface PermissionRationaleListener {
    void showRationale(String permission);
}
