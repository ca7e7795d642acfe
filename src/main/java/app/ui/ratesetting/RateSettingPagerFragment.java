/*
 * Hosts the rate settings editor: a two-page pager, EX then FX, where each page is a
 * RateSettingChildFragment sharing one RateSettingViewModel stored under the key
 * "rateSettingViewModel". The view model's page value drives the screen: swipes and tab taps write
 * it, and its observer moves both pager and tab bar to the matching position. Adding symbols opens
 * a multi-select dialog whose picks are merged into the view model, and saving writes both lists
 * only when neither is empty. onCreate creates the view model before setupViews, which a subclass
 * calls once pager and tabBar are bound.
 */
package app.ui.ratesetting;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.fragment.TaggedFragmentPagerAdapter;
import app.screen2.TaggedValue;
import app.screen.ScreenRouter;
import jp.co.alravel.macaron.ark.controllers.common.MultiSelectSymbolFragment;
import jp.co.alravel.macaron.ark.controllers.common.MultiSelectSymbolFragmentImpl;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolList;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class RateSettingPagerFragment extends BaseFragment {

    /**
     * The list order defines page positions: EX is 0 and FX is 1, for the pager, the tab bar and
     * both page-change paths.
     */
    private static final List<TradeType> tradeTypes = Arrays.asList(TradeType.EX, TradeType.FX);

    protected ViewPager pager;

    TabBar tabBar;

    protected MessageDialogFragment messageDialog;

    private RateSettingViewModel viewModel;

    private void observeTradeType() {
        // Tied to the view lifecycle owner, so each new view gets its own observer and an old view
        // is no longer updated.
        viewModel.page.observe(getViewLifecycleOwner(), this::onTradeTypeChanged);
    }

    private void onTradeTypeChanged(TradeType page) {
        // For example, page FX gives position 1, and both widgets are moved there so they agree.
        final int position = tradeTypes.indexOf(page);
        pager.setCurrentItem(position);
        tabBar.setCurrentItem(position);
    }

    private MultiSelectSymbolFragment createSymbolDialog() {
        // The dialog is looked up by the tag "select_symbols" and its listener is set again on
        // each call, so whichever instance that tag yields reports its selections here.
        MultiSelectSymbolFragment symbolDialog = DialogFactory.getOrCreateByFragmentTag(this, MultiSelectSymbolFragmentImpl.class, "select_symbols");
        symbolDialog.setOnSymbolSelectedListener(this::onSymbolsSelected);
        return symbolDialog;
    }

    private void setupPager() {
        pager.setAdapter(new TaggedFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tradeTypes.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The key matches the one used in initViewModel, so each page fetches this
                // fragment's view model from the store.
                return RateSettingChildFragment.builder()
                                               .setViewModelKey("rateSettingViewModel")
                                               .setTradeType(tradeTypes.get(position))
                                               .build();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes only write the page; the pager and tab bar are moved by
                // onTradeTypeChanged.
                viewModel.page.setValue(tradeTypes.get(position));
            }
        });

        tabBar.setTabBarListener(this::onTabSelected);
    }

    private void initViewModel() {
        // Scoped to this fragment through ViewModelProvider, so the lists outlive configuration
        // changes of the view.
        viewModel = new ViewModelProvider(this).get(RateSettingViewModel.class);
        // Published under a fixed key so that the child pages, which are separate fragments, can
        // reach the same instance.
        ViewModelStore.getInstance()
                      .storeViewModel("rateSettingViewModel", this, viewModel);
    }

    private void onSymbolsSelected(SymbolCategoryType symbolType, ArrayList selectedSymbols) {
        if (selectedSymbols != null) {
            List<SymbolList> selectedSymbolList = new ArrayList<>();

            // The raw list is treated as symbol codes, and each code becomes a new SymbolList
            // entry.
            for (String symbolCode : (ArrayList<String>) selectedSymbols) {
                SymbolList symbolList = new SymbolList();
                symbolList.setSymbol(Symbol.findByCode(symbolCode));
                selectedSymbolList.add(symbolList);
            }

            // 既存のセットは排除する。
            selectedSymbolList.removeAll(viewModel.getAllSymbols());
            // The removeAll above relies on SymbolList.equals to recognise entries already listed.
            // For example, picking A and B when A is already present adds only B, ordered by
            // COMPARATOR_SORTORDER.
            selectedSymbolList.sort(SymbolList.COMPARATOR_SORTORDER);
            viewModel.addSymbols(selectedSymbolList);
            // OTCEX selections switch to the EX page, and any other category switches to FX.
            viewModel.page.setValue(symbolType == SymbolCategoryType.OTCEX ? TradeType.EX : TradeType.FX);
        }
    }

    private void onTabSelected(View tab, int position) {
        viewModel.page.setValue(tradeTypes.get(position));
    }

    protected void setupViews() {
        observeTradeType();
        setupPager();
        // Called here so the dialog instance for the tag gets its listener whenever the view is
        // set up, not only when the add button is pressed.
        createSymbolDialog();

        messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    protected void onCancelClicked() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void onAddSymbolClicked() {
        // All current codes from both lists are passed as preselected, so the dialog opens with
        // the existing symbols marked.
        ArrayList<String> codes = new ArrayList<>();
        viewModel.getAllSymbols().forEach(symbolList -> {
            codes.add(symbolList.getSymbol().getCode());
        });

        // The category follows the current page: EX opens OTCEX, and any other page opens OTCFX.
        Bundle args = MultiSelectSymbolFragmentImpl.builder()
                                                   .setSelectedSymbolCodes(codes)
                                                   .setCategoryType(viewModel.page.getValue() == TradeType.EX ? SymbolCategoryType.OTCEX : SymbolCategoryType.OTCFX)
                                                   .args();

        // シンボル選択ダイアログを表示
        MultiSelectSymbolFragment symbolDialog = createSymbolDialog();
        symbolDialog.showIfNotShowing(args);
    }

    protected void onSaveClicked() {
        // Saving requires at least one symbol on each page. Otherwise the message is shown and
        // nothing is written.
        if (viewModel.getSymbolsLiveData(TradeType.EX)
                     .getValue()
                     .isEmpty() || viewModel.getSymbolsLiveData(TradeType.FX)
                                            .getValue()
                                            .isEmpty()) {
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0448));
            return;
        }

        // The stored lists are rewritten before leaving, and navigation then carries the current
        // page in the tagged value.
        viewModel.saveSymbols();

        ScreenRouter.navigate(this, new TaggedValue(0, viewModel.page.getValue()), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass onCreate and before any view exists, so viewModel is set
        // before setupViews and the child pages need it.
        initViewModel();
    }

}
