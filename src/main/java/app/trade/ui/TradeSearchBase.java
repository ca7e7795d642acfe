/*
 * Backs a trade search screen whose two date-time pickers are bound to a TradeSummaryListParam.
 * setUpViews fills any empty date or time field of the param with the current moment, then shows
 * the stored values in the pickers. search copies the picker values back and validates them, then
 * either shows the joined error messages or pushes the param to the next screen. A subclass must
 * assign the picker and description fields before setUpViews runs.
 */
package app.trade.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.TradeSummaryListParam;
import jp.co.alravel.macaron.ark.models.ValidationErrorMap;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;

import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

public class TradeSearchBase extends BaseFragment {

    protected TradeSummaryListParam searchParam;

    protected TextView searchDescription;

    protected DatetimePicker fromDatetimePicker;
    protected DatetimePicker toDatetimePicker;

    /**
     * Starts from now and overrides only the parts that are valid. A valid compact date replaces
     * the whole instant, then a valid time sets the hour and minute from its first four
     * characters, so a time starting "1405" gives 14:05:00.
     */
    private static Calendar toCalendar(String date, String time) {
        Calendar cal = Calendar.getInstance();

        if (StringUtils.isValidDate(date)) {
            try {
                // A parse failure is ignored, which leaves the current date and time in place.
                cal.setTime(ApiParsingUtils.parseCompactDate(date));
            } catch (ParseException ex) {
                // do nothing
            }
        }

        if (StringUtils.isValidTime(time)) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.valueOf(time.substring(2, 4)));
            cal.set(Calendar.SECOND, 0);
        }

        return cal;
    }

    private Calendar getFromCalendar() {
        return toCalendar(searchParam.getFromYmd(), searchParam.getFromHms());
    }

    private Calendar getToCalendar() {
        return toCalendar(searchParam.getToYmd(), searchParam.getToHms());
    }

    private void applyDatesToPickers() {
        // Both pickers read from the param, so restored values and defaulted values are shown the
        // same way.
        fromDatetimePicker.setDate(getFromCalendar().getTime());
        toDatetimePicker.setDate(getToCalendar().getTime());
    }

    @Override
    protected void initialize() {
        super.initialize();

    }

    @Override
    protected void setUpViews() {
        searchDescription.setText(StringUtils.getResourceString(R.string.M0357));

        final String format = getString(R.string.trade_result_search_condition_datetime_format);
        fromDatetimePicker.setFormat(format);
        toDatetimePicker.setFormat(format);

        // A screen opened without a param starts from an empty one, which the steps below fill
        // with the current time.
        if (searchParam == null) {
            searchParam = new TradeSummaryListParam();
        }

        // A single instant is used for all four defaults, so the from and to values are identical
        // when both start empty.
        Date now = Calendar.getInstance().getTime();
        // 未設定の日時には現在日時を設定する

        // 下限
        if (TextUtils.isEmpty(searchParam.getFromYmd())) {
            searchParam.setFromYmd(ApiParsingUtils.formatCompactDate(now));
        }
        if (TextUtils.isEmpty(searchParam.getFromHms())) {
            searchParam.setFromHms(ApiParsingUtils.formatTime(now));
        }

        // 上限
        if (TextUtils.isEmpty(searchParam.getToYmd())) {
            searchParam.setToYmd(ApiParsingUtils.formatCompactDate(now));
        }
        if (TextUtils.isEmpty(searchParam.getToHms())) {
            searchParam.setToHms(ApiParsingUtils.formatTime(now));
        }

        // 設定したものを反映させる
        applyDatesToPickers();
    }

    protected void goBack() {
        // Closes this screen through its host without searching, leaving searchParam unchanged.
        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void search() {
        // Copies the pickers' current dates into the param before validation, so the edits made on
        // screen are what get checked.
        searchParam.setFromDate(fromDatetimePicker.getDate());
        searchParam.setToDate(toDatetimePicker.getDate());

        ValidationErrorMap<TradeSummaryListParam.ValidationField> errorMap =
                searchParam.validate();
        if (!errorMap.isEmpty()) {
            showValidationError(errorMap.getJoinedMessage("\n"));
            return;
        }

        // Reached only when validation found no errors; the param is passed on inside a
        // TaggedValue with tag 0.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0,
                                                                     searchParam), true);
    }
}
