package app.tracker.core.util.permission;

/**
 * Shows a short message to the user.
 */
public interface MessageCallback {
    void showMessage(String message);
}
