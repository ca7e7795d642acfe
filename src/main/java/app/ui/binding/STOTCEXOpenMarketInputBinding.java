/*
 * Binds an order-entry view model's LiveData values to an order screen with a numeric keypad, a
 * quantity/amount toggle, buy and sell buttons, estimate and balance figures and two shortage
 * messages. Each of the sixteen observed LiveData values owns one bit of mDirtyFlags, and the bit
 * number equals its local field id. A change reaches onFieldChange, the matching onChange method
 * sets that bit, and executeBindings later snapshots and clears the flags, re-reads only the
 * values whose bits are set and writes them into the views. Setting the input view model or
 * calling invalidateAll sets a high bit that forces a full read, and the invalidateAll bit also
 * attaches the click listeners and the toggle's inverse listener. Clicks return through
 * handleClick and go to the current OrderPageListener, and user toggles are written back to the
 * view model.
 */
package app.ui.binding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ClickListener;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.STOrderInputType;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.controllers.order.NumberPadState;
import jp.co.alravel.macaron.ark.st.controllers.order.OrderPageListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.common.data.PollingLiveData;

/**
 * Shared views such as amountText, toggleButton and titleText, and the mInputHandler and
 * mInputViewModel fields, live in the base class and are filled by the super constructor. The
 * ClickListener objects built in the constructor are given this instance and an int id, and
 * handleClick switches on that id.
 */
public class STOTCEXOpenMarketInputBinding extends OpenMarketInputCommonBinding implements ClickListener.ClickHandler {
  /**
   * No included sub-layouts, so mapBindings is given no include table.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps view ids to slots in the objects array for views that have an id but no binding
   * expression of their own, so mapBindings still places them at fixed indices.
   */
  private static final SparseIntArray viewsWithIds;
  /**
   * Reads the toggle's checked state and pushes it into the input view model. It is attached to
   * toggleButton only in the listener block of executeBindings.
   */
  private InverseBindingListener inverseCheckedListener;
  /**
   * Pending-change bits under the lock on this. Bits 0x1 through 0x8000 are LiveData fields 0 to
   * 15, 0x10000 is a handler change, 0x40000 is a view-model change and 0x80000 is a full
   * invalidation.
   */
  private long mDirtyFlags;
  /**
   * Views used only by this binding, each cast from a fixed slot of the mapBindings array in the
   * private constructor.
   */
  private final FrameLayout rootLayout;
  private final NumberTextView estimatedQuantityText;
  private final NumberTextView estimatedAmountText;
  private final ConstraintLayout quantityLayout;
  private final NumberTextView quantityEstimatedAmountText;
  private final MacaronTextView descriptionText;
  private final MacaronTextView hintTextView;
  private final MacaronTextView extraInfoText;
  private final Button actionButton;
  private final MacaronTextView labelText2;
  private final AppNumberTextView2 cashBalanceText;
  private final ImageView symbolIcon;
  private final MacaronTextView symbolName;
  private final AppNumberTextView2 symbolValue;
  private final Button keyButton1;
  private final Button keyButton2;
  private final Button keyButton3;
  private final Button keyButton4;
  private final Button keyButton6;
  private final Button keyButton7;
  private final MacaronTextView quantityLabel;
  private final Button keyButton8;
  private final Button keyButton9;
  private final Button keyButton10;
  private final Button keyButton11;
  private final Button keyButton12;
  private final LinearLayout keypadLayout;
  private final Button buyButton;
  private final Button sellButton;
  private final MacaronTextView unitLabel;
  private final ConstraintLayout bottomLayout;
  /**
   * One click listener per clickable view, named by the id it passes to handleClick. They are
   * created once in the constructor and are attached only when the 0x80000 bit is set.
   */
  private final View.OnClickListener keyClickListener6;
  private final View.OnClickListener keyClickListener10;
  private final View.OnClickListener keyClickListener9;
  private final View.OnClickListener keyClickListener11;
  private final View.OnClickListener keyClickListener4;
  private final View.OnClickListener keyClickListener7;
  private final View.OnClickListener keyClickListener5;
  private final View.OnClickListener keyClickListener8;
  private final View.OnClickListener keyClickListener14;
  private final View.OnClickListener keyClickListener2;
  private final View.OnClickListener keyClickListener3;
  private final View.OnClickListener keyClickListener15;
  private final View.OnClickListener keyClickListener12;
  private final View.OnClickListener keyClickListener1;
  private final View.OnClickListener keyClickListener13;

  static {
    // Slots 42 to 48 are reserved for these ids, and several of them (for example 47, 45 and 46)
    // are handed to the base class constructor.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.current_rate, 42);
    viewsWithIds.put(R.id.input_left, 43);
    viewsWithIds.put(R.id.quantity_estimated_quantity_fix, 44);
    viewsWithIds.put(R.id.amount_estimated_quantity_fix, 45);
    viewsWithIds.put(R.id.amount_info_2, 46);
    viewsWithIds.put(R.id.amount_estimated_amount_fix, 47);
    viewsWithIds.put(R.id.amount_info_3, 48);
  }

  public STOTCEXOpenMarketInputBinding(final DataBindingComponent bindingComponent, final View root) {
    // mapBindings walks the view tree under root and fills an array of 49 slots, one per tagged or
    // id-mapped view, which the private constructor then unpacks by index.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 49, includes, viewsWithIds));
  }

