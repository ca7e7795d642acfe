package format;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import app.context.ContextConverter;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * The text of the span that the product detail chart shows for a bar interval (ChartLabels gives
 * the bar counts: 60 minutes, 48 half hours, 42 four hours, 90 eight hours, 53 weeks). No interval
 * shows a hyphen.
 */
public final class IntervalFormatter implements ContextConverter<Interval, CharSequence> {

    private static final IntervalFormatter INSTANCE = new IntervalFormatter();

    public static IntervalFormatter getInstance() {
        return INSTANCE;
    }

    @Override
    public CharSequence convert(Context context, Interval input) {
        if (input == null) {
            return context.getString(R.string.hyphen);
        }
        switch (input) {
            case MINUTE: return context.getString(R.string.st_product_detail_span_hour);
            case THIRTY_MINUTES: return context.getString(R.string.st_product_detail_span_day);
            case FOUR_HOUR: return context.getString(R.string.st_product_detail_span_week);
            case EIGHT_HOUR: return context.getString(R.string.st_product_detail_span_month);
            default: return context.getString(R.string.st_product_detail_span_year);
        }
    }
}
