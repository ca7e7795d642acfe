package app.context;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.AssetChartBarType;

/**
 * The text of the wallet chart's period: "label" gives the caption of the change row, any other
 * kind just the period in days. No period shows a hyphen.
 */
public final class PriceFormatter implements ContextConverter<AssetChartBarType, CharSequence> {

    private final String kind;

    public PriceFormatter(String kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence convert(Context context, AssetChartBarType input) {
        if (input == null) {
            return context.getString(R.string.hyphen);
        }
        int days = input.encode();
        return "label".equals(kind)
                ? context.getString(R.string.st_wallet_bar_type_label, days)
                : context.getString(R.string.st_wallet_bar_type_days, days);
    }
}
