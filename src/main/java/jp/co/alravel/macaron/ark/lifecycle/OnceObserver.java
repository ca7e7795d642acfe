/*
 * Observer wrapper that drops the first notification and forwards every later one to the delegate.
 * The initial observer field only swaps itself for the delegate, so from the second onChanged on,
 * calls pass straight through. Instances come from once.
 */
package jp.co.alravel.macaron.ark.lifecycle;

import androidx.lifecycle.Observer;

/**
 * 最初の通知を無視し、以降の通知を「delegate」に渡すObserver
 */
public class OnceObserver<T> implements Observer<T> {
    private final Observer<T> delegate;

    private Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T value) {
            handleFirstChange(value);
        }
    };

    private OnceObserver(Observer<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> OnceObserver<T> once(Observer<T> observer) {
        return new OnceObserver<>(observer);
    }

    private void handleFirstChange(T value) {
        switchToDelegate();
    }

    private void switchToDelegate() {
        observer = delegate;
    }

    @Override
    public void onChanged(T t) {
        observer.onChanged(t);
    }
}
