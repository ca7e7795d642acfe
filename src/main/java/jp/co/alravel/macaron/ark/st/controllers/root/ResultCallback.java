/*
 * Single-method interface for signalling that an operation has completed.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

public interface ResultCallback {
    void onComplete();
}
