package app.navigation;

/**
 * Told when a background task starts and when it finishes (a progress view shows in between).
 */
public interface TaskCallback {
    void onStart();

    void onFinish();
}
