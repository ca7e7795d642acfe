/*
 * A dialog anchored to the bottom of the screen at full width that edits a BigDecimal through
 * on-screen keys or hardware keys. The number is shown in a NumberPadView created by reflection.
 * showNumberPad stores a Param in the arguments and shows the dialog. onViewCreated then builds
 * the view, wires the buttons, applies the Param and restores any saved state. Each edit reads the
 * view's text with commas stripped, works out the next value and writes it back with setValue and
 * setUnit. A point typed with no fraction digits yet is kept as the unit ".". confirm asks the
 * listener's isValid, then calls accept, before dismissing.
 */
package jp.co.alravel.macaron.viewcomponents.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;

import app.theme.ContentIds;
import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import widget.text.DecimalDisplay;
import app.util.BundleHelper;

public class NumberPad extends BaseDialogFragment {

	/**
	 *
	 * テンキー.NumberPadTextView用のインターフェース
	 * (BigDecimalのみ)
	 *
	 */
	public interface NumberPadView extends DecimalDisplay {
		/**
		 * The value, unit, scale and null-string methods called on numberPadView come from
		 * DecimalDisplay rather than from these declarations.
		 */
		void addTextChangedListener(TextWatcher watcher);
		CharSequence getText();
		BigDecimal getMinValue();
		void setMinValue(BigDecimal minValue);
		BigDecimal getMaxValue();
		void setMaxValue(BigDecimal maxValue);
		/**
		 * The view is created in code, so NumberPad saves and restores its state itself under the
		 * key "numberPadTextView".
		 */
		Parcelable onSaveInstanceState();
		void onRestoreInstanceState(Parcelable state);
	}

	/**
	 *
	 * テンキー用リスナ
	 *
	 */
	public interface NumberPadListener {

		/**
		 *
		 * 値の変更を受け取る
		 * @param value 変更後の値
		 *
		 */
		public void accept(BigDecimal value);

		/**
		 *
		 * 値の妥当性を検査する
		 * @param value 変更後の値
		 * @return true:変更を許可する false:変更を拒否する
		 *
		 */
		public boolean isValid(BigDecimal value);
	}

	/**
	 *
	 * テンキーのスピナタイプを持っているもの
	 *
	 */
	public interface SpinnerNumberPadView extends NumberPadView {
		/**
		 * Applied only when the created view implements this interface; see applyParam.
		 */
		void setStep(BigDecimal step);
		void setSpinDelay(int spinDelay);
		void setSpinWait(int spinWait);
	}

	/**
	 *
	 * テンキー機能を使う場合のパラメータ
	 *
	 */
	public static class Param implements Serializable {
		/**
		 * Serializable because the Param travels in the fragment's arguments through
		 * putSerializable.
		 */
		private static final long serialVersionUID = 5222966492326648465L;

		/**
		 * 最小値
		 */
		private BigDecimal minValue;

		/**
		 * 最大値
		 */
		private BigDecimal maxValue;

		/**
		 * 小数点以下の最大有効桁数
		 */
		private int maxScale;

		/**
		 * 変更単位(SpinnerNumberPadのみ)
		 */
		private BigDecimal step;

		/**
		 * ホールド後のリピート間隔(SpinnerNumberPadのみ)
		 */
		private int spinDelay;

		/**
		 * タップダウン後のホールド開始までの待機時間(SpinnerNumberPadのみ)
		 */
		private int spinWait;

		/**
		 * 初期値
		 */
		private BigDecimal value;

		/**
		 * テンキー表示用のクラス
		 */
		private Class<? extends NumberPadView> mNumberPadTextViewClass;

		/**
		 *
		 * 最小値を設定します
		 * @param minValue 最小値
		 *
		 */
		public void setMinValue(BigDecimal minValue) {
			this.minValue = minValue;
		}

		/**
		 *
		 * 最大値を設定します
		 * @param maxValue 最大値
		 *
		 */
		public void setMaxValue(BigDecimal maxValue) {
			this.maxValue = maxValue;
		}

		/**
		 *
		 * 小数点以下の最大有効桁数を設定します
		 * @param maxScale 有効桁数
		 *
		 */
		public void setMaxScale(int maxScale) {
			// With the default of 0, appendDecimalPoint ignores the decimal key, so only whole
			// numbers can be entered.
			this.maxScale = maxScale;
		}

