/*
 * Holds a success flag and an exception; the one-argument form always records failure.
 */
package app.common.data;

public class Outcome {
    public final boolean success;
    public final Exception error;

    Outcome(Exception error) {
        this.success = false;
        this.error = error;
    }

    Outcome(boolean success, Exception error) {
        this.success = success;
        this.error = error;
    }
}