  private STOTCEXOpenMarketInputBinding(final DataBindingComponent bindingComponent, final View root, final Object[] objects) {
    // 16 is the number of local observable fields the base class tracks, matching field ids 0 to
    // 15 used by updateLiveDataRegistration and onFieldChange. The remaining arguments are
    // base-class views taken from fixed slots.
    super(bindingComponent, root, 16, (NumberTextView)objects[11], (LinearLayout)objects[47], (NumberTextView)objects[9], (LinearLayout)objects[45], (TextView)objects[46], (TextView)objects[48], (NumberTextView)objects[39], (NumberTextView)objects[38], (NumberTextView)objects[41], (MacaronTextView)objects[40], (LinearLayout)objects[42], (TextView)objects[1], (MacaronTextView)objects[4], (Space)objects[43], (ToggleButton)objects[7], (NumberTextView)objects[14], (MacaronTextView)objects[5], (LinearLayout)objects[44]);
    // Runs when the user flips toggleButton. The view model is read at that moment, so a view
    // model set after construction still receives the change.
    this.inverseCheckedListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        final boolean checked = STOTCEXOpenMarketInputBinding.this.toggleButton.isChecked();
        final STOTCEXOpenMarketInputViewModel inputViewModel = STOTCEXOpenMarketInputBinding.this.mInputViewModel;
        // With no view model set, the user's toggle is dropped and the button keeps whatever
        // checked state the user left it in until the next binding pass sets it.
        if (inputViewModel != null) {
          inputViewModel.setQuantityInputMode(checked);
        }
      }
    };
    // Starts with every bit set. invalidateAll at the end of the constructor then replaces it with
    // 0x80000 alone, and that bit is part of every block mask in executeBindings.
    this.mDirtyFlags = -1L;
    // Clears the tags mapBindings used to locate each view, so the views no longer carry binding
    // markers after the fields are assigned.
    this.amountText.setTag((Object)null);
    this.balanceText.setTag((Object)null);
    this.feeText.setTag((Object)null);
    this.limitPrice.setTag((Object)null);
    this.sizeText.setTag((Object)null);
    this.sizeUnit.setTag((Object)null);
    this.titleText.setTag((Object)null);
    this.rateUnit.setTag((Object)null);
    this.toggleButton.setTag((Object)null);
    this.rootLayout = (FrameLayout)objects[0];
    this.rootLayout.setTag((Object)null);
    this.estimatedQuantityText = (NumberTextView)objects[10];
    this.estimatedQuantityText.setTag((Object)null);
    this.estimatedAmountText = (NumberTextView)objects[12];
    this.estimatedAmountText.setTag((Object)null);
    this.quantityLayout = (ConstraintLayout)objects[13];
    this.quantityLayout.setTag((Object)null);
    this.quantityEstimatedAmountText = (NumberTextView)objects[15];
    this.quantityEstimatedAmountText.setTag((Object)null);
    this.descriptionText = (MacaronTextView)objects[16];
    this.descriptionText.setTag((Object)null);
    this.hintTextView = (MacaronTextView)objects[17];
    this.hintTextView.setTag((Object)null);
    this.extraInfoText = (MacaronTextView)objects[18];
    this.extraInfoText.setTag((Object)null);
    this.actionButton = (Button)objects[19];
    this.actionButton.setTag((Object)null);
    this.labelText2 = (MacaronTextView)objects[2];
    this.labelText2.setTag((Object)null);
    this.cashBalanceText = (AppNumberTextView2)objects[20];
    this.cashBalanceText.setTag((Object)null);
    this.symbolIcon = (ImageView)objects[21];
    this.symbolIcon.setTag((Object)null);
    this.symbolName = (MacaronTextView)objects[22];
    this.symbolName.setTag((Object)null);
    this.symbolValue = (AppNumberTextView2)objects[23];
    this.symbolValue.setTag((Object)null);
    this.keyButton1 = (Button)objects[24];
    this.keyButton1.setTag((Object)null);
    this.keyButton2 = (Button)objects[25];
    this.keyButton2.setTag((Object)null);
    this.keyButton3 = (Button)objects[26];
    this.keyButton3.setTag((Object)null);
    this.keyButton4 = (Button)objects[27];
    this.keyButton4.setTag((Object)null);
    this.keyButton6 = (Button)objects[28];
    this.keyButton6.setTag((Object)null);
    this.keyButton7 = (Button)objects[29];
    this.keyButton7.setTag((Object)null);
    this.quantityLabel = (MacaronTextView)objects[3];
    this.quantityLabel.setTag((Object)null);
    this.keyButton8 = (Button)objects[30];
    this.keyButton8.setTag((Object)null);
    this.keyButton9 = (Button)objects[31];
    this.keyButton9.setTag((Object)null);
    this.keyButton10 = (Button)objects[32];
    this.keyButton10.setTag((Object)null);
    this.keyButton11 = (Button)objects[33];
    this.keyButton11.setTag((Object)null);
    this.keyButton12 = (Button)objects[34];
    this.keyButton12.setTag((Object)null);
    this.keypadLayout = (LinearLayout)objects[35];
    this.keypadLayout.setTag((Object)null);
    this.buyButton = (Button)objects[36];
    this.buyButton.setTag((Object)null);
    this.sellButton = (Button)objects[37];
    this.sellButton.setTag((Object)null);
    this.unitLabel = (MacaronTextView)objects[6];
    this.unitLabel.setTag((Object)null);
    this.bottomLayout = (ConstraintLayout)objects[8];
    this.bottomLayout.setTag((Object)null);
    this.totalText.setTag((Object)null);
    this.balanceUnit.setTag((Object)null);
    // Tags the root view with this binding so it can be looked up from the view later.
    this.setRootTag(root);
    // Ids run from 1 to 15 and must match the cases in handleClick. For example, the listener with
    // id 14 goes on buyButton and reaches the onSecondary case.
    this.keyClickListener6 = new ClickListener(this, 6);
    this.keyClickListener10 = new ClickListener(this, 10);
    this.keyClickListener9 = new ClickListener(this, 9);
    this.keyClickListener11 = new ClickListener(this, 11);
    this.keyClickListener4 = new ClickListener(this, 4);
    this.keyClickListener7 = new ClickListener(this, 7);
    this.keyClickListener5 = new ClickListener(this, 5);
    this.keyClickListener8 = new ClickListener(this, 8);
    this.keyClickListener14 = new ClickListener(this, 14);
    this.keyClickListener2 = new ClickListener(this, 2);
    this.keyClickListener3 = new ClickListener(this, 3);
    this.keyClickListener15 = new ClickListener(this, 15);
    this.keyClickListener12 = new ClickListener(this, 12);
    this.keyClickListener1 = new ClickListener(this, 1);
    this.keyClickListener13 = new ClickListener(this, 13);
    // Schedules the first binding pass. That pass reads every LiveData, registers all sixteen
    // observers and attaches the listeners.
    this.invalidateAll();
  }

  /**
   * Field 1 is registered to getCashBalanceSymbol(). Bit 0x2 also falls inside the symbol block
   * mask 0xC02A2, because setRoundedValue needs both the symbol and this balance.
   */
  private boolean onChangeAmount(final LiveData<BigDecimal> liveData, final int n) {
    // Only field id 0, the whole LiveData value, is handled. Any other id returns false, so the
    // framework does not request a rebind.
    if (n != 0) {
      return false;
    }
    // The flags are read and cleared under the same lock in executeBindings and read in
    // hasPendingBindings, so a change on another thread is not lost between the snapshot and the
    // reset.
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
      return true;
    }
  }

  /**
   * Field 5 is getBuySellType(). Bit 0x20 drives both the buy/sell button visibility and the
   * side-rate labels, which also need the symbol and rate.
   */
  private boolean onChangeBuySellType(final MutableLiveData<BuySellType> mutableLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x20L;
      return true;
    }
  }

  /**
   * Field 6 is getOrderInputUnit(). It shares block 0xC8040 with the number pad state, because
   * setPadStateText takes both values.
   */
  private boolean onChangeCurrency(final LiveData<Currency> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x40L;
      return true;
    }
  }

  /**
   * Field 4 is getEstimatedQuantity(), and bit 0x10 updates balanceText, limitPrice and
   * estimatedQuantityText.
   */
  private boolean onChangeDecimalValue(final LiveData<BigDecimal> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x10L;
      return true;
    }
  }

  /**
   * Field 0 is isEnabledOrderButton(), and bit 0x1 sets the enabled state of both the buy and sell
   * buttons.
   */
  private boolean onChangeEnabledFlag(final LiveData<Boolean> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    }
  }

  /**
   * Field 11 is registered to getCashBalanceJpy(), and bit 0x800 gates only the cashBalanceText
   * amount.
   */
  private boolean onChangeEstimatedAmount(final LiveData<BigDecimal> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x800L;
      return true;
    }
  }

  /**
   * Field 3 is isNoSettlingShortage(), and bit 0x8 sets the visibility of hintTextView and
   * extraInfoText together.
   */
  private boolean onChangeHintFlag(final LiveData<Boolean> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
      return true;
    }
  }

  /**
   * Field 14 is getMessage1CashBalanceShortage(), and bit 0x4000 sets the text of hintTextView.
   */
  private boolean onChangeHintLabel(final LiveData<String> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x4000L;
      return true;
    }
  }

  /**
   * Field 12 is getQuantityDescription(), and bit 0x1000 sets the text of descriptionText.
   */
  private boolean onChangeHintText(final LiveData<String> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x1000L;
      return true;
    }
  }

  /**
   * Field 2 is getOrderInputType(), and bit 0x4 chooses which of quantityLayout and bottomLayout
   * is shown.
   */
  private boolean onChangeInputType(final MutableLiveData<STOrderInputType> mutableLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
      return true;
    }
  }

  /**
   * Field 15 is getNumberPadState(). Bit 0x8000 redraws the three unit labels together with the
   * order input unit.
   */
  private boolean onChangeNumberPadState(final MutableLiveData<NumberPadState> mutableLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x8000L;
      return true;
    }
  }

  /**
   * Field 9 is registered to getRateList(), and bit 0x200 re-reads the buy/sell type, rate and
   * symbol for the side-rate labels.
   */
  private boolean onChangeRateMap(final PollingLiveData<Symbol, Rate> pollingLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x200L;
      return true;
    }
  }

  /**
   * Field 10 is registered to getEstimatedAmount(), and bit 0x400 writes that amount into six
   * views.
   */
  private boolean onChangeRateValue(final LiveData<BigDecimal> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x400L;
      return true;
    }
  }

  /**
   * Field 8 is getMessage2CashBalanceShortage(), and bit 0x100 sets the text of extraInfoText.
   */
  private boolean onChangeStatusText(final LiveData<String> liveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x100L;
      return true;
    }
  }

  /**
   * Field 7 is getSymbol(). Bit 0x80 refreshes the title text, the symbol image and name, and the
   * unit and null-string formatting of every amount view.
   */
  private boolean onChangeSymbol(final MutableLiveData<Symbol> mutableLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x80L;
      return true;
    }
  }

  /**
   * Field 13 is registered to isAvailable(), and bit 0x2000 toggles the visibility of rateUnit.
   */
  private boolean onChangeVisibleFlag(final MutableLiveData<Boolean> mutableLiveData, final int n) {
    if (n != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 0x2000L;
      return true;
    }
  }

  @Override
  protected boolean onFieldChange(final int n, final Object o, final int n2) {
    boolean b = false;
    boolean b2 = false;
    boolean onChangeNumberPadState = false;
    switch (n) {
      default:
        b2 = b;
        break;
      case 0:
        b2 = this.onChangeEnabledFlag((LiveData<Boolean>)o, n2);
        break;
      case 1:
        b2 = this.onChangeAmount((LiveData<BigDecimal>)o, n2);
        break;
      case 2:
        b2 = this.onChangeInputType((MutableLiveData<STOrderInputType>)o, n2);
        break;
      case 3:
        b2 = this.onChangeHintFlag((LiveData<Boolean>)o, n2);
        break;
      case 4:
        b2 = this.onChangeDecimalValue((LiveData<BigDecimal>)o, n2);
        break;
      case 5:
        b2 = this.onChangeBuySellType((MutableLiveData<BuySellType>)o, n2);
        break;
      case 6:
        b2 = this.onChangeCurrency((LiveData<Currency>)o, n2);
        break;
      case 7:
        b2 = this.onChangeSymbol((MutableLiveData<Symbol>)o, n2);
        break;
      case 8:
        b2 = this.onChangeStatusText((LiveData<String>)o, n2);
        break;
      case 9:
        b2 = this.onChangeRateMap((PollingLiveData<Symbol, Rate>)o, n2);
        break;
      case 10:
        b2 = this.onChangeRateValue((LiveData<BigDecimal>)o, n2);
        break;
      case 11:
        b2 = this.onChangeEstimatedAmount((LiveData<BigDecimal>)o, n2);
        break;
      case 12:
        b2 = this.onChangeHintText((LiveData<String>)o, n2);
        break;
      case 13:
        b2 = this.onChangeVisibleFlag((MutableLiveData<Boolean>)o, n2);
        break;
      case 14:
        b2 = this.onChangeHintLabel((LiveData<String>)o, n2);
        break;
      case 15:
        // Case 15 returns directly, but the result is the same as the shared path below.
        onChangeNumberPadState = this.onChangeNumberPadState((MutableLiveData<NumberPadState>)o, n2);
        return onChangeNumberPadState;
    }
    onChangeNumberPadState = b2;
    return onChangeNumberPadState;
  }

  @Override
  public void setInputHandler(final OrderPageListener handler) {
    this.mInputHandler = handler;
    synchronized (this) {
      // No block mask in executeBindings tests 0x10000. The rebind still runs but changes no view,
      // because onClick reads this.mInputHandler at click time.
      this.mDirtyFlags |= 0x10000L;
    }
    this.notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setInputViewModel(final STOTCEXOpenMarketInputViewModel inputViewModel) {
    this.mInputViewModel = inputViewModel;
    synchronized (this) {
      this.mDirtyFlags |= 0x40000L;
    }
    this.notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setViewModel(final STOTCEXOpenMarketViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  // ids 2-10 and 12 are the number keys 1-9 and 0
  @Override
  public final void handleClick(final int n, final View view) {
    // The handler is read at click time, and a null handler or an unknown id does nothing.
    switch (n) {
      // Id 1 comes from actionButton.
      case 1: {
        final OrderPageListener handler1 = this.mInputHandler;
        if (handler1 != null) {
          handler1.onCancelled();
        }
        return;
      }
      case 2: {
        final OrderPageListener handler2 = this.mInputHandler;
        if (handler2 != null) {
          handler2.onStepChanged(1);
        }
        return;
      }
      case 3: {
        final OrderPageListener handler3 = this.mInputHandler;
        if (handler3 != null) {
          handler3.onStepChanged(2);
        }
        return;
      }
      case 4: {
        final OrderPageListener handler4 = this.mInputHandler;
        if (handler4 != null) {
          handler4.onStepChanged(3);
        }
        return;
      }
      case 5: {
        final OrderPageListener handler5 = this.mInputHandler;
        if (handler5 != null) {
          handler5.onStepChanged(4);
        }
        return;
      }
      case 6: {
        final OrderPageListener handler6 = this.mInputHandler;
        if (handler6 != null) {
          handler6.onStepChanged(5);
        }
        return;
      }
      case 7: {
        final OrderPageListener handler7 = this.mInputHandler;
        if (handler7 != null) {
          handler7.onStepChanged(6);
        }
        return;
      }
      case 8: {
        final OrderPageListener handler8 = this.mInputHandler;
        if (handler8 != null) {
          handler8.onStepChanged(7);
        }
        return;
      }
      case 9: {
        final OrderPageListener handler9 = this.mInputHandler;
        if (handler9 != null) {
          handler9.onStepChanged(8);
        }
        return;
      }
      case 10: {
        final OrderPageListener handler10 = this.mInputHandler;
        if (handler10 != null) {
          handler10.onStepChanged(9);
        }
        return;
      }
      // Id 11 comes from keyButton11 and closes instead of entering a digit.
      case 11: {
        final OrderPageListener handler11 = this.mInputHandler;
        if (handler11 != null) {
          handler11.onClose();
        }
        return;
      }
      case 12: {
        final OrderPageListener handler12 = this.mInputHandler;
        if (handler12 != null) {
          handler12.onStepChanged(0);
        }
        return;
      }
      // Id 13 comes from a click on keypadLayout itself.
      case 13: {
        final OrderPageListener handler13 = this.mInputHandler;
        if (handler13 != null) {
          handler13.onPrimary();
        }
        return;
      }
      // Id 14 (buyButton) and id 15 (sellButton) both call onSecondary.
      case 14: {
        final OrderPageListener handler14 = this.mInputHandler;
        if (handler14 != null) {
          handler14.onSecondary();
        }
        return;
      }
      case 15: {
        final OrderPageListener handler15 = this.mInputHandler;
        if (handler15 != null) {
          handler15.onSecondary();
        }
        return;
      }
      default:
        return;
    }
  }

  /**
   * Runs the binding pass in two halves. The first half computes values for the bits that are set
   * and re-registers their LiveData. The second half writes only those views whose masks match the
   * same snapshot.
   */
  @Override
  protected void executeBindings() {
    long mDirtyFlags;
    // Snapshot and reset under the lock. A change that arrives while the views are being updated
    // sets a fresh bit for the next pass instead of being cleared by this one.
    synchronized (this) {
      mDirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    // Read once, so the whole pass works against a single view model even if setInputViewModel
    // runs in between.
    final STOTCEXOpenMarketInputViewModel inputViewModel = this.mInputViewModel;
    BigDecimal estimatedQuantity;
    boolean quantityInput;
    String message1;
    BigDecimal cashBalanceSymbol;
    String currentRateText;
    BigDecimal estimatedAmount;
    int buyVisibility;
    Currency orderInputUnit;
    int sellVisibility;
    String message2;
    int amountLayoutVisibility;
    int quantityLayoutVisibility;
    NumberPadState numberPadState;
    int availabilityVisibility;
    Symbol symbol;
    BigDecimal cashBalanceJpy;
    String quantityDescription;
    int messageVisibility;
    Rate rate;
    BuySellType buySellType;
    boolean orderButtonEnabled;
    // If only bits outside this mask are set, such as 0x10000 alone, every local keeps its default
    // and no apply block matches, because each apply mask lies inside 0xCFFFF.
    if ((0xCFFFFL & mDirtyFlags) != 0L) {
      // Each compute block follows the same pattern: fetch the LiveData, re-point the observer for
      // that field id to it (null unregisters), then read its current value.
      if ((mDirtyFlags & 0xC0001L) != 0L) {
        LiveData<Boolean> isEnabledOrderButton;
        if (inputViewModel != null) {
          isEnabledOrderButton = inputViewModel.isEnabledOrderButton();
        }
        else {
          isEnabledOrderButton = null;
        }
        this.updateLiveDataRegistration(0, isEnabledOrderButton);
        // safeUnbox turns a null Boolean into false, so the buttons are disabled until the
        // LiveData holds a value.
        orderButtonEnabled = ViewDataBinding.safeUnbox(isEnabledOrderButton != null ? isEnabledOrderButton.getValue() : null);
      }
      else {
        orderButtonEnabled = false;
      }
      if ((mDirtyFlags & 0xC0082L) != 0L) {
        LiveData<BigDecimal> cashBalanceSymbolLiveData;
        if (inputViewModel != null) {
          cashBalanceSymbolLiveData = inputViewModel.getCashBalanceSymbol();
        }
        else {
          cashBalanceSymbolLiveData = null;
        }
        this.updateLiveDataRegistration(1, cashBalanceSymbolLiveData);
        if (cashBalanceSymbolLiveData != null) {
          cashBalanceSymbol = cashBalanceSymbolLiveData.getValue();
        }
        else {
          cashBalanceSymbol = null;
        }
      }
      else {
        cashBalanceSymbol = null;
      }
      final long inputTypeFlags = mDirtyFlags & 0xC0004L;
      if (inputTypeFlags != 0L) {
        LiveData orderInputTypeLiveData;
        if (inputViewModel != null) {
          orderInputTypeLiveData = inputViewModel.getOrderInputType();
        }
        else {
          orderInputTypeLiveData = null;
        }
        this.updateLiveDataRegistration(2, orderInputTypeLiveData);
        STOrderInputType orderInputType;
        if (orderInputTypeLiveData != null) {
          orderInputType = (STOrderInputType)orderInputTypeLiveData.getValue();
        }
        else {
          orderInputType = null;
        }
        // Visibility uses View constants 0 (VISIBLE) and 8 (GONE). For QUANTITY, quantityLayout is
        // shown and bottomLayout is gone. For AMOUNT it is the reverse, and a null type hides
        // both.
        final boolean isQuantity = orderInputType == STOrderInputType.QUANTITY;
        final boolean isAmount = orderInputType == STOrderInputType.AMOUNT;
        if (inputTypeFlags != 0L) {
          mDirtyFlags |= isQuantity ? 2097152L : 1048576L;
        }
        if ((mDirtyFlags & 0xC0004L) != 0L) {
          mDirtyFlags |= isAmount ? 8388608L : 4194304L;
        }
        quantityLayoutVisibility = isQuantity ? 0 : 8;
        amountLayoutVisibility = isAmount ? 0 : 8;
      }
      else {
        amountLayoutVisibility = 0;
        quantityLayoutVisibility = 0;
      }
      // A null value unboxes to false, which gives INVISIBLE (4). The two message views then keep
      // their space instead of collapsing.
      final long shortageFlags = mDirtyFlags & 0xC0008L;
      if (shortageFlags != 0L) {
        LiveData<Boolean> isNoSettlingShortage;
        if (inputViewModel != null) {
          isNoSettlingShortage = inputViewModel.isNoSettlingShortage();
        }
        else {
          isNoSettlingShortage = null;
        }
        this.updateLiveDataRegistration(3, isNoSettlingShortage);
        final boolean noSettlingShortage = ViewDataBinding.safeUnbox(isNoSettlingShortage != null ? isNoSettlingShortage.getValue() : null);
        if (shortageFlags != 0L) {
          mDirtyFlags |= noSettlingShortage ? 33554432L : 16777216L;
        }
        if (!noSettlingShortage) {
          messageVisibility = 4;
        }
        else {
          messageVisibility = 0;
        }
      }
      else {
        messageVisibility = 0;
      }
      if ((mDirtyFlags & 0xC0010L) != 0L) {
        LiveData<BigDecimal> estimatedQuantityLiveData;
        if (inputViewModel != null) {
          estimatedQuantityLiveData = inputViewModel.getEstimatedQuantity();
        }
        else {
          estimatedQuantityLiveData = null;
        }
        this.updateLiveDataRegistration(4, estimatedQuantityLiveData);
        if (estimatedQuantityLiveData != null) {
          estimatedQuantity = estimatedQuantityLiveData.getValue();
        }
        else {
          estimatedQuantity = null;
        }
      }
      else {
        estimatedQuantity = null;
      }
      // The side-rate labels need the symbol, the buy/sell type and the rate together. Bits 0x20,
      // 0x80 and 0x200 therefore all re-read the type and rate list here.
      if ((mDirtyFlags & 0xC02A0L) != 0L) {
        LiveData buySellTypeLiveData;
        LiveData rateList;
        if (inputViewModel != null) {
          buySellTypeLiveData = inputViewModel.getBuySellType();
          rateList = inputViewModel.getRateList();
        }
        else {
          rateList = null;
          buySellTypeLiveData = null;
        }
        this.updateLiveDataRegistration(5, buySellTypeLiveData);
        this.updateLiveDataRegistration(9, rateList);
        if (buySellTypeLiveData != null) {
          buySellType = (BuySellType)buySellTypeLiveData.getValue();
        }
        else {
          buySellType = null;
        }
        rate = rateList != null ? (Rate)rateList.getValue() : null;
        // Example: when the type changes to SELL, only bit 0x20 is set. This block gives
        // sellVisibility 0 and buyVisibility 8, the symbol block re-reads the symbol, and the
        // apply blocks redraw the side rates and show only sellButton.
        final long buySellFlags = mDirtyFlags & 0xC0020L;
        if (buySellFlags != 0L) {
          final boolean isSell = buySellType == BuySellType.SELL;
          final boolean isBuy = buySellType == BuySellType.BUY;
          if (buySellFlags != 0L) {
            mDirtyFlags |= isSell ? 2147483648L : 1073741824L;
          }
          if ((mDirtyFlags & 0xC0020L) != 0L) {
            mDirtyFlags |= isBuy ? 536870912L : 268435456L;
          }
          if (isSell) {
            sellVisibility = 0;
          }
          else {
            sellVisibility = 8;
          }
          if (isBuy) {
            buyVisibility = 0;
          }
          else {
            buyVisibility = 8;
          }
        }
        else {
          buyVisibility = 0;
          sellVisibility = 0;
        }
      }
      else {
        buyVisibility = 0;
        sellVisibility = 0;
        rate = null;
        buySellType = null;
      }
      // Unit and pad state are fetched together because setPadStateText takes both. A change to
      // either re-reads the other.
      if ((mDirtyFlags & 0xC8040L) != 0L) {
        LiveData<Currency> orderInputUnitLiveData;
        LiveData numberPadStateLiveData;
        if (inputViewModel != null) {
          orderInputUnitLiveData = inputViewModel.getOrderInputUnit();
          numberPadStateLiveData = inputViewModel.getNumberPadState();
        }
        else {
          orderInputUnitLiveData = null;
          numberPadStateLiveData = null;
        }
        this.updateLiveDataRegistration(6, orderInputUnitLiveData);
        this.updateLiveDataRegistration(15, numberPadStateLiveData);
        if (orderInputUnitLiveData != null) {
          orderInputUnit = orderInputUnitLiveData.getValue();
        }
        else {
          orderInputUnit = null;
        }
        if (numberPadStateLiveData != null) {
          numberPadState = (NumberPadState)numberPadStateLiveData.getValue();
        }
        else {
          numberPadState = null;
        }
      }
      else {
        orderInputUnit = null;
        numberPadState = null;
      }
      // isQuantityInput() is a plain getter, not LiveData. It is read only on a view-model change
      // or full invalidation, so its changes alone never reach the toggle.
      quantityInput = ((mDirtyFlags & 0xC0000L) != 0L && inputViewModel != null) ? inputViewModel.isQuantityInput() : false;
      // Mask 0xC02A2 also covers cashBalanceSymbol and buy/sell changes, because setRoundedValue
      // and setSideRate both take the symbol as an argument.
      if ((mDirtyFlags & 0xC02A2L) != 0L) {
        LiveData symbolLiveData;
        if (inputViewModel != null) {
          symbolLiveData = inputViewModel.getSymbol();
        }
        else {
          symbolLiveData = null;
        }
        this.updateLiveDataRegistration(7, symbolLiveData);
        if (symbolLiveData != null) {
          symbol = (Symbol)symbolLiveData.getValue();
        }
        else {
          symbol = null;
        }
        // The title string is rebuilt only when the symbol itself changed. A missing symbol or
        // trade currency passes a null code to the format.
        if ((mDirtyFlags & 0xC0080L) != 0L) {
          Currency tradeCurrency;
          if (symbol != null) {
            tradeCurrency = symbol.getTradeCurrency();
          }
          else {
            tradeCurrency = null;
          }
          String code;
          if (tradeCurrency != null) {
            code = tradeCurrency.getCode();
          }
          else {
            code = null;
          }
          final Resources resources = this.titleText.getResources();
          final Object[] formatArgs = new Object[1];
          // Starts as VISIBLE, so the availability block below only has to assign the true case.
          availabilityVisibility = 0;
          formatArgs[0] = code;
          currentRateText = resources.getString(R.string.st_order_input_current_rate, formatArgs);
        }
        else {
          availabilityVisibility = 0;
          currentRateText = null;
        }
      }
      else {
        availabilityVisibility = 0;
        currentRateText = null;
        symbol = null;
      }
      if ((mDirtyFlags & 0xC0100L) != 0L) {
        LiveData<String> message2CashBalanceShortage;
        if (inputViewModel != null) {
          message2CashBalanceShortage = inputViewModel.getMessage2CashBalanceShortage();
        }
        else {
          message2CashBalanceShortage = null;
        }
        this.updateLiveDataRegistration(8, message2CashBalanceShortage);
        if (message2CashBalanceShortage != null) {
          message2 = message2CashBalanceShortage.getValue();
        }
        else {
          message2 = null;
        }
      }
      else {
        message2 = null;
      }
      if ((mDirtyFlags & 0xC0400L) != 0L) {
        LiveData<BigDecimal> estimatedAmountLiveData;
        if (inputViewModel != null) {
          estimatedAmountLiveData = inputViewModel.getEstimatedAmount();
        }
        else {
          estimatedAmountLiveData = null;
        }
        this.updateLiveDataRegistration(10, estimatedAmountLiveData);
        if (estimatedAmountLiveData != null) {
          estimatedAmount = estimatedAmountLiveData.getValue();
        }
        else {
          estimatedAmount = null;
        }
      }
      else {
        estimatedAmount = null;
      }
      if ((mDirtyFlags & 0xC0800L) != 0L) {
        LiveData<BigDecimal> cashBalanceJpyLiveData;
        if (inputViewModel != null) {
          cashBalanceJpyLiveData = inputViewModel.getCashBalanceJpy();
        }
        else {
          cashBalanceJpyLiveData = null;
        }
        this.updateLiveDataRegistration(11, cashBalanceJpyLiveData);
        if (cashBalanceJpyLiveData != null) {
          cashBalanceJpy = cashBalanceJpyLiveData.getValue();
        }
        else {
          cashBalanceJpy = null;
        }
      }
      else {
        cashBalanceJpy = null;
      }
      if ((mDirtyFlags & 0xC1000L) != 0L) {
        LiveData<String> quantityDescriptionLiveData;
        if (inputViewModel != null) {
          quantityDescriptionLiveData = inputViewModel.getQuantityDescription();
        }
        else {
          quantityDescriptionLiveData = null;
        }
        this.updateLiveDataRegistration(12, quantityDescriptionLiveData);
        if (quantityDescriptionLiveData != null) {
          quantityDescription = quantityDescriptionLiveData.getValue();
        }
        else {
          quantityDescription = null;
        }
      }
      else {
        quantityDescription = null;
      }
      final long availableFlags = mDirtyFlags & 0xC2000L;
      if (availableFlags != 0L) {
        LiveData isAvailableLiveData;
        if (inputViewModel != null) {
          isAvailableLiveData = inputViewModel.isAvailable();
        }
        else {
          isAvailableLiveData = null;
        }
        this.updateLiveDataRegistration(13, isAvailableLiveData);
        final boolean available = ViewDataBinding.safeUnbox(isAvailableLiveData != null ? (Boolean)isAvailableLiveData.getValue() : null);
        if (availableFlags != 0L) {
          // When available is true, rateUnit becomes INVISIBLE (4). False or null leaves it
          // VISIBLE.
          mDirtyFlags |= available ? 134217728L : 67108864L;
        }
        if (available) {
          availabilityVisibility = 4;
        }
      }
      if ((mDirtyFlags & 0xC4000L) != 0L) {
        LiveData<String> message1CashBalanceShortage;
        if (inputViewModel != null) {
          message1CashBalanceShortage = inputViewModel.getMessage1CashBalanceShortage();
        }
        else {
          message1CashBalanceShortage = null;
        }
        this.updateLiveDataRegistration(14, message1CashBalanceShortage);
        if (message1CashBalanceShortage != null) {
          message1 = message1CashBalanceShortage.getValue();
        }
        else {
          message1 = null;
        }
      }
      else {
        message1 = null;
      }
    }
    else {
      messageVisibility = 0;
      availabilityVisibility = 0;
      quantityLayoutVisibility = 0;
      amountLayoutVisibility = 0;
      quantityInput = false;
      buyVisibility = 0;
      sellVisibility = 0;
      orderButtonEnabled = false;
      message1 = null;
      estimatedAmount = null;
      currentRateText = null;
      orderInputUnit = null;
      quantityDescription = null;
      symbol = null;
      numberPadState = null;
      estimatedQuantity = null;
      cashBalanceJpy = null;
      rate = null;
      message2 = null;
      cashBalanceSymbol = null;
      buySellType = null;
    }
    // The estimated amount goes to six views, including amountText, feeText, sizeText and
    // totalText.
    if ((mDirtyFlags & 0xC0400L) != 0L) {
      StViewExtensionsKt.setAmount(this.amountText, estimatedAmount);
      StViewExtensionsKt.setAmount(this.feeText, estimatedAmount);
      StViewExtensionsKt.setAmount(this.sizeText, estimatedAmount);
      StViewExtensionsKt.setAmount(this.estimatedAmountText, estimatedAmount);
      StViewExtensionsKt.setAmount(this.quantityEstimatedAmountText, estimatedAmount);
      StViewExtensionsKt.setAmount(this.totalText, estimatedAmount);
    }
    // A symbol change refreshes the unit suffix and the null placeholder of each amount view,
    // using the settlement or trade variants per view, plus the title, icon and name.
    if ((mDirtyFlags & 0xC0080L) != 0L) {
      StViewExtensionsKt.setSettlementUnit(this.amountText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.amountText, symbol);
      StViewExtensionsKt.setCurrencyUnit(this.balanceText, symbol);
      StViewExtensionsKt.setTradeNullString(this.balanceText, symbol);
      StViewExtensionsKt.setSettlementUnit(this.feeText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.feeText, symbol);
      StViewExtensionsKt.setCurrencyUnit(this.limitPrice, symbol);
      StViewExtensionsKt.setTradeNullString(this.limitPrice, symbol);
      StViewExtensionsKt.setSettlementUnit(this.sizeText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.sizeText, symbol);
      TextViewBindingAdapter.setText(this.titleText, currentRateText);
      StViewExtensionsKt.setCurrencyUnit(this.estimatedQuantityText, symbol);
      StViewExtensionsKt.setTradeNullString(this.estimatedQuantityText, symbol);
      StViewExtensionsKt.setSettlementUnit(this.estimatedAmountText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.estimatedAmountText, symbol);
      StViewExtensionsKt.setSettlementUnit(this.quantityEstimatedAmountText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.quantityEstimatedAmountText, symbol);
      StViewExtensionsKt.setSettlementUnit(this.cashBalanceText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.cashBalanceText, symbol);
      StViewExtensionsKt.setSymbolImage(this.symbolIcon, symbol);
      StViewExtensionsKt.setTradeCurrencyName(this.symbolName, symbol);
      StViewExtensionsKt.setCurrencyUnit(this.symbolValue, symbol);
      StViewExtensionsKt.setTradeNullString(this.symbolValue, symbol);
      StViewExtensionsKt.setSettlementUnit(this.totalText, symbol);
      StViewExtensionsKt.setSettlementNullString(this.totalText, symbol);
    }
    // The estimated quantity feeds balanceText, limitPrice and estimatedQuantityText, which use
    // trade-currency units.
    if ((mDirtyFlags & 0xC0010L) != 0L) {
      StViewExtensionsKt.setAmount(this.balanceText, estimatedQuantity);
      StViewExtensionsKt.setAmount(this.limitPrice, estimatedQuantity);
      StViewExtensionsKt.setAmount(this.estimatedQuantityText, estimatedQuantity);
    }
    // The same pad state and unit are written into three unit labels, so they change together.
    if ((mDirtyFlags & 0xC8040L) != 0L) {
      StViewExtensionsKt.setPadStateText(this.sizeUnit, numberPadState, orderInputUnit);
      StViewExtensionsKt.setPadStateText(this.unitLabel, numberPadState, orderInputUnit);
      StViewExtensionsKt.setPadStateText(this.balanceUnit, numberPadState, orderInputUnit);
    }
    if ((mDirtyFlags & 0xC2000L) != 0L) {
      this.rateUnit.setVisibility(availabilityVisibility);
    }
    // Sets the toggle from the view model only on a view-model change or full invalidation. Taps
    // by the user go back through inverseCheckedListener.
    if ((mDirtyFlags & 0xC0000L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.toggleButton, quantityInput);
    }
    // listeners are attached once, on the first binding after invalidateAll
    if ((mDirtyFlags & 0x80000L) != 0L) {
      // No checked-change listener is passed, only the inverse listener, so a user toggle only
      // writes quantity mode back to the view model.
      CompoundButtonBindingAdapter.setListeners(this.toggleButton, null, this.inverseCheckedListener);
      this.actionButton.setOnClickListener(this.keyClickListener1);
      this.keyButton1.setOnClickListener(this.keyClickListener2);
      this.keyButton2.setOnClickListener(this.keyClickListener3);
      this.keyButton3.setOnClickListener(this.keyClickListener4);
      this.keyButton4.setOnClickListener(this.keyClickListener5);
      this.keyButton6.setOnClickListener(this.keyClickListener6);
      this.keyButton7.setOnClickListener(this.keyClickListener7);
      this.keyButton8.setOnClickListener(this.keyClickListener8);
      this.keyButton9.setOnClickListener(this.keyClickListener9);
      this.keyButton10.setOnClickListener(this.keyClickListener10);
      this.keyButton11.setOnClickListener(this.keyClickListener11);
      this.keyButton12.setOnClickListener(this.keyClickListener12);
      this.keypadLayout.setOnClickListener(this.keyClickListener13);
      this.buyButton.setOnClickListener(this.keyClickListener14);
      this.sellButton.setOnClickListener(this.keyClickListener15);
    }
    // Applied from the same snapshot that computed them, so the 0 defaults above are never written
    // here.
    if ((mDirtyFlags & 0xC0004L) != 0L) {
      this.quantityLayout.setVisibility(quantityLayoutVisibility);
      this.bottomLayout.setVisibility(amountLayoutVisibility);
    }
    if ((mDirtyFlags & 0xC1000L) != 0L) {
      TextViewBindingAdapter.setText(this.descriptionText, quantityDescription);
    }
    if ((mDirtyFlags & 0xC4000L) != 0L) {
      TextViewBindingAdapter.setText(this.hintTextView, message1);
    }
    // One shortage flag drives both message views, while their texts come from separate LiveData
    // values.
    if ((mDirtyFlags & 0xC0008L) != 0L) {
      this.hintTextView.setVisibility(messageVisibility);
      this.extraInfoText.setVisibility(messageVisibility);
    }
    if ((mDirtyFlags & 0xC0100L) != 0L) {
      TextViewBindingAdapter.setText(this.extraInfoText, message2);
    }
    // Both labels receive the same symbol, side and rate, so they always show the same value.
    if ((mDirtyFlags & 0xC02A0L) != 0L) {
      StViewExtensionsKt.setSideRate(this.labelText2, symbol, buySellType, rate);
      StViewExtensionsKt.setSideRate(this.quantityLabel, symbol, buySellType, rate);
    }
    if ((mDirtyFlags & 0xC0800L) != 0L) {
      StViewExtensionsKt.setAmount(this.cashBalanceText, cashBalanceJpy);
    }
    if ((mDirtyFlags & 0xC0082L) != 0L) {
      // Redrawn when either the symbol (0x80) or the symbol balance (0x2) changes, since both are
      // arguments.
      StViewExtensionsKt.setRoundedValue(this.symbolValue, symbol, cashBalanceSymbol);
    }
    if ((mDirtyFlags & 0xC0020L) != 0L) {
      this.buyButton.setVisibility(buyVisibility);
      this.sellButton.setVisibility(sellVisibility);
    }
    // One flag enables or disables both buttons, whichever of them is visible.
    if ((mDirtyFlags & 0xC0001L) != 0L) {
      this.buyButton.setEnabled(orderButtonEnabled);
      this.sellButton.setEnabled(orderButtonEnabled);
    }
  }

  /**
   * Reports pending work while any bit is set, including 0x10000 from setInputHandler.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, which drops any pending bits. Nothing is lost, because 0x80000 is
      // in every block mask and so forces a full read and reattaches the listeners.
      this.mDirtyFlags = 524288L;
    }
    this.requestRebind();
  }
}
