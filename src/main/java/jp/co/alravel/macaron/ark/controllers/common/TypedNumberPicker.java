/*
 * A numeric picker whose limits depend on a pad type. readAttributes reads the pad type and close
 * flag from XML, bindSymbol takes the matching NumberAttribute from a Symbol and turns it into
 * min, max, step and scale, and buildNumberPadParam copies those limits into the popup pad's
 * parameters. isValid checks a value against the limits and shows a type-specific message in the
 * dialog obtained in findViews. The symbol and BitMatch flag are saved in a wrapping Bundle and
 * rebound on restore, which recomputes the limits.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.security.InvalidParameterException;

import app.dialog.MessageDialogFragment;
import app.appevent.AppEventBroadcaster;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.enums.NumberPadType;
import jp.co.alravel.macaron.ark.models.NumberAttribute;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppConstants;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.theme.ResourceUtils;

/**
 * 独自実装の数値ピッカーです。
 *
 */
public class TypedNumberPicker extends NumberPickerView {

	/** 通貨ペア **/
	private Symbol symbol;

	/** BitMatchかどうか **/
	private boolean bitMatch;

	/** 数値パッドタイプ **/
	private NumberPadType numberPadType;

	/** 決済かどうか **/
	private boolean close;

	/** エラーダイアログ */
	private MessageDialogFragment errorDialog;
	/** バインディングなし時に空白値を許可する **/
	private boolean enableBlankValue = false;

	public TypedNumberPicker(Context context, boolean triggerReadAttributes) {
		super(context, triggerReadAttributes);
	}

	public TypedNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isValid(BigDecimal value) {
		String message = null;

		// A null value passes only when blanks are enabled; otherwise null fails both bound checks
		// below.
		if (enableBlankValue && value == null) {
			return true;
		}

		// Each message getter returns null for pad types it does not cover.
		if (value == null || value.compareTo(minValue) < 0) {
			message = getMinCheckValidationErrorMessage();
		}
		if (value == null || value.compareTo(maxValue) > 0) {
			message = getMaxCheckValidationErrorMessage();
		}
		// Only a non-null message counts as a failure, so a breached bound whose type has no
		// message is not reported.
		if (message != null) {
			errorDialog.showMessageText(message);
			return false;
		}
		return true;
	}

	@Override
	protected BigDecimal getEmptyDefault() {
		// Returns the bound nearer zero, with ties going to min: min -100, max 50 gives 50; min 0,
		// max 100 gives 0.
		if (getMaxValue().abs().compareTo(getMinValue().abs()) < 0) {
			return getMaxValue();
		} else {
			return getMinValue();
		}
	}

	public Symbol getSymbol() {
		return symbol;
	}

	/**
	 * 減算ボタン押下時の処理を行います。
	 */
	@Override
	protected void decrementValue() {
		// A unit of only "." is cleared before stepping.
		if (".".equals(getUnit())) { // 単位に.のみをセットされても無視
			setUnit(null);
		}

		super.decrementValue();
	}

	/**
	 * 加算ボタン押下時の処理を行います。
	 */
	@Override
	protected void incrementValue() {
		if (".".equals(getUnit())) { // 単位に.のみをセットされても無視
			setUnit(null);
		}

		super.incrementValue();
	}

	@Override
	protected void readAttributes(Context context, AttributeSet attrs, boolean enableInput) {
		super.readAttributes(context, attrs, enableInput);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypedNumberPicker);
		// When index 1 is absent the pad type defaults to Normal; index 0 (close) defaults to
		// false.
		this.numberPadType = a.hasValue(1) ?
				NumberPadType.valueOf(a.getInt(1, 0)) : NumberPadType.Normal;
		this.close = a.getBoolean(0, false); // falseをデフォルト
		a.recycle();

