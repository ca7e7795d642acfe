/*
 * Displays one economic indicator row in a LinearLayout: bind copies a WelmeVan's date, title,
 * three figures, currency flag and name, and importance icon into the protected view fields. This
 * class never assigns those fields itself, so a subclass must fill them before bind is called, as
 * InflatedIndicatorCellView does in bindViews. The three figures are cut to a fixed width with a
 * trailing ellipsis.
 */
package welmevan.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.FlagImageView;
import jp.co.alravel.macaron.ark.models.WelmeVan;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

import app.theme.ResourceUtils;

/**
 * This class is the indicator cell view.
 */
public class IndicatorCellView extends LinearLayout {

    protected DateTextView date;
    protected TextView title;
    protected FlagImageView flag;
    protected TextView nationalName;
    protected TextView result;
    protected TextView lastTimeResult;
    protected TextView predicted;
    protected ImageView importanceImage;

    /**
     * The importance value indexes this array directly, so setViewImportance accepts only 0, 1 or
     * 2; each attribute is resolved through the current theme to that level's image.
     */
    private int[] importanceAttrs = {R.attr.importance1, R.attr.importance2, R.attr.importance3};

    /**
     * constructor
     *
     * @param context context
     */
    public IndicatorCellView(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs   AttributeSet
     */
    public IndicatorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指定されたテキストの自動的な三点リーダの追加
     *
     * @param view テキスト設定するテキストView
     * @param text 設定するテキスト
     */
    private static void setEllipsizedText(TextPaint textPaint, TextView view, String text) {
        // The width limit is six times the large text size divided by 0.7; with a 42 px text size
        // that is 6 × 42 / 0.7 = 360 px, and longer text is cut at the end with an ellipsis. The
        // paint's size is set on every call, so bind can share one TextPaint across all three
        // fields.
        float textSize = view.getResources().getDimensionPixelSize(R.dimen.text_size_large);
        textPaint.setTextSize(textSize);
        int maximumTextViewWidth = 6;
        text = TextUtils.ellipsize(text, textPaint, maximumTextViewWidth * textSize / 0.7f, TextUtils.TruncateAt.END).toString();
        view.setText(text);
    }

    /**
     * この経済指数の影響度に応じた画像を設定する
     *
     * @param importance この経済指数の影響度
     */
    private void setViewImportance(int importance) {
        importanceImage.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), importanceAttrs[importance]));
    }

    public void bind(WelmeVan welmeVan) {
        date.setDate(welmeVan.getDatetime());
        title.setText(welmeVan.getTitle());
        TextPaint textPaint = new TextPaint();
        setEllipsizedText(textPaint, result, welmeVan.getResult());
        setEllipsizedText(textPaint, lastTimeResult, welmeVan.getLastTimeResult());
        setEllipsizedText(textPaint, predicted, welmeVan.getPredicted());

        // The currency value drives both the flag image and the name text.
        flag.setValue(welmeVan.getCurrency());
        nationalName.setText(welmeVan.getCurrency());
        setViewImportance(welmeVan.getImportance());
    }

}