		/**
		 *
		 * 変更単位を設定します(SpinnerNumberPadのみ)
		 * @param step 変更単位
		 *
		 */
		public void setStep(BigDecimal step) {
			this.step = step;
		}

		/**
		 *
		 * ホールド後のリピート間隔を設定します(SpinnerNumberPadのみ)
		 * @param spinDelay リピート間隔
		 *
		 */
		public void setSpinDelay(int spinDelay) {
			// Only positive values are passed to the view, so 0 leaves the view's own setting in
			// place.
			this.spinDelay = spinDelay;
		}

		/**
		 *
		 * タップダウン後のホールド開始までの待機時間を設定します(SpinnerNumberPadのみ)
		 * @param spinWait 待機時間
		 *
		 */
		public void setSpinWait(int spinWait) {
			this.spinWait = spinWait;
		}

		/**
		 *
		 * 初期値を設定します
		 * @param value 初期値
		 *
		 */
		public void setValue(BigDecimal value) {
			this.value = value;
		}

		/**
		 *
		 * NumberpadTextViewを表現するクラスを設定します
		 * @param cls クラス
		 *
		 */
		public void setNumberPadTextViewClass(final Class<? extends NumberPadView> cls) {
			// The class must be a View with a public (Context, boolean) constructor; null falls
			// back to NumberTextView.
			mNumberPadTextViewClass = cls;
		}

		/**
		 *
		 * 最小値を取得します
		 * @return 最小値
		 *
		 */
		public BigDecimal getMinValue() {
			return minValue;
		}

		/**
		 *
		 * 最大値を取得します
		 * @return 最大値
		 *
		 */
		public BigDecimal getMaxValue() {
			return maxValue;
		}

		/**
		 *
		 * 小数点以下の最大有効桁数を取得します
		 * @return 有効桁数
		 *
		 */
		public int getMaxScale() {
			return maxScale;
		}

		/**
		 *
		 * 変更単位を取得します(SpinnerNumberPadのみ)
		 * @return 変更単位
		 *
		 */
		public BigDecimal getStep() {
			return step;
		}

		/**
		 *
		 * ホールド後のリピート間隔を取得します(SpinnerNumberPadのみ)
		 * @return リピート間隔
		 *
		 */
		public int getSpinDelay() {
			return spinDelay;
		}

		/**
		 *
		 * タップダウン後のホールド開始までの待機時間を取得します(SpinnerNumberPadのみ)
		 * @return 待機時間
		 *
		 */
		public int getSpinWait() {
			return spinWait;
		}

		/**
		 *
		 * 初期値を取得します
		 * @return 初期値
		 *
		 */
		public BigDecimal getValue() {
			return value;
		}

		/**
		 *
		 * テンキー表示用のクラスを取得します
		 * @return クラス
		 *
		 */
		public Class<? extends NumberPadView> getNumberPadTextViewClass() {
			return mNumberPadTextViewClass;
		}
	}

	/**
	 * Optional; when it is null, confirm dismisses without reporting a value.
	 */
	private NumberPadListener listener;
	/**
	 * Assigned in createNumberPadView during onViewCreated; the edit methods dereference it, so
	 * they only work once the view exists.
	 */
	protected NumberPadView numberPadView;

	/**
	 * Counts the digits left of the decimal point as precision minus scale, ignoring the sign. For
	 * example, 123.45 gives 5 - 2 = 3, and -9999 gives 4.
	 */
	private final static int integerDigits(final BigDecimal value) {
		return value.precision() - value.scale();
	}

	/**
	 *
	 * 小数点が押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onDecimalClick(final View v) {
		appendDecimalPoint();
	}

	/**
	 *
	 * ダブルゼロが押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onDoubleZeroClick(final View v) {
		appendDoubleZero();
	}

	/**
	 *
	 * 前回値の復帰
	 *
	 */
	protected void restoreState(final Bundle savedInstanceState) {
		// The bundle is null on first creation, and then the value from the Param stands.
		if (savedInstanceState != null) {
			numberPadView.onRestoreInstanceState(BundleHelper.getParcelable(savedInstanceState, "numberPadTextView"));
		}
	}

