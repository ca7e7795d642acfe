/*
 * Declares callbacks for a status value, a code, progress counts and an exception.
 */
package app.listener;

public interface ErrorAwareListener {

    void onStatus(int status);

    void onCode(int code);

    void onProgress(int current, int  total, int bytesTransferred);

    void onError(Exception error);
}
