/*
 * Vertical layout pairing a quantity picker with a description line for a trading symbol and its
 * BITMATCH flag. The constructor reads three styleable attributes into final fields. setupPicker
 * applies them to the picker and description and must run after both views are assigned, which the
 * constructor does not do. bindSymbol records the symbol and flag, binds the picker, loads the
 * user's saved quantity and refreshes the description. The same symbol and flag are written into
 * the saved state and rebound on restore.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.QuantityDescriptionVisibility;
import jp.co.alravel.macaron.ark.models.NumberAttribute;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * 数量を表示、編集するためのView
 * 
 */
public class SymbolQuantityView extends LinearLayout {

    /**
     * 数量の説明テキストを表示するためのView
     */
    protected MacaronTextView descriptionView;
    /**
     * 数量を入力するためのNumberPicker
     */
    protected TypedNumberPicker quantityPicker;

    /** 数量ピッカーに設定するclose属性 */
    private final boolean close;
    /**
     * 数量の説明テキストの表示を制御するenumオブジェクト
     */
    private final QuantityDescriptionVisibility quantityDescriptionVisibility;
    /** 数量の説明テキストの表示フォーマットを制御する値。trueの場合はセンターアライン */
    private final boolean descriptionCentered;

    /** QuantityView に対応する銘柄情報 */
    private Symbol symbol;

    /** QuantityView に対応するBITMATCH情報 */
    private boolean bitMatch;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs attributeセット
     * @param defStyle スタイルリソースID
     */
    public SymbolQuantityView(Context context, AttributeSet attrs, int defStyle) {
        // The other constructors chain here, passing defStyle 0 and, from the context-only form,
        // null attributes.
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        // With null attrs, every read below returns its default: close false, VISIBLE, not
        // centered.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SymbolQuantityView);

        // Indices 0 to 2 must follow the attribute order of R.styleable.SymbolQuantityView.
        // Reordering the styleable silently swaps these settings.
        close = a.getBoolean(2, false);
        // The attribute holds an integer code that valueOf maps back to the enum; VISIBLE's code
        // is the default when the attribute is absent.
        quantityDescriptionVisibility = QuantityDescriptionVisibility.valueOf(a.getInt(
            1, QuantityDescriptionVisibility.VISIBLE.code()));
        descriptionCentered = a.getBoolean(0, false);

        // Recycled only after all three values are copied out, since a TypedArray must not be read
        // after recycle.
        a.recycle();
    }

    public SymbolQuantityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolQuantityView(Context context) {
        this(context, null);
    }

    /**
     * Uses descriptionView and quantityPicker, which the constructor leaves unassigned, so it may
     * run only after both are set.
     */
    protected void setupPicker() {
        quantityPicker.setNumberTextGravity(Gravity.CENTER);
        quantityPicker.setClose(close);
        setQuantityDescriptionVisibility(quantityDescriptionVisibility);
        // Centered gives Gravity.CENTER. Otherwise RIGHT (0x05) combined with CENTER (0x11) is
        // 0x15: the horizontal bits resolve to right and the vertical bits stay centered.
        setQuantityDescriptionGravity(descriptionCentered ? Gravity.CENTER : Gravity.RIGHT | Gravity.CENTER);
    }

    /**
     * 説明テキストを更新する
     * @param s 銘柄
     * @param bm BITMATCH対象注文かどうか
     */
    public void updateDescription(Symbol s, boolean bm) {
        // The text depends on both the symbol and the BITMATCH flag, so it is refreshed whenever
        // either changes through bindSymbol.
        descriptionView.setText(TradeDisplayUtils.getOrderQuantityDescription(getContext(), s, bm));
    }

    /**
     * 銘柄をセットする。
     * ユーザの数量設定の値で数量ピッカーを初期化される。
     * @param s 銘柄
     * @param bm BITMATCH対象注文かどうか
     */
    public void bindSymbol(final Symbol s, boolean bm) {
        // Kept so onSaveInstanceState can write them and a restore can rebind the same pair.
        this.symbol = s;
        this.bitMatch = bm;

        // The picker is bound to the symbol and flag before the saved quantity is set, so the
        // value goes to a picker already configured for that symbol.
        quantityPicker.bindSymbol(s, bm);
        // The starting value is the user's stored quantity for this symbol, with BITMATCH and
        // normal orders stored separately.
        quantityPicker.setValue(SymbolSetting.find(s).getUserQuantity(bm));

        updateDescription(s, bitMatch);
    }

    /**
     * 数量を取得する。
     * @return 数量ピッカーの値
     */
    public BigDecimal getValue() {
        return quantityPicker.getValue();
    }

    /**
     * 内部のNumberPickerを取得する
     * @return 内部のNumberPickerを取得する
     */
    public TypedNumberPicker getQuantityPicker() {
        return quantityPicker;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState is unwrapped; any other state goes straight
        // to super.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            final Symbol restoredSymbol = (Symbol) b.getSerializable("symbol");
            final boolean restoredIsBitMatch = b.getBoolean("isBitMatch");

            // A view saved before any bindSymbol call has a null symbol, so no rebind happens and
            // the picker keeps its state.
            if (restoredSymbol != null) {
                bindSymbol(restoredSymbol, restoredIsBitMatch);
            }
            // Replaced by the nested parent state, because super must get the parcelable it
            // produced, not the wrapping Bundle.
            state = b.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state together with the symbol and flag, under the keys
        // onRestoreInstanceState reads.
        Bundle b = new Bundle();
        b.putParcelable("instanceState", super.onSaveInstanceState());
        b.putSerializable("symbol", symbol);
        b.putBoolean("isBitMatch", bitMatch);
        return b;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Passed on to the picker, because disabling a LinearLayout does not disable its children.
        quantityPicker.setEnabled(enabled);
    }

    /**
     * NumberAttributeをセットする。
     * 
     * @param numberAttribute セットするNumberAttribute
     */
    public void setNumberAttribute(NumberAttribute numberAttribute) {
        quantityPicker.setNumberAttribute(numberAttribute);
    }

    /**
     * 数量の入力内容の説明文のGravityを設定します。
     * @param gravity Gravity
     */
    public void setQuantityDescriptionGravity(int gravity) {
        descriptionView.setGravity(gravity);
    }

    /**
     * 数量の入力内容の説明文の表示・非表示を設定します。
     * デフォルトでVISIBLEになっています。
     * @param visibility visibility
     */
    public void setQuantityDescriptionVisibility(QuantityDescriptionVisibility visibility) {
        int visibilityInt;
        // Any constant other than VISIBLE or INVISIBLE falls to GONE, so the view takes no space.
        switch (visibility) {
            case VISIBLE:
                visibilityInt = View.VISIBLE;
                break;
            case INVISIBLE:
                visibilityInt = View.INVISIBLE;
                break;
            default:
                visibilityInt = View.GONE;
                break;
        }
        descriptionView.setVisibility(visibilityInt);
    }

    /**
     * Symbolを設定します。
     * @param symbol Symbol
     */
    public void setSymbol(final Symbol symbol) {
        // Always binds with BITMATCH off, so the saved non-BITMATCH quantity and description are
        // loaded.
        bindSymbol(symbol, false);
    }

    /**
     * 数値を設定します。
     * @param value 値
     */
    public void setValue(BigDecimal value) {
        // Changes only the picker; unlike bindSymbol, it leaves the description and the stored
        // symbol alone.
        quantityPicker.setValue(value);
    }
}
