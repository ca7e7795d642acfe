/*
 * Derives a nine-digit account code from the stored account id, and starts Firebase with the given
 * context for tracking.
 */
package app.navigator;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Property;

public class AccountUtils {

    public static String computeAccountCode() {
        String accountCode = null;
        try {
            // An id of 123 gives 861, with precision 3, formatted as 000000861. A product over
            // nine digits, or any exception, leaves the result null.
            BigDecimal decimal = new BigDecimal(Property.getAccountId2()).multiply(new BigDecimal(7));
            if (decimal.precision() <= 9) {
                accountCode = String.format("%09d", decimal.longValue());
            }
        } catch (Exception e) {}
        return accountCode;
    }

    public static void initTracking(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
