/*
 * Builds the customer support HTML from the ResourceFile singleton's text when present, otherwise
 * from a bundled asset. Both sources go through the same placeholder filling, which inserts two
 * theme colors, a font size and the app version.
 */
package app.agreement;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

public class CustomerSupportText {
    private static String toHexColor(Context context, int attr) {
        // Masking with 0xFFFFFF drops alpha and padding keeps six digits; for example 0xFF0000FF
        // becomes "ff", then "0000ff", giving "#0000ff".
        String hexString = Integer.toHexString(((Integer) ResourceUtils.getColorObjectFromAttr(context, attr)).intValue() & 16777215);
        while (hexString.length() < 6) {
            hexString = "0" + hexString;
        }
        return "#" + hexString;
    }

    public static String customerSupportHtml(Context context) {
        String replacedCustomerSupportText;
        ResourceFile instance = ResourceFile.getInstance();
        if (!(instance == null || (replacedCustomerSupportText = instance.getCustomerSupportText()) == null)) {
            return applyPlaceholders(context, replacedCustomerSupportText);
        }
        String readAssetText;
        try {
            readAssetText = AppUtils2.readAssetText(context, "res/customer_support.txt");
            if (readAssetText == null) {
                // A missing asset and any read failure both surface as IllegalArgumentException
                // through the catch below.
                throw new NullPointerException("filename not found");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return applyPlaceholders(context, readAssetText);
    }

    private static String applyPlaceholders(Context context, String text) {
        // Each replaceFirst consumes the first remaining "%@", so order decides meaning: the first
        // becomes the text color, the second the link color and the third the version name, while
        // the first "font-size: Npt;" becomes the font-size string resource; missing placeholders
        // are simply left unchanged.
        return text.replaceFirst("%@", toHexColor(context, R.attr.defaultTextColor)).replaceFirst("%@", toHexColor(context, R.attr.textUnderLineLinkColor)).replaceFirst("font-size: *\\d+pt;", context.getString(R.string.agreement_customer_support_font_size)).replaceFirst("%@", AppUtils.getVersionName(context));
    }
}
