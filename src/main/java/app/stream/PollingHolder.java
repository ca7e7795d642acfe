/*
 * Keeps the list of parameters a screen wants polled and forwards subscribe and unsubscribe calls
 * to a PollingSubscriber, which reports results per key to internalListener. internalListener
 * drops results for keys not in params and relays the rest, along with connection and error
 * events, to the optional external listener. updateParams replaces the list; if the subscriber is
 * resumed it unsubscribes, stores and resubscribes, otherwise it only stores. Subclasses can
 * narrow when polling happens by overriding shouldSubscribe and shouldUnsubscribe.
 */
package app.stream;

import java.util.List;

import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;

/**
 * ポーリングを作成し、管理する Holder です。
 */
public abstract class PollingHolder<P, T> {

    /**
     * Null until setParams or updateParams runs; while null, subscribe and unsubscribe do nothing,
     * and containsParam needs it to be non-null.
     */
    protected List<P> params;

    private final PollingSubscriber<P, T> subscriber;

    private final boolean requiresLogin;

    private PollingSubscriber.KeyedListener<P, T> listener;

    PollingHolder(PollingSubscriber<P, T> subscriber, boolean requiresLogin) {
        this.subscriber = subscriber;
        this.requiresLogin = requiresLogin;
    }

    /**
     * Unchecked cast that lets a subclass receive the subscriber as its concrete type; a wrong
     * target type fails with ClassCastException at the call site.
     */
    protected <S extends PollingSubscriber<P, T>> S getSubscriber() {
        return (S) subscriber;
    }

    protected boolean containsParam(P param) {
        return params.contains(param);
    }

    /**
     * Uses List.equals, so the same elements in the same order count as unchanged and updateParams
     * returns early; a null newParams throws NullPointerException.
     */
    protected boolean isNewParams(List<P> newParams) {
        return !newParams.equals(params);
    }

    protected boolean shouldSubscribe() {
        // paramsがセットされていること && (ログイン必須ではない || ログイン済み) 
        return params != null && (!requiresLogin || Session.getInstance().isLogin());
    }

    protected boolean shouldUnsubscribe() {
        // paramsがセットされていること 
        return params != null;
    }

    public boolean isLoginRequired() {
        return requiresLogin;
    }

    protected void setParams(List<P> params) {
        this.params = params;
    }

    public void updateParams(List<P> newParams) {
        if (!isNewParams(newParams)) {
            // 新しいparamsではないので、何もしない
            return;
        }

        if (subscriber.isResumed()) {
            // 画面がresumeされているので、unsubscribe、更新、subscribe
            unsubscribe();
            setParams(newParams);
            // Unsubscribe runs with the old list and subscribe with the new one, so the subscriber
            // releases the old keys before the new keys are registered.
            subscribe();
        } else {
            // resumeされていないので、次にresumeされたときにsubscribeするparamsだけを更新する
            setParams(newParams);
        }
    }

    public void setListener(PollingSubscriber.KeyedListener<P, T> listener) {
        this.listener = listener;
    }

    protected final PollingSubscriber.Listener<T> internalListener = new PollingSubscriber.KeyedListener<P, T>() {
        @Override
        public void onConnectionStateChanged(boolean status, Exception exception) {
            if (listener != null) {
                listener.onConnectionStateChanged(status, exception);
            }
        }

        @Override
        public void onError(Exception exception) {
            if (listener != null) {
                listener.onError(exception);
            }
        }

        @Override
        public void onReceived(T t) {

        }

        @Override
        public void onReceivedForKey(P param, T t) {
            if (!containsParam(param)) {
                // 登録していないデータは通知しない
                return;
            }

            if (listener != null) {
                listener.onReceivedForKey(param, t);
            }
        }
    };

    public void subscribe() {
        if (shouldSubscribe()) {
            subscriber.subscribe(params, internalListener);
        }
    }

    public void unsubscribe() {
        if (shouldUnsubscribe()) {
            subscriber.unsubscribe(params, internalListener);
        }
    }
}
