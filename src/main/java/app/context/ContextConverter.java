package app.context;

import android.content.Context;

/** Functional interface for contextful conversions. */
public interface ContextConverter<T, U> {
    /**
     * Produces a U from input; the context is passed on every call.
     */
    U convert(Context context, T input);
}