	protected void bindButtons(final View v) {

		final int[] digitIds = new int[] {
			R.id.digit0Button,
			R.id.digit1Button,
			R.id.digit2Button,
			R.id.digit3Button,
			R.id.digit4Button,
			R.id.digit5Button,
			R.id.digit6Button,
			R.id.digit7Button,
			R.id.digit8Button,
			R.id.digit9Button
		};

		// Every button is optional; a layout without a given id simply leaves that key unbound.
		if (v.findViewById(R.id.doubleZeroButton) != null) {
			v.findViewById(R.id.doubleZeroButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDoubleZeroClick(v);
				}
			});
		}

		for (int resId : digitIds) {
			if (v.findViewById(resId) != null) {
				v.findViewById(resId).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDigitClick(v);
					}
				});
			}
		}

		if (v.findViewById(R.id.clearButton) != null) {
			v.findViewById(R.id.clearButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClearClick(v);
				}
			});
		}

		if (v.findViewById(R.id.confirmButton) != null) {
			v.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onConfirmClick(v);
				}
			});
		}

		if (v.findViewById(R.id.decimalPointButton) != null) {
			v.findViewById(R.id.decimalPointButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDecimalClick(v);
				}
			});
		}

		if (v.findViewById(R.id.backspaceButton) != null) {
			v.findViewById(R.id.backspaceButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackspaceClick(v);
				}
			});
		}

		if (v.findViewById(R.id.cancelButton) != null) {
			v.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCancelClick(v);
				}
			});
		}
	}

	public void setListener(NumberPadListener listener) {
		this.listener = listener;
	}

	public void showNumberPad(final Param param) {
		// The Param is written only before the fragment is registered, so a dialog already in the
		// manager keeps its first Param. getArguments relies on the bundle that DialogFactory
		// supplies.
		if (!isRegistered()) {
			final Bundle args = getArguments();
			args.putSerializable("param", param);
			setArguments(args);
		}
		showIfAbsent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that restoreState reads.
		outState.putParcelable("numberPadTextView", numberPadView.onSaveInstanceState());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// View creation must come first, because buttons and Param both act on it. applyParam runs
		// before restoreState so that a saved value overrides the Param's initial value.
		createNumberPadView(view);
		bindButtons(view);
		applyParam();
		restoreState(savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A tap outside the dialog cancels it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// The full-screen flag is applied only below Android 11 (API 30).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Colour 0 is fully transparent, so only the layout's own drawing is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base class installs its own key listener here; the setOnKeyListener below replaces
		// it, so BaseDialogFragment.onKey and any listener set through setOnKeyListener do not run
		// for this dialog.
		super.onActivityCreated(savedInstanceState);

		Dialog dg = getDialog();
		WindowManager.LayoutParams params = dg.getWindow().getAttributes();
		// Full screen width in pixels combined with bottom gravity docks the pad along the bottom
		// edge.
		params.width  = getResources().getDisplayMetrics().widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		dg.getWindow().setAttributes(params);

		dg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only key-up acts; down events are consumed so that they are not handled
				// elsewhere, and each press is applied once.
				if (event.getAction() != KeyEvent.ACTION_UP) {
					return true;
				}
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					NumberPad.this.dismiss();
					break;
				case KeyEvent.KEYCODE_DEL:
					backspace();
					break;
				case KeyEvent.KEYCODE_0:
				case KeyEvent.KEYCODE_1:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_7:
				case KeyEvent.KEYCODE_8:
				case KeyEvent.KEYCODE_9:
					// The event's character is the typed digit, for example '7' for KEYCODE_7.
					char aChar = (char)event.getUnicodeChar();
					appendDigit(String.valueOf(aChar));
					break;
				case KeyEvent.KEYCODE_PERIOD:
					appendDecimalPoint();
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					confirm();
					break;
				default:
					// Keys not listed return false, so the dialog handles them as usual.
					return false;
				}
				return true;
			}
		});
	}

	/**
	 *
	 * 小数点を追加         
	 *
	 */
	protected void appendDecimalPoint() {
		int maxScale = numberPadView.getMaxScale();
		// A maximum scale of 0 means integers only, so the point is never added.
		if (maxScale == 0) {
			return;
		}
		// Grouping commas in the displayed text are removed before parsing, so "1,234" becomes
		// "1234".
		String inputValue = numberPadView.getText().toString().replaceAll(",", "");
		do {
			// Empty text or "0" becomes zero with a pending point, so the next digit goes into the
			// fraction.
			if (TextUtils.isEmpty(inputValue) || "0".equals(inputValue)) {
				numberPadView.setUnit(".");
				numberPadView.setValue(BigDecimal.ZERO);
				break;
			}
			int index = inputValue.indexOf('.');
			// With no point yet, the value is rewritten from the text and "." is set as the unit,
			// because a BigDecimal cannot hold a trailing point. When the text already has a
			// point, nothing changes.
			if (index < 0) {
				numberPadView.setUnit(".");
				numberPadView.setValue(new BigDecimal(inputValue));
				break;
			}
		} while (false);
	}

	/**
	 *
	 * 数字を追加
	 * @param aDigit 数字
	 *
	 */
	protected void appendDigit(String aDigit) {
		String inputValue = numberPadView.getText().toString().replaceAll(",", "");
		do {
			// On empty text the digit becomes the whole value.
			if (TextUtils.isEmpty(inputValue)) {
				BigDecimal newValue =  new BigDecimal(aDigit);
				numberPadView.setValue(newValue);
				break;
			}

			// A lone "0" ignores further digits, which prevents leading zeros; "0." does not match
			// and falls through to the fraction branch.
			if ("0".equals(inputValue)) {
				break;
			}

			BigDecimal newValue;

			int index = inputValue.indexOf('.');
			if (0 <= index) {
				newValue = new BigDecimal(inputValue + aDigit);
				int scale = newValue.scale();
				int maxScale = numberPadView.getMaxScale();
				// Refuses digits beyond maxScale. With maxScale 2, "1.2" plus "3" gives scale 2
				// and is accepted, while "1.23" plus "4" gives scale 3 and is refused.
				if (scale > maxScale) {
					break;
				}
				// The point is now part of the value, so the pending unit is cleared; "1." plus
				// "5" becomes 1.5.
				numberPadView.setUnit(null);
			} else {
				newValue = new BigDecimal(inputValue + aDigit);
				if (newValue.signum() >= 0) {
					BigDecimal aMaxValue = numberPadView.getMaxValue();
					// Limits the number of integer digits, not the magnitude. With a maximum of
					// 5000 (4 digits), 9999 is accepted but 10000 is refused. Negative text is
					// checked against the minimum's digit count instead.
					if (aMaxValue != null && integerDigits(newValue) > integerDigits(aMaxValue)) {
						break;
					}
				} else {
					BigDecimal aMinValue = numberPadView.getMinValue();
					if (aMinValue != null && integerDigits(newValue) > integerDigits(aMinValue)) {
						break;
					}
				}
			}
			numberPadView.setValue(newValue);
		} while (false);
	}

	/**
	 *
	 * ダブルゼロを追加する
	 *
	 */
	protected void appendDoubleZero() {
		String inputValue = numberPadView.getText().toString().replaceAll(",", "");
		do {
			if (TextUtils.isEmpty(inputValue)) {
				// Empty text receives a single zero, not "00".
				numberPadView.setValue(BigDecimal.ZERO);
				break;
			}

			if ("0".equals(inputValue)) {
				break;
			}

			BigDecimal newValue;

			int index = inputValue.indexOf('.');
			if (0 <= index) {
				newValue = new BigDecimal(inputValue + "00");
				int scale = newValue.scale();
				int maxScale = numberPadView.getMaxScale();
				// When two zeros would exceed the limit, one zero is tried instead through
				// appendDigit. With maxScale 2, "1.2" becomes "1.20" rather than "1.200".
				if (scale > maxScale) {
					appendDigit("0");
					break;
				}
				numberPadView.setUnit(null);
			} else {
				newValue = new BigDecimal(inputValue + "00");
				if (newValue.signum() >= 0) {
					BigDecimal aMaxValue = numberPadView.getMaxValue();
					// Likewise for integers: with a maximum of 9999, "999" cannot become "99900",
					// so appendDigit yields "9990".
					if (aMaxValue != null && integerDigits(newValue) > integerDigits(aMaxValue)) {
						appendDigit("0");
						break;
					}
				} else {
					BigDecimal aMinValue = numberPadView.getMinValue();
					if (aMinValue != null && integerDigits(newValue) > integerDigits(aMinValue)) {
						appendDigit("0");
						break;
					}
				}
			}
			numberPadView.setValue(newValue);
		} while (false);
	}

	/**
	 *
	 * 数値を削除
	 *
	 */
	protected void backspace() {
		String inputValue = numberPadView.getText().toString().replaceAll(",", "");

		if (TextUtils.isEmpty(inputValue)) {
			return;
		}

		// Drops the last character. For example, "1.5" becomes "1.", and "12" becomes "1".
		String newInputValue = TextUtils.substring(inputValue, 0, inputValue.length() - 1);

		// Deleting the only character clears the value entirely.
		if (TextUtils.isEmpty(newInputValue)) {
			numberPadView.setValue(null);
			return;
		}

		String unit = null;
		int index = newInputValue.indexOf(".");

		// A trailing point is carried back as the unit: "1." is set as value 1 with unit ".".
		// Otherwise the unit is cleared.
		if (index == newInputValue.length() - 1) {
			unit = ".";
		}

		numberPadView.setUnit(unit);
		numberPadView.setValue(new BigDecimal(newInputValue));
	}

	/**
	 *
	 * 入力を確定する
	 *
	 */
	protected void confirm() {
		if (listener != null) {
			// A value the listener rejects leaves the dialog open, with the input intact, for
			// correction.
			if (!listener.isValid(numberPadView.getValue())) {
				return;
			}
			listener.accept(numberPadView.getValue());
		}
		dismiss();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// When the base class supplies no view, the layout from ContentIds.contentLayout is
		// inflated instead.
		if (view == null) {
			return inflater.inflate(ContentIds.contentLayout, container, false);
		}
		return view;
	}

	@SuppressWarnings({"unchecked"})
	protected Param getParam() {
		// Requires that showNumberPad stored a Param before the view is created, because
		// createNumberPadView and applyParam dereference the result.
		return BundleHelper.getSerializable(getArguments(), "param", Param.class);
	}

	protected void applyParam() {
		Param param = getParam();
		// Limits and spin settings reach the view only for spinner views, and null or non-positive
		// fields are skipped. Other view types keep their own minimum and maximum, which
		// appendDigit then checks.
		if (numberPadView instanceof SpinnerNumberPadView) {
			SpinnerNumberPadView spinnerNumberPadView = (SpinnerNumberPadView)numberPadView;
			if (param.minValue != null) {
				spinnerNumberPadView.setMinValue(param.minValue);
			}
			if (param.maxValue != null) {
				spinnerNumberPadView.setMaxValue(param.maxValue);
			}
			if (param.step != null) {
				spinnerNumberPadView.setStep(param.step);
			}
			if (param.spinDelay > 0) {
				spinnerNumberPadView.setSpinDelay(param.spinDelay);
			}
			if (param.spinWait > 0) {
				spinnerNumberPadView.setSpinWait(param.spinWait);
			}
		}
		// Scale and initial value are applied to every view type; a null value starts the pad
		// empty.
		numberPadView.setMaxScale(param.getMaxScale());
		numberPadView.setValue(param.getValue());
	}

	protected void createNumberPadView(View view) {
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.numberPadContainer);
		Class<? extends NumberPadView> aClass = getParam().getNumberPadTextViewClass();
		if (aClass == null) {
			aClass = NumberTextView.class;
		}
		try {
			// Looked up by reflection, so a missing constructor or a failing one surfaces as an
			// unchecked exception while the view is being built.
			Constructor<? extends NumberPadView> constructor = aClass.getConstructor(Context.class, boolean.class);
			numberPadView = constructor.newInstance(getActivity(), true);
			((View) numberPadView).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		numberPadView.setNullString(null);
		frameLayout.addView((View) this.numberPadView);
	}

	/**
	 *
	 * 数字が押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onDigitClick(final View v) {
		// Each digit button's tag supplies the digit text, for example "7".
		appendDigit(v.getTag().toString());
	}

	/**
	 *
	 * 戻るボタンが押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onBackspaceClick(final View v) {
		backspace();
	}

	/**
	 *
	 * キャンセルボタンが押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onCancelClick(final View v) {
		dismiss();
	}

	/**
	 *
	 * クリアボタンが押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onClearClick(final View v) {
		// Clears both the value and any pending decimal point.
		numberPadView.setValue(null);
		numberPadView.setUnit(null);
	}

	/**
	 *
	 * 確定ボタンが押下された時の処理
	 * @param v ボタン
	 *
	 */
	protected void onConfirmClick(final View v) {
		confirm();
	}
}
