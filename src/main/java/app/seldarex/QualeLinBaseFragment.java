package app.seldarex;

/**
 * Adds nothing. QualeLinFragment2 extends it, and its builder returns this type.
 */
public class QualeLinBaseFragment extends QualeLinFragment {
}
