/*
 * Numeric entry widget that pairs an AppNumberTextView2 with increment and decrement buttons and
 * an optional NumberPad dialog. initView inflates the layout, finds the three child views, reads
 * XML attributes and binds listeners, in that order, because the later steps use the views found
 * earlier. Taps and held presses on the buttons move the value to the neighbouring multiple of the
 * step and clamp it between the step-rounded minimum and maximum. Held presses repeat through
 * Runnables posted to a main-thread Handler. Tapping the text opens a NumberPad tied to the
 * innermost visible fragment holding this view, and limits, timings and pad state are kept across
 * recreation in a Bundle.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.BundleHelper;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;
import widget.text.DecimalDisplay;

/**
 * 数値入力ウィジェット
 *
 */
public class NumberPickerView extends LinearLayout
    implements DecimalDisplay, NumberPad.NumberPadListener, DialogInterface.OnDismissListener,
    NumberPad.SpinnerNumberPadView {

  /** 上下ボタン押しっぱなし時の、各処理間の待ち時間 */
  protected int spinWait;

  /** 上下ボタン押しっぱなし時の、最初の処理までの待ち時間 */
  protected int spinDelay;

  /** 数値の最大値 */
  protected BigDecimal maxValue;

  /** 数値の最小値 */
  protected BigDecimal minValue = BigDecimal.ZERO;

  /** 上下ボタンの数値変化の増減値 */
  protected BigDecimal step = BigDecimal.ONE;
  /** ハンドラ */
  protected Handler handler = new Handler(Looper.getMainLooper());

  /**
   * The pad opened by openNumberPad or re-obtained on restore. onDismiss sets it back to null, so
   * dismissNumberPad then does nothing.
   */
  protected NumberPad numberPad;
  /** テンキーの表示要否フラグ */
  protected boolean numberPadShown;

  /**
   * Checked by openNumberPad. readAttributes sets it from attribute index 1 (default true), and
   * the two-argument constructor then overwrites it, so a picker built with numberPadLayout true
   * never opens a pad.
   */
  protected boolean numberPadEnabled;
  /** ViewがContextを離れたとき、DialogがshowしていたらDialogを消して良いか否かのフラグ */
  protected boolean dismissNumberPadOnDetach;

  /** 上ボタン */
  protected Button incrementButton;
  /** 下ボタン */
  protected Button decrementButton;

  /** 数値入力テキストボックス */
  protected AppNumberTextView2 numberTextView;
  /** ボタン押された状態 */
  protected int pressState;

  // コンストラクタ
  public NumberPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Passes false, so the layout comes from attribute index 2, the orientation attribute or the
    // horizontal default.
    initView(context, attrs, false);
  }

  // コンストラクタ
  public NumberPickerView(Context context, boolean numberPadLayout) {
    super(context, null);
    initView(context, null, numberPadLayout);
    // Runs after initView, so it replaces the value readAttributes has just read.
    numberPadEnabled = !numberPadLayout;
  }

  /**
   * 自身を表示するFragmentを見つける
   */
  private Fragment findHostFragment() {
    // The context must be a FragmentActivity; any other context fails this cast.
    FragmentManager fm =
        ((FragmentActivity) this.getContext()).getSupportFragmentManager();
    if (fm == null) {
      return null;
    }
    return findFragmentWithView(fm.getFragments());
  }

  /**
   * 自身を表示するFragmentを見つける、再帰検索用
   */
  private Fragment findFragmentWithView(List<Fragment> list) {
    if (list == null) {
      return null;
    }
    // Walks from the end of the list, so later-added fragments are tried first. It recurses into
    // each fragment's children before testing the fragment itself, so the deepest visible fragment
    // whose view tree holds this view is returned.
    for (int i = list.size() - 1; i >= 0; i--) {
      Fragment f = list.get(i);
      // Null entries and fragments for which isVisible() is false are skipped.
      if (f == null || !f.isVisible()) {
        continue;
      }
      Fragment child = findFragmentWithView(f.getChildFragmentManager().getFragments());
      if (child != null) {
        return child;
      }
      if (containsView(f.getView())) {
        return f;
      }
    }
    return null;
  }

  /**
   * Viewが含まれているか否かを再帰検索
   */
  private boolean containsView(View v) {
    // Depth-first search of v's subtree for this exact instance, compared by reference.
    if (v == null) {
      return false;
    }
    if (v == this) {
      return true;
    }
    if (!(v instanceof ViewGroup)) {
      return false;
    }

    ViewGroup vg = (ViewGroup) v;
    for (int i = 0, count = vg.getChildCount(); i < count; i++) {
      if (containsView(vg.getChildAt(i))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isValid(BigDecimal value) {
    // Every value is accepted here; the step limits are applied only by incrementValue and
    // decrementValue.
    return true;
  }

  @Override
  public void addTextChangedListener(TextWatcher watcher) {
    numberTextView.addTextChangedListener(watcher);
  }

  @Override
  public void accept(BigDecimal value) {
    numberTextView.setValue(value);
  }

  /**
   * イベント処理
   */
  protected void bindListeners() {
    // Skips listener setup in the layout editor preview.
    if (isInEditMode()) {
      return;
    }

    // タッチイベント
    OnTouchListener touchListner = new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN schedules the repeat runnable after spinDelay and resets pressState to 1;
        // ACTION_UP and ACTION_CANCEL remove it. Returning false lets the button still produce its
        // normal click on release.
        Runnable posted = null;
        if (v == incrementButton) {
          posted = incrementRunnable;
        }
        if (v == decrementButton) {
          posted = decrementRunnable;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            handler.postDelayed(posted, spinDelay);
            pressState = 1;
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            handler.removeCallbacks(posted);
        }
        return false;
      }
    };
    incrementButton.setOnTouchListener(touchListner);
    incrementButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click acts only if no repeat step ran during this press. For example, with spinDelay
        // 500 a 300 ms tap increments once. A 700 ms hold has already run one repeat step, which
        // raised pressState to 2, so the release click adds nothing.
        if (pressState == 1) {
          incrementValue();
        }
      }
    });
    decrementButton.setOnTouchListener(touchListner);
    decrementButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (pressState == 1) {
          decrementValue();
        }
      }
    });

    // フォーカス移動の処理
    numberTextView.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The left and right D-pad keys move focus out of the text view. Their non-DOWN events are
        // also consumed, so the view gets no other handling for those keys. All other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
          }
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
              View left = numberTextView.focusSearch(View.FOCUS_LEFT);
              if (left != null) {
                left.requestFocus();
              }
              return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
              View right = numberTextView.focusSearch(View.FOCUS_RIGHT);
              if (right != null) {
                right.requestFocus();
              }
              return true;
          }
        }
        return false;
      }
    });

    numberTextView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openNumberPad();
      }
    });
  }

  /**
   * サブクラス向けNumberPadインスタンス管理メソッド<br/>
   * <br/>
   * 既存インスタンスがあればそれを取得し、無ければ新規作成します<br/>
   * 可能であればFragmentとトランザクションを連動させ、FM開放時にダイアログを閉じるようにします<br/>
   *
   * @param clazz NumberPadのサブクラレス
   * @param <E> NumberPadのサブクラレス
   * @return NumberPad実体
   */
  protected <E extends NumberPad> E findOrCreateNumberPad(Class<E> clazz) {
    // DialogFactory receives the host fragment when one is found, and otherwise the activity cast
    // from the context.
    Fragment host = findHostFragment();
    if (host != null) {
      return jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
          .getOrCreateByFragment(host, clazz);
    } else {
      return jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
          .getOrCreateByActivity(
              (FragmentActivity) this.getContext(), clazz);
    }
  }

  /**
   * NumberPadパラメータ生成メソッド
   *
   * @return NumberPadパラメータ
   */
  protected NumberPad.Param buildNumberPadParam() {
    // Copies the limits, timings, scale and current value at the moment the pad opens. Later
    // changes to this view's fields do not reach a pad that is already showing.
    NumberPad.Param parameter = new NumberPad.Param();
    parameter.setNumberPadTextViewClass(this.getClass());
    parameter.setMinValue(minValue);
    parameter.setMaxValue(maxValue);
    parameter.setStep(step);
    parameter.setSpinDelay(spinDelay);
    parameter.setSpinWait(spinWait);
    parameter.setMaxScale(getNumberPadMaxScale());
    parameter.setValue(numberTextView.getValue());
    return parameter;
  }

  /**
   * 減算ステップを取得。<br/>
   * 減算ステップの境界値の取得時に利用される。
   */
  protected BigDecimal getDecrementStep() {
    return step;
  }
  /**
   * 空値の場合の初期値を取得。<br/>
   * 増減時に参照されるため、境界値でなく、設定された最小値以上の値でなければならない。
   */
  protected BigDecimal getEmptyDefault() {
    return getMinStep();
  }
  public String getFormat() {
    return numberTextView.getFormat();
  }
  /**
   * 加算ステップを取得。<br/>
   * 加算ステップの境界値に加算される。
   */
  protected  BigDecimal getIncrementStep() {
    return step;
  }
  @Override
  public int getMaxScale() {
    return numberTextView.getMaxScale();
  }

  /**
   * maxValueを減算ステップに合わせて丸めた値を取得
   *
   * @return 減算ステップでmaxValueを丸めた値を返す。
   */
  protected BigDecimal getMaxStep() {
    // Rounds maxValue down to a multiple of the decrement step. For example, 10.5 with step 1 has
    // remainder 0.5 and gives 10. A null maxValue means no upper limit.
    if (maxValue == null) {
      return null;
    }
    BigDecimal step = getDecrementStep();
    BigDecimal marginMax = maxValue.remainder(step);
    if (marginMax.signum() != 0) {
      marginMax = maxValue.subtract(marginMax);
    } else {
      marginMax = maxValue;
    }
    return marginMax;
  }

  @Override
  public BigDecimal getMaxValue() {
    return maxValue;
  }

  /**
   * minValueを加算ステップに合わせて丸めた値を取得
   *
   * @return 加算ステップでminValueを丸めた値を返す。
   */
  protected BigDecimal getMinStep() {
    // Rounds minValue up to the next multiple of the decrement step. For example, 0.3 with step 1
    // gives 0.3 − 0.3 + 1 = 1, while 0 stays 0. The result is both the lower clamp and the value
    // used when the field is empty.
    BigDecimal step = getDecrementStep();
    BigDecimal marginMin = minValue.remainder(step);
    if (marginMin.signum() != 0) {
      marginMin = minValue.subtract(marginMin).add(step);
    } else {
      marginMin = minValue;
    }
    return marginMin;
  }

  @Override
  public BigDecimal getMinValue() {
    return minValue;
  }

  public String getNullString() {
    return numberTextView.getNullString();
  }

  protected int getNumberPadMaxScale() {
    // With a format set, the pad uses the text view's fixed scale; otherwise it uses the text
    // view's maximum scale.
    if (numberTextView.getFormat() != null) {
      return numberTextView.getScale();
    }
    return numberTextView.getMaxScale();
  }

  public int getScale() {
    return numberTextView.getScale();
  }

  public int getSpinDelay() {
    return spinDelay;
  }

  public int getSpinWait() {
    return spinWait;
  }

  public BigDecimal getStep() {
    return step;
  }

  @Override
  public CharSequence getText() {
    return numberTextView.getText();
  }

  public String getUnit() {
    return numberTextView.getUnit();
  }

  @Override
  public BigDecimal getValue() {
    return numberTextView.getValue();
  }

  public float getValueTextSize() {
    return numberTextView.getTextSize();
  }

  /**
   * 値を減らす<br/>
   */
  protected void decrementValue() {
    // 値が未入力のときは空値の初期値をセット
    BigDecimal value = numberTextView.getValue();
    // An empty field takes getEmptyDefault() as it is, skipping the max and min clamps below.
    if (value == null) {
      value = getEmptyDefault();
    } else {
      // マイナス方向へのキリの良い数値に調整
      BigDecimal step = getDecrementStep();
      // The remainder keeps the sign of value. For example, 7.3 with step 1 has remainder 0.3 and
      // becomes 7, while an exact 7 becomes 6.
      BigDecimal remainder = value.remainder(step);
      if (remainder.signum() != 0) {
        value = value.subtract(remainder);
      } else {
        value = value.subtract(step);
      }
      // 最大値を超えた場合は最大値にする
      BigDecimal maxStep = getMaxStep();
      // The maximum clamp runs before the minimum clamp, so if the rounded limits cross, the
      // minimum wins. For example, min 0.5 and max 0.8 with step 1 give maxStep 0 and minStep 1,
      // so the result is 1.
      if (maxStep != null) {
        if (value.compareTo(maxStep) > 0) {
          value = maxStep;
        }
      }
      // それでも最小値未満になった場合は最小値にする
      BigDecimal minStep = getMinStep();
      if (value.compareTo(minStep) < 0) {
        value = minStep;
      }
    }
    numberTextView.setValue(value);
  }

  public void dismissNumberPad() {
    if (numberPad != null) {
      // dismissAllowingStateLoss also works after the activity has saved its state, which can be
      // the case when this runs from onDetachedFromWindow.
      numberPad.dismissAllowingStateLoss();
    }
  }

  /**
   * 値を増やす<br/>
   */
  protected void incrementValue() {
    // 値が未入力のときは空値の初期値をセット
    BigDecimal value = numberTextView.getValue();
    if (value == null) {
      value = getEmptyDefault();
    } else {
      // プラス方向へのキリの良い数値に調整
      BigDecimal step = getIncrementStep();
      // Adds the step first and then drops the remainder. For example, 7.3 with step 1 becomes 8.3
      // and then 8, and 7 becomes 8.
      value = value.add(step);
      BigDecimal remainder = value.remainder(step);
      if (remainder.signum() != 0) {
        value = value.subtract(remainder);
      }
      // 最大値を超えた場合は最大値にする
      BigDecimal maxStep = getMaxStep();
      if (maxStep != null) {
        if (value.compareTo(maxStep) > 0) {
          value = maxStep;
        }
      }
      // それでも最小値未満になった場合は最小値にする
      BigDecimal minStep = getMinStep();
      if (value.compareTo(minStep) < 0) {
        value = minStep;
      }
    }
    numberTextView.setValue(value);
  }

  /**
   * レイアウトを作成する
   */
  protected void inflateLayout(Context context, AttributeSet attrs, boolean numberPad) {
    LayoutInflater inflater = LayoutInflater.from(context);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
    // The indexes here and in readAttributes are positions in R.styleable.NumberPickerView.
    // Reordering that array changes what they read.
    int layoutResId = a.getResourceId(2, 0);
    // The number-pad layout takes precedence over a custom layout from attribute index 2, which
    // takes precedence over android:orientation. With no attrs, the horizontal layout is used.
    if (numberPad) {
      inflater.inflate(R.layout.app_number_picker_number_pad, this, true);
    } else if (layoutResId > 0) {
      inflater.inflate(layoutResId, this, true);
    } else if (attrs != null
        && attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 0) == VERTICAL) {
      inflater.inflate(R.layout.app_number_picker_vertical, this, true);
    } else {
      inflater.inflate(R.layout.app_number_picker_horizontal, this, true);
    }
    a.recycle();
  }

  /**
   * 属性を読み込んで設定
   */
  protected void readAttributes(Context context, AttributeSet attrs, boolean numberPad) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
    // Limits and step are parsed with the BigDecimal string constructor, so a non-numeric
    // attribute string throws NumberFormatException.
    if (a.hasValue(4)) {
      minValue = new BigDecimal(a.getString(4));
    }
    if (a.hasValue(3)) {
      maxValue = new BigDecimal(a.getString(3));
    }
    if (a.hasValue(7)) {
      step = new BigDecimal(a.getString(7));
      if (step.signum() <= 0) { // stepが0以下(ゼロかマイナス)の場合
        // Unlike setStep, which throws, a zero or negative step attribute here becomes 1.
        step = BigDecimal.ONE;
      }
    }
    // Milliseconds as passed to Handler.postDelayed. The defaults are 500 before the first repeat
    // and 50 between repeats.
    spinDelay = a.getInt(5, 500);
    spinWait = a.getInt(6, 50);
    numberPadEnabled = a.getBoolean(1, true);
    setDismissNumberPadOnDetach(a.getBoolean(0, false));

    if (a.hasValue(9)) {
      // getDimension returns pixels, hence COMPLEX_UNIT_PX.
      float textSize = a.getDimension(9, -1);
      numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    a.recycle();
    numberTextView.initAttributes(context, attrs, numberPad);
  }

  /**
   * @return モーダルのテンキーを構築する
   */
  protected NumberPad createNumberPad() {
    NumberPad numberpad = findOrCreateNumberPad(NumberPad.class);
    // Registers this view as the pad's listener and dismiss listener, so closing the pad runs
    // onDismiss and clears numberPadShown.
    numberpad.setListener(this);
    numberpad.setOnDismissListener(this);
    return numberpad;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (getDismissNumberPadOnDetach()) {
      dismissNumberPad();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Clearing the flag lets openNumberPad open a new pad.
    numberPadShown = false;
    numberPad = null;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Only a Bundle is unpacked; any other state goes to the superclass unchanged.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      this.minValue = BundleHelper.getSerializable(bundle, "minValue", BigDecimal.class);
      this.maxValue = BundleHelper.getSerializable(bundle, "maxValue", BigDecimal.class);
      this.step = BundleHelper.getSerializable(bundle, "step", BigDecimal.class);
      this.spinDelay = bundle.getInt("spinDelay");
      this.spinWait = bundle.getInt("spinWait");
      this.numberPadShown = bundle.getBoolean("showNumberPad");
      if (numberPadShown) {
        // The pad is re-obtained through findOrCreateNumberPad and re-registered with this view;
        // showNumberPad is not called here.
        numberPad = createNumberPad();
      }
      this.dismissNumberPadOnDetach = bundle.getBoolean("dismissNumberPadOnDetach");
      numberTextView.onRestoreInstanceState(BundleHelper.getParcelable(bundle, "numberTextView"));
      state = BundleHelper.getParcelable(bundle,"instanceState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    bundle.putSerializable("minValue", this.minValue);
    bundle.putSerializable("maxValue", this.maxValue);
    bundle.putSerializable("step", this.step);
    bundle.putInt("spinDelay", this.spinDelay);
    bundle.putInt("spinWait", this.spinWait);
    bundle.putBoolean("showNumberPad", dismissNumberPadOnDetach ? false : numberPadShown); // attach後の復元時にNumberPadを表示しないため、flagをfalseに。dismiss済み
    bundle.putBoolean("dismissNumberPadOnDetach", dismissNumberPadOnDetach);
    // freezesText makes the TextView include its text in its saved state. It is turned on only for
    // this call and then turned back off.
    numberTextView.setFreezesText(true);
    bundle.putParcelable("numberTextView", numberTextView.onSaveInstanceState());
    numberTextView.setFreezesText(false);
    return bundle;
  }

  /**
   * Viewオブジェクトを取得して設定 <br>
   * <br>
   */
  protected void findViews() {

    this.incrementButton = (Button) findViewById(R.id.incrementBtn);
    this.decrementButton = (Button) findViewById(R.id.decrementBtn);
    this.numberTextView = (AppNumberTextView2) findViewById(R.id.numberText);
  }

  /**
   * 初期化
   */
  protected void initView(Context context, AttributeSet attrs, boolean numberPad) {
    // findViews needs the inflated layout, and readAttributes and bindListeners both use the views
    // it finds. readAttributes always receives true here, whatever numberPad is.
    inflateLayout(context, attrs, numberPad);
    findViews();
    readAttributes(context, attrs, true);
    bindListeners();
  }

  public boolean getDismissNumberPadOnDetach() {
    return dismissNumberPadOnDetach;
  }

  /**
   * Viewがウィンドウから外れたときにテンキーを閉じるか否かを設定 <br>
   *
   * @param dismissNumberPadOnDetach true:閉じる/false:閉じない
   */
  public void setDismissNumberPadOnDetach(boolean dismissNumberPadOnDetach) {
    this.dismissNumberPadOnDetach = dismissNumberPadOnDetach;
  }

  /**
   * Viewの有効化 <br>
   *
   * @param enabled true:有効/false:無効
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Enables or disables only the buttons and the text view; numberPadEnabled is separate from
    // this.
    this.incrementButton.setEnabled(enabled);
    this.decrementButton.setEnabled(enabled);
    this.numberTextView.setEnabled(enabled);
  }

  public void setFormat(String format) {
    numberTextView.setFormat(format);
  }

  @Override
  public void setMaxScale(int maxScale) {
    numberTextView.setMaxScale(maxScale);
  }

  @Override
  public void setMaxValue(BigDecimal maxValue) {
    this.maxValue = maxValue;
  }

  @Override
  public void setMinValue(BigDecimal minValue) {
    this.minValue = minValue;
  }

  @Override
  public void setNullString(String nullString) {
    numberTextView.setNullString(nullString);
  }

  public void setScale(int scale) {
    numberTextView.setScale(scale);
  }

  /**
   * テンキーの表示状態フラグを設定する、内部状態はNumberPadの表示時に連動して変更する<br/>
   * onSaveInstanceState が呼ばれるタイミングより前に false にしておくと、復元時にテンキーを開かない<br/>
   * @param showNumberPad テンキー表示中として扱う場合 true
   */
  public void setShowNumberPad(boolean showNumberPad) {
    this.numberPadShown = showNumberPad;
  }

  @Override
  public void setSpinDelay(int spinDelay) {
    // The setters reject a zero or negative timing with IllegalArgumentException, while
    // readAttributes accepts any int.
    if (spinDelay <= 0) {
      throw new IllegalArgumentException(
          "spinDelay must be positive number.");
    }
    this.spinDelay = spinDelay;
  }

  @Override
  public void setSpinWait(int spinWait) {
    if (spinWait <= 0) {
      throw new IllegalArgumentException("spinWait must be positive number.");
    }
    this.spinWait = spinWait;
  }

  @Override
  public void setStep(BigDecimal step) {
    // A null or non-positive step throws here, whereas readAttributes replaces a non-positive step
    // with 1.
    if (step == null || step.signum() <= 0) {
      throw new IllegalArgumentException(
          "step must be positive number.");
    }
    this.step = step;
  }

  @Override
  public void setUnit(String unit) {
    numberTextView.setUnit(unit);
  }

  public void setValue(double value) {
    numberTextView.setValue(value);
  }

  public void setValue(int value) {
    numberTextView.setValue(value);
  }

  public void setValue(Double value) {
    numberTextView.setValue(value);
  }

  public void setValue(Integer value) {
    numberTextView.setValue(value);
  }

  @Override
  public void setValue(BigDecimal value) {
    numberTextView.setValue(value);
  }

  public void setValueTextSize(float textSize) {
    numberTextView.setTextSize(textSize);
  }

  /**
   * 上下ボタン押しっぱなし時の繰り返し処理<br>
   * <br>
   */
  private Runnable incrementRunnable = new Runnable() {
    @Override
    public void run() {
      // Reposts itself every spinWait ms until ACTION_UP or ACTION_CANCEL removes it. For example,
      // spinDelay 500 and spinWait 50 give a first step at 500 ms and about 11 steps in a
      // one-second hold.
      spinIncrement();
      handler.postDelayed(incrementRunnable, spinWait);
    }
  };

  private Runnable decrementRunnable = new Runnable() {
    @Override
    public void run() {
      spinDecrement();
      handler.postDelayed(decrementRunnable, spinWait);
    }
  };

  protected void spinDecrement() {
    decrementValue();
    // 繰り返し処理の後はクリック時の処理を行わないよう、押下状態を進める
    pressState++;
  }

  protected void spinIncrement() {
    incrementValue();
    // 繰り返し処理の後はクリック時の処理を行わないよう、押下状態を進める
    pressState++;
  }

  /**
   * テンキー表示を行う
   */
  public void openNumberPad() {
    // Prevents a second pad from opening while one is shown, or any pad when pads are disabled.
    // The flag is set before the pad is created.
    if (!numberPadEnabled || numberPadShown) {
      return;
    }
    numberPadShown = true;
    numberPad = createNumberPad();
    numberPad.showNumberPad(buildNumberPadParam());
  }

}
