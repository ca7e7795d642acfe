/*
 * Maps layout resource ids to data-binding classes. A static table turns each known layout id into
 * a small case number, and getDataBinder uses that number plus the root view's tag to pick and
 * construct the binding. The tag names the layout folder and file, which lets one layout id
 * resolve to different binding classes for its default and sw360dp variants. Unknown ids yield
 * null, while a known id with a missing or unexpected tag throws. collectDependencies supplies one
 * further mapper from the data-binding library.
 */
package jp.co.alravel.macaron.ark;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.CoinDetailBinding;
import app.ui.binding.InfoDialogFragmentBindingImpl;
import app.ui.binding.OpenAccountFragmentBindingImpl;
import app.ui.binding.OpenMarketBindingImpl;
import app.ui.binding.OpenMarketCompleteCommonBinding;
import app.ui.binding.OpenMarketCompleteFragmentBindingImpl;
import app.ui.binding.OpenMarketCompleteViewBinding;
import app.ui.binding.OpenMarketOpenAccountBinding;
import app.ui.binding.OpenMarketOrderConfirmBinding;
import app.ui.binding.OtcexOpenMarketInputBindingImpl;
import app.ui.binding.OtcexOpenMarketInputSimpleBindingImpl;
import app.ui.binding.ProductDetailPagerBindingImpl;
import app.ui.binding.ProductDetailStatisticsBindingImpl;
import app.ui.binding.ProductListFragmentBindingImpl;
import app.ui.binding.ProductListSettingFragmentBindingImpl;
import app.ui.binding.STOTCEXOpenMarketInputBinding;
import app.ui.binding.STProductDetailContentBinding;
import app.ui.binding.WalletAssetBinding;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holds 16 entries keyed by R.layout id and valued 1 to 16; the initial capacity matches that
   * count.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    // Case numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 marks a
    // layout this mapper does not handle.
    layoutIds.put(R.layout.st_info_dialog_fragment, 1);
    layoutIds.put(R.layout.st_market_statistics_info_dialog_fragment, 2);
    layoutIds.put(R.layout.st_open_account_fragment, 3);
    layoutIds.put(R.layout.st_otcex_open_market_complete_common_layout, 4);
    layoutIds.put(R.layout.st_otcex_open_market_complete_fragment, 5);
    layoutIds.put(R.layout.st_otcex_open_market_confirm_fragment, 6);
    layoutIds.put(R.layout.st_otcex_open_market_fragment, 7);
    layoutIds.put(R.layout.st_otcex_open_market_input_common_layout, 8);
    layoutIds.put(R.layout.st_otcex_open_market_input_fragment, 9);
    layoutIds.put(R.layout.st_otcex_open_market_open_account_fragment, 10);
    layoutIds.put(R.layout.st_product_detail_content_fragment, 11);
    layoutIds.put(R.layout.st_product_detail_fragment, 12);
    layoutIds.put(R.layout.st_product_detail_market_statistics_layout, 13);
    layoutIds.put(R.layout.st_product_list_fragment, 14);
    layoutIds.put(R.layout.st_product_list_setting_fragment, 15);
    layoutIds.put(R.layout.st_wallet_fragment, 16);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below; each call builds and returns a new list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.st_wallet_fragment maps to 16, while an id not in the table gives 0 and
    // falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must carry a tag, since the tag decides which binding class applies; a null
      // tag throws before any case is tried.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only exact tag strings and otherwise throws IllegalArgumentException
      // naming the received tag, so a view inflated from an unexpected file fails at once instead
      // of binding the wrong class.
      switch(localizedLayoutId) {
        case  1: {
          // Example: a view tagged "layout/st_info_dialog_fragment_0" under case 1 builds
          // InfoDialogFragmentBindingImpl; any other tag, even one valid for another layout,
          // reaches the throw.
          if ("layout/st_info_dialog_fragment_0".equals(tag)) {
            return new InfoDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_info_dialog_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/st_market_statistics_info_dialog_fragment_0".equals(tag)) {
            return new CoinDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_market_statistics_info_dialog_fragment is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/st_open_account_fragment_0".equals(tag)) {
            return new OpenAccountFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_open_account_fragment is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/st_otcex_open_market_complete_common_layout_0".equals(tag)) {
            return new OpenMarketCompleteCommonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_complete_common_layout is invalid. Received: " + tag);
        }
        case  5: {
          // Layout 5 has two variants. A tag from the sw360dp folder builds
          // OpenMarketCompleteViewBinding, and the default folder builds
          // OpenMarketCompleteFragmentBindingImpl. Only one tag can match, so the order of the two
          // checks does not change the result.
          if ("layout-sw360dp/st_otcex_open_market_complete_fragment_0".equals(tag)) {
            return new OpenMarketCompleteViewBinding(component, view);
          }
          if ("layout/st_otcex_open_market_complete_fragment_0".equals(tag)) {
            return new OpenMarketCompleteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_complete_fragment is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/st_otcex_open_market_confirm_fragment_0".equals(tag)) {
            return new OpenMarketOrderConfirmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_confirm_fragment is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/st_otcex_open_market_fragment_0".equals(tag)) {
            return new OpenMarketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_fragment is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/st_otcex_open_market_input_common_layout_0".equals(tag)) {
            return new STOTCEXOpenMarketInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_input_common_layout is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/st_otcex_open_market_input_fragment_0".equals(tag)) {
            return new OtcexOpenMarketInputBindingImpl(component, view);
          }
          // The same split as case 5 with the checks in the other order: the default folder gives
          // OtcexOpenMarketInputBindingImpl and the sw360dp folder gives
          // OtcexOpenMarketInputSimpleBindingImpl.
          if ("layout-sw360dp/st_otcex_open_market_input_fragment_0".equals(tag)) {
            return new OtcexOpenMarketInputSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_input_fragment is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/st_otcex_open_market_open_account_fragment_0".equals(tag)) {
            return new OpenMarketOpenAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_otcex_open_market_open_account_fragment is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/st_product_detail_content_fragment_0".equals(tag)) {
            return new STProductDetailContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_product_detail_content_fragment is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/st_product_detail_fragment_0".equals(tag)) {
            return new ProductDetailPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_product_detail_fragment is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/st_product_detail_market_statistics_layout_0".equals(tag)) {
            return new ProductDetailStatisticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_product_detail_market_statistics_layout is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/st_product_list_fragment_0".equals(tag)) {
            return new ProductListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_product_list_fragment is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/st_product_list_setting_fragment_0".equals(tag)) {
            return new ProductListSettingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for st_product_list_setting_fragment is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/st_wallet_fragment_0".equals(tag)) {
            return new WalletAssetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for st_wallet_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, because every case either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table is read, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout a missing tag throws; otherwise
      // this overload returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
