package app.auth.api;

/**
 * Marker type of AuthOptions' package-private constructor; never instantiated.
 */
final class OptionsMarker {
    private OptionsMarker() {
    }
}
