/*
 * Binds a wallet asset screen's views to a wallet view model, a click controller, a price
 * formatter and a text style, pushing LiveData values into charts, amounts, dates and
 * visibilities. Each of the ten LiveData sources and each setter sets one bit in dirtyFlags and
 * asks for a rebind. executeBindings then takes and clears those bits in one locked step, re-reads
 * only the sources whose masks match and updates only the views tied to them. Clicks from fourteen
 * ClickListener instances arrive in handleClick with a numeric source id, which is forwarded to
 * the controller or turned into a bar-type selection on the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickListener;
import app.context.ChartRangeBounds;
import app.context.PriceFormatter;
import app.chart.render.ListBindingAdapters;
import app.livedata.AssetChartFormat;
import app.st.views.TextStyle;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.AssetChartBarType;
import jp.co.alravel.macaron.ark.models.AssetChartData;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.st.controllers.asset.STWalletViewModel;
import jp.co.alravel.macaron.ark.st.controllers.asset.WalletCallbacks;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueViewKt;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset.AssetChart;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class WalletAssetBinding extends WalletFragmentBinding implements ClickListener.ClickHandler {
   private static final ViewDataBinding.IncludedLayouts includes = null;
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   /**
    * Bits 0 to 9 are 1 << localFieldId for the ten LiveData fields, 0x400 is the controller, 0x800
    * the chart handler, 0x1000 the chart listener, 0x2000 the view model and 0x8000 a full rebind.
    * It starts at all ones, but the constructor's invalidateAll replaces that with 0x8000.
    */
   private long dirtyFlags = -1L;
   private final FrameLayout chartContainer;
   private final LinearLayout summaryLayout;
   private final STProductChangeValueView changeValueView;
   private final LinearLayout chartPanel;
   private final ConstraintLayout contentLayout;
   private final LinearLayout emptyStateLayout;
   private final ValueRadioGroup barTypeGroup;
   private final LinearLayout assetSummaryLayout;
   private final NumberTextView totalValueText;
   private final LinearLayout chartLayout;
   private final Button detailButton;
   private final LinearLayout baseValueLayout;
   private final TextView baseValueLabel;
   private final LinearLayout changeLayout;
   private final ImageView infoIcon;
   private final LinearLayout withdrawLayout;
   private final LinearLayout depositLayout;
   private final LinearLayout transferLayout;
   private final FrameLayout loadingFrame;
   private final MacaronTextView amountText2;
   private final LinearLayout barLayout;
   private final TextView dateLabel;
   /**
    * Each listener wraps this binding plus a fixed source id, and handleClick switches on that id;
    * the field names do not decide the action, only the id passed in the constructor does.
    */
   private final View.OnClickListener baseValueClickListener;
   private final View.OnClickListener withdrawClickListener;
   private final View.OnClickListener infoClickListener;
   private final View.OnClickListener chartTabClickListener;
   private final View.OnClickListener refreshClickListener;
   private final View.OnClickListener depositClickListener;
   private final View.OnClickListener summaryClickListener;
   private final View.OnClickListener transferClickListener;
   private final View.OnClickListener historyClickListener;
   private final View.OnClickListener changeClickListener;
   private final View.OnClickListener helpClickListener;
   private final View.OnClickListener detailClickListener;
   private final View.OnClickListener pageClickListener;
   private final View.OnClickListener closeClickListener;

   // Views that carry an id but no binding expression
   static {
      // The indices 34 to 37 are the slots mapBindings fills, and the private constructor reads
      // those same slots for the scroll view and the three message texts.
      viewsWithIds.put(com.dmm.DMMBitcoin.R.id.scrollView, 34);
      viewsWithIds.put(com.dmm.DMMBitcoin.R.id.has_not_asset_message, 35);
      viewsWithIds.put(com.dmm.DMMBitcoin.R.id.empty_state1, 36);
      viewsWithIds.put(com.dmm.DMMBitcoin.R.id.empty_state2, 37);
   }

   public WalletAssetBinding(DataBindingComponent rootComponent, View rootView) {
      // 38 is the size of the view array, covering slots 0 to 37 read by the private constructor.
      this(rootComponent, rootView, ViewDataBinding.mapBindings(rootComponent, rootView, 38, includes, viewsWithIds));
   }

   private WalletAssetBinding(DataBindingComponent rootComponent, View root, Object[] views) {
      // The 10 is the count of observed local fields, matching cases 0 to 9 in onFieldChange and
      // the ten updateLiveDataRegistration ids.
      super(rootComponent, root, 10, (AssetChart)views[22], (ValueRadioButton)views[18], (ValueRadioButton)views[20], (ValueRadioButton)views[19], (ValueRadioButton)views[17], (ValueRadioButton)views[21], (RecyclerView)views[26], (TextView)views[6], (TextView)views[36], (TextView)views[37], (TextView)views[35], (NestedScrollView)views[34], (DateTextView)views[14], (MacaronTextView)views[13], (MacaronTextView)views[4], (TextView)views[7]);
      // Clearing each tag removes the marker that mapBindings used to find the view, so the tag is
      // free for other use.
      this.chartView.setTag((Object)null);
      this.rangeButton1.setTag((Object)null);
      this.rangeButton2.setTag((Object)null);
      this.rangeButton3.setTag((Object)null);
      this.rangeButton4.setTag((Object)null);
      this.rangeButton5.setTag((Object)null);
      this.recyclerView.setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.chartContainer = (FrameLayout)views[0];
      this.chartContainer.setTag((Object)null);
      this.summaryLayout = (LinearLayout)views[1];
      this.summaryLayout.setTag((Object)null);
      this.changeValueView = (STProductChangeValueView)views[10];
      this.changeValueView.setTag((Object)null);
      this.chartPanel = (LinearLayout)views[11];
      this.chartPanel.setTag((Object)null);
      this.contentLayout = (ConstraintLayout)views[12];
      this.contentLayout.setTag((Object)null);
      this.emptyStateLayout = (LinearLayout)views[15];
      this.emptyStateLayout.setTag((Object)null);
      this.barTypeGroup = (ValueRadioGroup)views[16];
      this.barTypeGroup.setTag((Object)null);
      this.assetSummaryLayout = (LinearLayout)views[2];
      this.assetSummaryLayout.setTag((Object)null);
      this.totalValueText = (NumberTextView)views[23];
      this.totalValueText.setTag((Object)null);
      this.chartLayout = (LinearLayout)views[24];
      this.chartLayout.setTag((Object)null);
      this.detailButton = (Button)views[25];
      this.detailButton.setTag((Object)null);
      this.baseValueLayout = (LinearLayout)views[27];
      this.baseValueLayout.setTag((Object)null);
      this.baseValueLabel = (TextView)views[28];
      this.baseValueLabel.setTag((Object)null);
      this.changeLayout = (LinearLayout)views[29];
      this.changeLayout.setTag((Object)null);
      this.infoIcon = (ImageView)views[3];
      this.infoIcon.setTag((Object)null);
      this.withdrawLayout = (LinearLayout)views[30];
      this.withdrawLayout.setTag((Object)null);
      this.depositLayout = (LinearLayout)views[31];
      this.depositLayout.setTag((Object)null);
      this.transferLayout = (LinearLayout)views[32];
      this.transferLayout.setTag((Object)null);
      this.loadingFrame = (FrameLayout)views[33];
      this.loadingFrame.setTag((Object)null);
      this.amountText2 = (MacaronTextView)views[5];
      this.amountText2.setTag((Object)null);
      this.barLayout = (LinearLayout)views[8];
      this.barLayout.setTag((Object)null);
      this.dateLabel = (TextView)views[9];
      this.dateLabel.setTag((Object)null);
      this.dateTextView.setTag((Object)null);
      this.amountText.setTag((Object)null);
      this.currencyText.setTag((Object)null);
      this.emptyText.setTag((Object)null);
      // Links the binding to its root view so it can be found from that view later.
      this.setRootTag(root);
      // The listeners are built only after every view is assigned, and the first full pass in
      // executeBindings attaches them.
      this.baseValueClickListener = new ClickListener(this, 11);
      this.withdrawClickListener = new ClickListener(this, 6);
      this.infoClickListener = new ClickListener(this, 2);
      this.chartTabClickListener = new ClickListener(this, 12);
      this.refreshClickListener = new ClickListener(this, 9);
      this.depositClickListener = new ClickListener(this, 5);
      this.summaryClickListener = new ClickListener(this, 1);
      this.transferClickListener = new ClickListener(this, 13);
      this.historyClickListener = new ClickListener(this, 8);
      this.changeClickListener = new ClickListener(this, 4);
      this.helpClickListener = new ClickListener(this, 14);
      this.detailClickListener = new ClickListener(this, 10);
      this.pageClickListener = new ClickListener(this, 7);
      this.closeClickListener = new ClickListener(this, 3);
      // Sets the full-rebind bit 0x8000 so the first executeBindings fills every view and
      // registers every LiveData.
      this.invalidateAll();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
      // localFieldId is the id given to updateLiveDataRegistration in executeBindings, so case N
      // maps to the LiveData registered under id N. Returning true tells the framework that a
      // rebind is needed.
      switch(localFieldId) {
      case 0:
         return this.onChangeAssetYen((LiveData)obj, fieldId);
      case 1:
         return this.onChangeHighlightedEntry((MutableLiveData)obj, fieldId);
      case 2:
         return this.onChangeAssetType((AssetChartFormat)obj, fieldId);
      case 3:
         return this.onChangeSelectedBarType((MutableLiveData)obj, fieldId);
      case 4:
         return this.onChangeTotalAssetChart((LiveData)obj, fieldId);
      case 5:
         return this.onChangeHasCryptoCurrency((LiveData)obj, fieldId);
      case 6:
         return this.onChangeTotalAsset((LiveData)obj, fieldId);
      case 7:
         return this.onChangeChangeValue((LiveData)obj, fieldId);
      case 8:
         return this.onChangeHasAsset((LiveData)obj, fieldId);
      case 9:
         return this.onChangeHighlighting((LiveData)obj, fieldId);
      default:
         return false;
      }
   }

   /**
    * Only fieldId 0, meaning the LiveData value itself changed, marks a bit; any other fieldId
    * returns false and no rebind follows. Bit 1 drives the 0xa001 block, which sets
    * totalValueText's amount.
    */
   private boolean onChangeAssetYen(LiveData<BigDecimal> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 256 (0x100) triggers the 0xa100 block that switches title, chart panel, info icon, bar
    * layout and empty text against chartLayout.
    */
   private boolean onChangeHasAsset(LiveData<Boolean> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 256L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 32 (0x20) triggers only the crypto block, which toggles recyclerView, changeLayout and
    * baseValueLayout.
    */
   private boolean onChangeHasCryptoCurrency(LiveData<Boolean> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 32L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 2 feeds both the date in dateTextView (mask 0xa002) and the amount in amountText (mask
    * 0xb002).
    */
   private boolean onChangeHighlightedEntry(MutableLiveData<AssetChartData> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 512 (0x200) swaps contentLayout and emptyStateLayout visibility.
    */
   private boolean onChangeHighlighting(LiveData<Boolean> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 512L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 4 swaps assetSummaryLayout and loadingFrame visibility.
    */
   private boolean onChangeAssetType(AssetChartFormat data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 8 updates the checked button in barTypeGroup and the text of dateLabel.
    */
   private boolean onChangeSelectedBarType(MutableLiveData<AssetChartBarType> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 64 (0x40) redraws amountText2 and currencyText together.
    */
   private boolean onChangeTotalAsset(LiveData<BigDecimal> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 64L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 128 (0x80) reaches changeValueView and also makes executeBindings build rangeBounds.
    */
   private boolean onChangeChangeValue(LiveData<BigDecimal> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 128L;
            return true;
         }
      default:
         return false;
      }
   }

   /**
    * Bit 16 (0x10) pushes the new list into chartView.
    */
   private boolean onChangeTotalAssetChart(LiveData<List<AssetChartData>> data, int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 16L;
            return true;
         }
      default:
         return false;
      }
   }

   @Override
   public void setChartHandlerBinding(PriceFormatter priceFormatter) {
      this.mChartHandler = priceFormatter;
      synchronized(this) {
         this.dirtyFlags |= 2048L;
      }

      this.notifyPropertyChanged(1);
      super.requestRebind();
   }

   @Override
   public void setAssetControllerBinding(WalletCallbacks walletCallbacks) {
      this.mAssetController = walletCallbacks;
      synchronized(this) {
         this.dirtyFlags |= 1024L;
      }

      this.notifyPropertyChanged(4);
      super.requestRebind();
   }

   @Override
   public void setChartListenerBinding(TextStyle textStyle) {
      this.mChartListener = textStyle;
      synchronized(this) {
         this.dirtyFlags |= 4096L;
      }

      this.notifyPropertyChanged(5);
      super.requestRebind();
   }

   @Override
   public void setWalletViewModel(STWalletViewModel stWalletViewModel) {
      this.mWalletViewModel = stWalletViewModel;
      synchronized(this) {
         this.dirtyFlags |= 8192L;
      }

      this.notifyPropertyChanged(8);
      super.requestRebind();
   }

   @Override
   public final void handleClick(int sourceId, View callbackArg_0) {
      WalletCallbacks controller;
      STWalletViewModel viewModel;
      boolean hasTarget;
      AssetChartBarType barType;
      switch(sourceId) {
      // Ids 1 to 4 and 10 to 14 go to the controller, and ids 3 and 10 both end in onClose.
      case 1:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onCurrencySelected();
         }
         break;
      case 2:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onShowDetails();
         }
         break;
      case 3:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onClose();
         }
         break;
      case 4:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onRefresh();
         }
         break;
      // Ids 5 to 9 choose WEEK, MONTH, THREE_MONTH, SIX_MONTH and YEAR in turn and hand the choice
      // to the view model, whose selected-bar-type LiveData then flows back through field 3.
      case 5:
         viewModel = this.mWalletViewModel;
         hasTarget = viewModel != null;
         if (hasTarget) {
            barType = AssetChartBarType.WEEK;
            viewModel.selectBarType(barType);
         }
         break;
      case 6:
         viewModel = this.mWalletViewModel;
         hasTarget = viewModel != null;
         if (hasTarget) {
            barType = AssetChartBarType.MONTH;
            viewModel.selectBarType(barType);
         }
         break;
      case 7:
         viewModel = this.mWalletViewModel;
         hasTarget = viewModel != null;
         if (hasTarget) {
            barType = AssetChartBarType.THREE_MONTH;
            viewModel.selectBarType(barType);
         }
         break;
      case 8:
         viewModel = this.mWalletViewModel;
         hasTarget = viewModel != null;
         if (hasTarget) {
            barType = AssetChartBarType.SIX_MONTH;
            viewModel.selectBarType(barType);
         }
         break;
      case 9:
         viewModel = this.mWalletViewModel;
         hasTarget = viewModel != null;
         if (hasTarget) {
            barType = AssetChartBarType.YEAR;
            viewModel.selectBarType(barType);
         }
         break;
      case 10:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onClose();
         }
         break;
      case 11:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onWithdrawClick();
         }
         break;
      case 12:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onDepositClick();
         }
         break;
      case 13:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onTransferClick();
         }
         break;
      case 14:
         controller = this.mAssetController;
         hasTarget = controller != null;
         if (hasTarget) {
            controller.onHistoryClick();
         }
      }

   }

   @Override
   protected void executeBindings() {
      long dirty;
      // Taking and zeroing the flags under one lock means a bit set while this pass runs is kept
      // for the next pass instead of being lost.
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      PriceFormatter priceFormatter = this.mChartHandler;
      TextStyle textStyle = this.mChartListener;
      STWalletViewModel viewModel = this.mWalletViewModel;
      // The default currency is looked up only on a full rebind, the one case where the 0x8000
      // block that uses it runs.
      Currency currency = (dirty & 0x8000L) != 0L ? Currency.getDefaultCurrency() : null;
      // The range bounds are needed only by the change-value binding, so they are built under that
      // block's mask 0xa080.
      ChartRangeBounds rangeBounds = (dirty & 0xa080L) != 0L ? ChartRangeBounds.standard() : null;
      Date highlightedDate;
      BigDecimal assetYen;
      int noAssetVisibility;
      BigDecimal baseCurrencyAmount;
      BigDecimal changeValue;
      int hasAssetVisibility;
      AssetChartBarType barType;
      int assetTypeVisibility;
      int noCryptoVisibility;
      int notHighlightingVisibility;
      int highlightingVisibility;
      List chartList;
      int cryptoVisibility;
      int notAssetTypeVisibility;
      BigDecimal totalAsset;
      // 0xbbff covers every bit a later block tests; only the controller bit 0x400 and bit 0x4000
      // fall outside it, so a controller change alone skips all LiveData reads.
      if ((0xbbffL & dirty) != 0L) {
         if ((dirty & 0xa001L) != 0L) {
            LiveData<BigDecimal> assetYenData;
            if (viewModel != null) {
               assetYenData = viewModel.getAssetYen();
            } else {
               assetYenData = null;
            }

            // Registering under id 0 makes this binding observe the LiveData so later changes
            // return through onFieldChange case 0; with a null view model the id is registered
            // with null.
            this.updateLiveDataRegistration(0, assetYenData);
            if (assetYenData != null) {
               assetYen = assetYenData.getValue();
            } else {
               assetYen = null;
            }
         } else {
            assetYen = null;
         }

         // The 0x1000 style bit is in this mask because amountText must be redrawn with the new
         // style using baseCurrencyAmount, even though the date is not needed then.
         if ((dirty & 0xb002L) != 0L) {
            LiveData highlightedData;
            if (viewModel != null) {
               highlightedData = viewModel.getHighlightedEntry();
            } else {
               highlightedData = null;
            }

            this.updateLiveDataRegistration(1, highlightedData);
            AssetChartData highlightedEntry;
            if (highlightedData != null) {
               highlightedEntry = (AssetChartData)highlightedData.getValue();
            } else {
               highlightedEntry = null;
            }

            // The narrower mask leaves highlightedDate null on a style-only pass, which is fine
            // since dateTextView is only written under that same 0xa002 mask.
            if ((dirty & 0xa002L) != 0L && highlightedEntry != null) {
               highlightedDate = highlightedEntry.getDate();
            } else {
               highlightedDate = null;
            }

            if (highlightedEntry != null) {
               baseCurrencyAmount = highlightedEntry.getBaseCurrencyAmount();
            } else {
               baseCurrencyAmount = null;
            }
         } else {
            baseCurrencyAmount = null;
            highlightedDate = null;
         }

         long assetTypeDirty = dirty & 0xa004L;
         if (assetTypeDirty != 0L) {
            LiveData assetTypeData;
            if (viewModel != null) {
               assetTypeData = viewModel.getAssetType();
            } else {
               assetTypeData = null;
            }

            this.updateLiveDataRegistration(2, assetTypeData);
            // safeUnbox turns a null Boolean into false, so with no view model or no value the
            // summary is hidden (8) and loadingFrame is shown (0).
            boolean assetType = ViewDataBinding.safeUnbox(assetTypeData != null ? (Boolean)assetTypeData.getValue() : null);
            boolean notAssetType = !assetType;
            if (assetTypeDirty != 0L) {
               dirty |= assetType ? 134217728L : 67108864L;
            }

            if ((dirty & 0xa004L) != 0L) {
               dirty |= notAssetType ? 536870912L : 268435456L;
            }

            // 0 and 8 are View.VISIBLE and View.GONE; the two values are always opposite, so one
            // of the pair is shown at a time.
            assetTypeVisibility = assetType ? 0 : 8;
            notAssetTypeVisibility = notAssetType ? 0 : 8;
         } else {
            notAssetTypeVisibility = 0;
            assetTypeVisibility = 0;
         }

         // The formatter bit 0x800 is included because dateLabel's text is built from both the bar
         // type and priceFormatter.
         if ((dirty & 0xa808L) != 0L) {
            LiveData barTypeData;
            if (viewModel != null) {
               barTypeData = viewModel.getSelectedBarType();
            } else {
               barTypeData = null;
            }

            this.updateLiveDataRegistration(3, barTypeData);
            if (barTypeData != null) {
               barType = (AssetChartBarType)barTypeData.getValue();
            } else {
               barType = null;
            }
         } else {
            barType = null;
         }

         // A null view model or an empty LiveData gives a null list, which is still passed to
         // chartView below.
         if ((dirty & 0xa010L) != 0L) {
            LiveData<List<AssetChartData>> chartData;
            if (viewModel != null) {
               chartData = viewModel.getTotalAssetChart();
            } else {
               chartData = null;
            }

            this.updateLiveDataRegistration(4, chartData);
            if (chartData != null) {
               chartList = chartData.getValue();
            } else {
               chartList = null;
            }
         } else {
            chartList = null;
         }

         // Field 5 is the has-crypto flag; the two visibilities below always differ.
         long cryptoDirty = dirty & 0xa020L;
         if (cryptoDirty != 0L) {
            LiveData<Boolean> cryptoData;
            if (viewModel != null) {
               cryptoData = viewModel.getHasCryptoCurrency();
            } else {
               cryptoData = null;
            }

            this.updateLiveDataRegistration(5, cryptoData);
            // With no view model or no value, hasCrypto is false. recyclerView and changeLayout are
            // then hidden, and baseValueLayout is shown.
            boolean hasCrypto = ViewDataBinding.safeUnbox(cryptoData != null ? cryptoData.getValue() : null);
            boolean noCrypto = !hasCrypto;
            if (cryptoDirty != 0L) {
               dirty |= noCrypto ? 524288L : 262144L;
            }

            if ((dirty & 0xa020L) != 0L) {
               dirty |= hasCrypto ? 2097152L : 1048576L;
            }

            // When hasCrypto is true the pattern flips: recyclerView and changeLayout show and
            // baseValueLayout is gone.
            noCryptoVisibility = noCrypto ? 0 : 8;
            cryptoVisibility = hasCrypto ? 0 : 8;
         } else {
            noCryptoVisibility = 0;
            cryptoVisibility = 0;
         }

         // Like the highlighted entry, the total asset is re-read on a style change because its
         // text views are styled with textStyle.
         if ((dirty & 0xb040L) != 0L) {
            LiveData<BigDecimal> totalAssetData;
            if (viewModel != null) {
               totalAssetData = viewModel.getTotalAsset();
            } else {
               totalAssetData = null;
            }

            this.updateLiveDataRegistration(6, totalAssetData);
            if (totalAssetData != null) {
               totalAsset = totalAssetData.getValue();
            } else {
               totalAsset = null;
            }
         } else {
            totalAsset = null;
         }

         // changeValue may be null, and changeValueView then shows the hyphen string set in the
         // full-rebind block.
         if ((dirty & 0xa080L) != 0L) {
            LiveData<BigDecimal> changeValueData;
            if (viewModel != null) {
               changeValueData = viewModel.getTotalAssetChange();
            } else {
               changeValueData = null;
            }

            this.updateLiveDataRegistration(7, changeValueData);
            if (changeValueData != null) {
               changeValue = changeValueData.getValue();
            } else {
               changeValue = null;
            }
         } else {
            changeValue = null;
         }

         // A missing or null hasAsset value unboxes to false, which shows chartLayout and hides
         // title, chart panel, info icon, bar layout and empty text.
         long hasAssetDirty = dirty & 0xa100L;
         if (hasAssetDirty != 0L) {
            LiveData<Boolean> hasAssetData;
            if (viewModel != null) {
               hasAssetData = viewModel.getHasAsset();
            } else {
               hasAssetData = null;
            }

            this.updateLiveDataRegistration(8, hasAssetData);
            boolean hasAsset = ViewDataBinding.safeUnbox(hasAssetData != null ? hasAssetData.getValue() : null);
            boolean noAsset = !hasAsset;
            if (hasAssetDirty != 0L) {
               dirty |= noAsset ? 8388608L : 4194304L;
            }

            if ((dirty & 0xa100L) != 0L) {
               dirty |= hasAsset ? 131072L : 65536L;
            }

            noAssetVisibility = noAsset ? 0 : 8;
            hasAssetVisibility = hasAsset ? 0 : 8;
         } else {
            noAssetVisibility = 0;
            hasAssetVisibility = 0;
         }

         // With highlighting true, contentLayout shows and emptyStateLayout is gone; with false or
         // null it is the reverse.
         long highlightingDirty = dirty & 0xa200L;
         if (highlightingDirty != 0L) {
            LiveData<Boolean> highlightingData;
            if (viewModel != null) {
               highlightingData = viewModel.isHighlighting();
            } else {
               highlightingData = null;
            }

            this.updateLiveDataRegistration(9, highlightingData);
            boolean highlighting = ViewDataBinding.safeUnbox(highlightingData != null ? highlightingData.getValue() : null);
            if (highlightingDirty != 0L) {
               if (highlighting) {
                  dirty = dirty | 0x2000000L | 2147483648L;
               } else {
                  dirty = dirty | 0x1000000L | 1073741824L;
               }
            }

            highlightingVisibility = highlighting ? 0 : 8;
            notHighlightingVisibility = highlighting ? 8 : 0;
         } else {
            highlightingVisibility = 0;
            notHighlightingVisibility = 0;
         }
      } else {
         notHighlightingVisibility = 0;
         changeValue = null;
         barType = null;
         assetTypeVisibility = 0;
         chartList = null;
         notAssetTypeVisibility = 0;
         noAssetVisibility = 0;
         highlightingVisibility = 0;
         cryptoVisibility = 0;
         noCryptoVisibility = 0;
         hasAssetVisibility = 0;
         baseCurrencyAmount = null;
         highlightedDate = null;
         totalAsset = null;
         assetYen = null;
      }

      // Runs on a chart-list change, a new view model or a full rebind.
      if ((dirty & 0xa010L) != 0L) {
         ListBindingAdapters.setData(this.chartView, chartList);
      }

      // Listener setup and fixed currency units run only on a full rebind. rangeButton1 to
      // rangeButton5 carry ids 6, 8, 7, 5 and 9, so they select MONTH, SIX_MONTH, THREE_MONTH,
      // WEEK and YEAR.
      if ((0x8000L & dirty) != 0L) {
         this.rangeButton1.setOnClickListener(this.withdrawClickListener);
         this.rangeButton2.setOnClickListener(this.historyClickListener);
         this.rangeButton3.setOnClickListener(this.pageClickListener);
         this.rangeButton4.setOnClickListener(this.depositClickListener);
         this.rangeButton5.setOnClickListener(this.refreshClickListener);
         // titleText carries id 3 and summaryLayout id 1, so they call onClose and
         // onCurrencySelected.
         this.titleText.setOnClickListener(this.closeClickListener);
         this.summaryLayout.setOnClickListener(this.summaryClickListener);
         STProductChangeValueViewKt.bindCurrencyUnit(this.changeValueView, currency);
         // The hyphen resource is what changeValueView shows when the bound change value is null.
         STProductChangeValueViewKt.bindNullString(this.changeValueView, this.changeValueView.getResources().getString(com.dmm.DMMBitcoin.R.string.hyphen));
         StViewExtensionsKt.setCurrencyUnit(this.totalValueText, Currency.getDefaultCurrency());
         // detailButton carries id 10 (onClose), baseValueLabel id 11 (onWithdrawClick) and
         // infoIcon id 2 (onShowDetails).
         this.detailButton.setOnClickListener(this.detailClickListener);
         this.baseValueLabel.setOnClickListener(this.baseValueClickListener);
         this.infoIcon.setOnClickListener(this.infoClickListener);
         // withdrawLayout carries id 12 (onDepositClick), depositLayout id 13 (onTransferClick),
         // transferLayout id 14 (onHistoryClick) and emptyText id 4 (onRefresh).
         this.withdrawLayout.setOnClickListener(this.chartTabClickListener);
         this.depositLayout.setOnClickListener(this.transferClickListener);
         this.transferLayout.setOnClickListener(this.helpClickListener);
         this.emptyText.setOnClickListener(this.changeClickListener);
      }

      // The same crypto visibility is applied to both recyclerView and changeLayout, with
      // baseValueLayout getting the opposite.
      if ((dirty & 0xa020L) != 0L) {
         this.recyclerView.setVisibility(cryptoVisibility);
         this.baseValueLayout.setVisibility(noCryptoVisibility);
         this.changeLayout.setVisibility(cryptoVisibility);
      }

      // chartLayout takes the opposite visibility from the other five views, so it is the view
      // shown when there is no asset.
      if ((dirty & 0xa100L) != 0L) {
         this.titleText.setVisibility(hasAssetVisibility);
         this.chartPanel.setVisibility(hasAssetVisibility);
         this.chartLayout.setVisibility(noAssetVisibility);
         this.infoIcon.setVisibility(hasAssetVisibility);
         this.barLayout.setVisibility(hasAssetVisibility);
         this.emptyText.setVisibility(hasAssetVisibility);
      }

      // rangeBounds is non-null here because it is built under this same mask.
      if ((0xa080L & dirty) != 0L) {
         STProductChangeValueViewKt.bindChangeValue(this.changeValueView, changeValue, rangeBounds, null);
      }

      if ((dirty & 0xa200L) != 0L) {
         this.contentLayout.setVisibility(highlightingVisibility);
         this.emptyStateLayout.setVisibility(notHighlightingVisibility);
      }

      // The bar-type group is updated only on bar-type, view-model or full rebinds; a
      // formatter-only change reaches dateLabel but not this group.
      if ((0xa008L & dirty) != 0L) {
         StViewExtensionsKt.setSelectedEnum(this.barTypeGroup, barType);
      }

      if ((dirty & 0xa004L) != 0L) {
         this.assetSummaryLayout.setVisibility(assetTypeVisibility);
         this.loadingFrame.setVisibility(notAssetTypeVisibility);
      }

      // totalValueText got its currency unit in the full-rebind block, so only the amount is set
      // here.
      if ((dirty & 0xa001L) != 0L) {
         StViewExtensionsKt.setAmount(this.totalValueText, assetYen);
      }

      // Both text views show the same total in the default currency with the current style.
      if ((dirty & 0xb040L) != 0L) {
         StViewExtensionsKt.setCurrencyAmount(this.amountText2, totalAsset, Currency.getDefaultCurrency(), textStyle);
         StViewExtensionsKt.setCurrencyAmount(this.currencyText, totalAsset, Currency.getDefaultCurrency(), textStyle);
      }

      // A null barType or formatter is passed through as is.
      if ((dirty & 0xa808L) != 0L) {
         StViewExtensionsKt.setTextConverted(this.dateLabel, priceFormatter, barType);
      }

      if ((dirty & 0xa002L) != 0L) {
         StViewExtensionsKt.setDateText(this.dateTextView, highlightedDate);
      }

      // A null highlighted entry leaves baseCurrencyAmount null, which is what amountText then
      // receives.
      if ((dirty & 0xb002L) != 0L) {
         StViewExtensionsKt.setCurrencyAmount(this.amountText, baseCurrencyAmount, Currency.getDefaultCurrency(), textStyle);
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void invalidateAll() {
      // 0x8000 requests a full rebind of every expression
      synchronized(this) {
         // Assigning instead of OR-ing loses nothing, because 0x8000 is part of every mask in
         // executeBindings and so already triggers every block.
         this.dirtyFlags = 32768L;
      }

      // Schedules executeBindings rather than running it right away.
      this.requestRebind();
   }

}