		setNumberPadType(numberPadType);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// UIControlsLockをここで解除
		AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
	}

	@Override
	public void onRestoreInstanceState(Parcelable savedInstanceState) {
		if (savedInstanceState instanceof Bundle) {
			Bundle b = (Bundle) savedInstanceState;
			// Rebinding recomputes the limits from the current pad type before the parent restores
			// its own state.
			Symbol s = (Symbol) b.getSerializable("symbol");
			boolean isBitMatch = b.getBoolean("isBitMatch");
			if (s != null) {
				bindSymbol(s, isBitMatch);
			}
			savedInstanceState = b.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putParcelable("instanceState", super.onSaveInstanceState());
		// The symbol may be null if none was bound; restore then skips rebinding.
		b.putSerializable("symbol", getSymbol());
		b.putBoolean("isBitMatch", bitMatch);
		return b;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	/**
	 * バインディングなし時に空白値を許可するかどうか設定します。
	 * このメソッドはレイアウトを変更するメソッドよりも後で入れてください。
	 *
	 * @param enable 空白値を許可するならTrue
	 */
	public void setEnableBlankValue(boolean enable) {
		enableBlankValue = enable;
		// Sets the text view's null string to empty, matching the blank-value exemption in
		// isValid.
		numberTextView.setNullString("");
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param enabled コントロールの有効/無効の状態
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Float alpha = (enabled) ? AppConstants.OPAQUE_ALPHA : AppConstants.DIMMED_ALPHA;
		numberTextView.setAlpha(alpha);
		incrementButton.setAlpha(alpha);
		decrementButton.setAlpha(alpha);
	}

	public void setNumberAttribute(NumberAttribute ATTR) {
		if (numberPadType == NumberPadType.Quantity) {
			// Quantity uses max × 10 − unit as the upper limit and the unit as the lower: max 5
			// and unit 0.01 give 49.99 and 0.01.
			setMaxValue(ATTR.getMax().multiply(BigDecimal.TEN).subtract(ATTR.getUnit()));
			setMinValue(ATTR.getUnit());
		} else {
			setMaxValue(ATTR.getMax());
			setMinValue(ATTR.getMin());
		}
		// For every type, the step is the attribute's unit and the scale is its decimal digits.
		setStep(ATTR.getUnit());
		setScale(ATTR.getDecimalDigits());
	}

	public void setNumberPadType(NumberPadType numberPadType) {
		this.numberPadType = numberPadType;
	}

	public void setNumberTextGravity(int gravity) {
		numberTextView.setGravity(gravity);
	}

	public void setSymbol(Symbol symbol) {
		bindSymbol(symbol, false);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return パラメータ
	 */
	@Override
	protected TypedNumberPad.Param buildNumberPadParam() {
		TypedNumberPad.Param p = new TypedNumberPad.Param();
		// Passes this picker's class to the pad as its text view class.
		p.setNumberPadTextViewClass(getClass());
		p.setMinValue(minValue);
		p.setMaxValue(maxValue);
		p.setStep(step);
		p.setSpinDelay(spinDelay);
		p.setSpinWait(spinWait);
		p.setMaxScale(getNumberPadMaxScale());
		p.setValue(numberTextView.getValue());
		p.setNumberPadType(numberPadType);
		return p;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return 数値パッド
	 */
	@Override
	protected TypedNumberPad createNumberPad() {
		// 横向きでは横向き用の数値パッドを使う
		boolean isLandscape = (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE);
		// TypedNumberPad serves both orientations (no landscape pad class exists).
		// findOrCreateNumberPad reuses an existing pad of that class.
		Class<? extends TypedNumberPad> numPadCls = TypedNumberPad.class;

		// The listener and dismiss listener are set again each time, because the pad may be an
		// existing instance.
		TypedNumberPad numberPad = findOrCreateNumberPad(numPadCls);
		numberPad.setListener(this);
		numberPad.setOnDismissListener(this);
		return numberPad;
	}

	/**
	 * Assigns the three fields directly; scale and pad type are left unchanged.
	 */
	public void setLimits(BigDecimal min, BigDecimal max, BigDecimal st) {
		minValue = min;
		maxValue = max;
		step = st;
	}

	@Override
	protected void findViews() {
		// After the parent has found its child views, this restyles them and obtains the error
		// dialog by casting the context to FragmentActivity, so the view must be hosted in one.
		super.findViews();
		Context context = getContext();

		incrementButton.setBackgroundResource(ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerIncrementBackground));
		decrementButton.setBackgroundResource(ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerDecrementBackground));
		setBackgroundResource(ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerBackground));
		// Clears the text field's background so the picker's own background shows behind it.
		numberTextView.setBackgroundResource(0);

		ResourceUtils.setTextColorFromAttr(numberTextView, R.attr.widgetTextColor);
		numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.quantity_number_picker_text_size));
		numberTextView.setFontFit(true);
		numberTextView.setEllipsize(null);

		Resources res = getResources();
		// Edits the existing layout params in place, which requires them to be
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) numberTextView.getLayoutParams();
		params.leftMargin = (int) res.getDimension(R.dimen.quantity_number_picker_margin);
		params.rightMargin = (int) res.getDimension(R.dimen.quantity_number_picker_margin);
		params.height = (int) res.getDimension(R.dimen.quantity_number_picker_input_field_height);
		params.width = (int) res.getDimension(R.dimen.quantity_number_picker_input_field_width);

		// Both buttons share one LayoutParams instance, sized from dimension resources and
		// centered vertically.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.quantity_number_picker_button_width), (int) res.getDimension(R.dimen.quantity_number_picker_button_height));
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		incrementButton.setLayoutParams(buttonParams);
		decrementButton.setLayoutParams(buttonParams);

		// ErrorDialog初期化
		this.errorDialog = DialogFactory.getOrCreateByActivity((FragmentActivity)getContext(),
				MessageDialogFragment.class);
	}

	/**
	 * シンボルを設定します。
	 * 設定されたシンボルからタイプにあわせて値をセットします。
	 *
	 * @param symbol をセットします。
	 * @param isBitMatch はBIT建てかどうかをセットします。
	 */
	public void bindSymbol(Symbol symbol, boolean isBitMatch) {
		// The symbol and flag are stored before the switch, so they are already set if an
		// unsupported type throws.
		this.symbol = symbol;
		bitMatch = isBitMatch;
		NumberAttribute ATTR;
		// Only Profit, StopLoss, Quantity and Slippage are supported; Normal, Technical and the
		// other types throw InvalidParameterException.
		switch (numberPadType) {
			case Profit: {
				ATTR = symbol.getProfit();
				break;
			}
			case StopLoss: {
				ATTR = symbol.getStopLoss();
				break;
			}
			case Quantity: {
				ATTR = symbol.getQuantityAttribute(isBitMatch);
				break;
			}
			case Slippage: {
				ATTR = symbol.getSlippage();
				break;
			}
			default: {
				throw new InvalidParameterException();
			}
		}
		setNumberAttribute(ATTR);
		// Reapplies the current value under the new limits and scale.
		setValue(getValue());
	}

	/**
	 * MAX入力チェックエラーメッセージを返す。<br/>
	 *
	 * @return 入力チェックエラーメッセージ
	 */
	private String getMaxCheckValidationErrorMessage() {
		String message = null;
		switch (this.numberPadType) {
			case Quantity: {
				// When closing, the message is M0074 with no arguments; otherwise it is formatted
				// with the currency pair name and the plain-string max.
				message = (close) ? StringUtils.getResourceString(R.string.M0074)
						: String.format(StringUtils.getResourceString(R.string.M0313), symbol.getCurrencyPair().getCurrencyPairName(), maxValue.toPlainString());
				break;
			}
			case Technical:
			case TechnicalNegative: {
				// Both technical types report the full min–max range through formatDecimal, in the
				// max and min messages alike.
				message = String.format(StringUtils.getResourceString(R.string.M0294), StringUtils.formatDecimal(minValue), StringUtils.formatDecimal(maxValue));
				break;
			}
			case Slippage: {
				message = String.format(StringUtils.getResourceString(R.string.M0317), maxValue.toPlainString());
				break;
			}
			default: {
				// NOP
				break;
			}
		}

		return message;
	}

	/**
	 * MIN入力チェックエラーメッセージを返す。<br/>
	 *
	 * @return 入力チェックエラーメッセージ
	 */
	private String getMinCheckValidationErrorMessage() {
		String message = null;
		switch (this.numberPadType) {
			case Profit: {
				// Profit and StopLoss messages need a bound symbol for the currency pair name.
				message = String.format(StringUtils.getResourceString(R.string.M0314), symbol.getCurrencyPair().getCurrencyPairName(), minValue.toPlainString());
				break;
			}
			case StopLoss: {
				message = String.format(StringUtils.getResourceString(R.string.M0315), symbol.getCurrencyPair().getCurrencyPairName(), minValue.toPlainString());
				break;
			}
			case Technical:
			case TechnicalNegative: {
				message = String.format(StringUtils.getResourceString(R.string.M0293), StringUtils.formatDecimal(minValue), StringUtils.formatDecimal(maxValue));
				break;
			}
			default: {
				// NOP
				break;
			}
		}

		return message;
	}
}
