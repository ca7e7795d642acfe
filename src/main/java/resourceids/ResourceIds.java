/*
 * Exposes three view IDs from the app's R class as public int constants.
 */
package resourceids;

import com.dmm.DMMBitcoin.R;

public final class ResourceIds {
    public static final int viewIdFirst = R.id.imgGoogle;
    public static final int viewIdSecond = R.id.imgLocal;
    public static final int viewIdThird = R.id.imgWebUI;
}
