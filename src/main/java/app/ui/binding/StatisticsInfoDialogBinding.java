/*
 * Declares the typed handle for the market statistics info dialog. It exposes ten views as final
 * fields: a close button, title, subtitle, info text and six statistic labels. A bindable actions
 * slot is filled by a subclass through setActions. The static overloads inflate or bind the single
 * dialog layout, using DataBindingUtil's default component when none is passed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.product.MarketStatisticsInfoDialogFragment;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public abstract class StatisticsInfoDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView allTimeHighLabel;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final MacaronTextView marketCapLabel;

  @NonNull
  public final TextView maxSupplyLabel;

  @NonNull
  public final TextView rankLabel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView supplyLabel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView totalSupplyLabel;

  @Bindable
  protected MarketStatisticsInfoDialogFragment mActions;

  /**
   * Parameters come in a different order from the fields (closeButton is third), so a subclass
   * must pass views in this parameter order; each is then stored by name, not by position.
   */
  protected StatisticsInfoDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allTimeHighLabel, TextView infoText, Button closeButton,
      MacaronTextView marketCapLabel, TextView maxSupplyLabel, TextView rankLabel,
      TextView subtitleText, TextView supplyLabel, TextView titleText,
      TextView totalSupplyLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.allTimeHighLabel = allTimeHighLabel;
    this.infoText = infoText;
    this.marketCapLabel = marketCapLabel;
    this.maxSupplyLabel = maxSupplyLabel;
    this.rankLabel = rankLabel;
    this.subtitleText = subtitleText;
    this.supplyLabel = supplyLabel;
    this.titleText = titleText;
    this.totalSupplyLabel = totalSupplyLabel;
  }

  /**
   * Takes the dialog fragment itself as the actions object; null is accepted.
   */
  public abstract void setActions(@Nullable MarketStatisticsInfoDialogFragment actions);

  @NonNull
  public static StatisticsInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and the deprecated overload below; with
    // attachToRoot false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatisticsInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatisticsInfoDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatisticsInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StatisticsInfoDialogBinding>inflateInternal(inflater, R.layout.st_market_statistics_info_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static StatisticsInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the dialog root is inflated without layout params from a container.
    return ViewDataBinding.<StatisticsInfoDialogBinding>inflateInternal(inflater, R.layout.st_market_statistics_info_dialog_fragment, null, false, component);
  }

  @NonNull
  @Deprecated
  public static StatisticsInfoDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this dialog layout, and the returned binding is cast to this
    // type.
    return (StatisticsInfoDialogBinding)bind(component, view, R.layout.st_market_statistics_info_dialog_fragment);
  }
}
