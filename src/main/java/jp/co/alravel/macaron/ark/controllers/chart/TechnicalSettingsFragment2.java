/*
 * Two-tab screen for technical indicators. The trend tab and the oscillator tab are child
 * fragments built from the main and sub indicator lists stored in Property. setupViews needs
 * tabHost and switchViewGroup assigned first; it then adds both tabs and reopens the category last
 * saved. Switching tabs stores the category at once. Confirming writes the selected lists to
 * Property and every parameter value to the technical setting store, then pushes 0 to the screen
 * host; cancelling pushes -1 without saving.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import com.dmm.DMMBitcoin.R;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.chart.settings.TechnicalSettingStore;
import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.enums.TechnicalCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

public class TechnicalSettingsFragment2 extends BaseFragment {

    protected NavigationTabHost tabHost;

    ValueRadioGroup switchViewGroup;

    public TechnicalSettingsFragment2() {
        super();
    }

    private TechnicalSetting createIndicatorSetting(String indicatorName, int settingValue) {
        TechnicalSettingStore technicalSettingDao = ArkApplication_.getInstance().getTechnicalSettingDao();

        // Each setting is keyed by the current chart bar type, so values are stored per bar type.
        // The indicator type is derived from the key name.
        TechnicalSetting setting = technicalSettingDao.create(Property.getChartBarType(),
                ChartIndicatorKeys.toIndicatorType(indicatorName),
                indicatorName);
        setting.setValue(settingValue);
        return setting;
    }

    private void saveIndicatorSettings() {
        TechnicalSettingStore dao = ArkApplication_.getInstance().getTechnicalSettingDao();
        // A tab whose fragment is not available gives null and is skipped, leaving that category's
        // stored list and values unchanged.
        IndicatorSelectionFragment trendFragment = (IndicatorSelectionFragment) tabHost.getTabFragment(TechnicalCategoryType.TREND
                .toString());
        IndicatorSelectFragment oscillatorFragment = (IndicatorSelectFragment) tabHost
                .getTabFragment(
                TechnicalCategoryType.OSCILLATOR
                        .toString());

        BaseBundle
                trendTechnicalArgs = null, oscillatorTechnicalArgs = null;

        if (trendFragment != null) {
            Property.setChartMainIndicatorList(trendFragment.getSelectedIndicators());
            trendTechnicalArgs = trendFragment.getTechnicalArgs();
        }

        if (oscillatorFragment != null) {
            Property.setChartSubIndicatorList(oscillatorFragment.getSelectedIndicators());
            oscillatorTechnicalArgs = oscillatorFragment.getTechnicalArgs();
        }

        // All settings are built before any is passed to the store, and every key in the map is
        // written, changed or not.
        if (trendTechnicalArgs != null) {
            List<TechnicalSetting> settings = new ArrayList<TechnicalSetting>();
            for (String key : trendTechnicalArgs.keySet()) {
                settings.add(createIndicatorSetting(key, trendTechnicalArgs.getInt(key)));
            }

            for (TechnicalSetting ts : settings) {
                dao.indexOf(ts);
            }
        }
        if (oscillatorTechnicalArgs != null) {
            List<TechnicalSetting> settings = new ArrayList<>();
            for (String key : oscillatorTechnicalArgs.keySet()) {
                settings.add(createIndicatorSetting(key, oscillatorTechnicalArgs.getInt(key)));
            }

            for (TechnicalSetting ts : settings) {
                dao.indexOf(ts);
            }
        }
    }

    protected void setupTabs() {
        // The casts require Property to return ArrayList instances; another List type throws
        // ClassCastException.
        ArrayList<IndicatorType> mainTypes = (ArrayList<IndicatorType>) Property.getChartMainIndicatorList();
        ArrayList<IndicatorType> subTypes = (ArrayList<IndicatorType>) Property.getChartSubIndicatorList();

        Bundle trendArgs = TechnicalTrendFragment.builder().withTrendList(mainTypes).args();
        Bundle oscillatorArgs = TechnicalOscillatorFragment.builder().withOscillatorList(subTypes).args();

        // Tab tags are the category names, the same strings that setupViews and the select methods
        // use to switch tabs.
        tabHost.addFragmentTabWithArgs(tabHost.newTabSpec(TechnicalCategoryType.TREND.toString()).setIndicator(""),
                TechnicalTrendFragment.class, trendArgs);
        tabHost.addFragmentTabWithArgs(tabHost.newTabSpec(TechnicalCategoryType.OSCILLATOR.toString()).setIndicator(
                ""),
                TechnicalOscillatorFragment.class,
                oscillatorArgs);
    }

    protected void setupViews() {
        tabHost.initFragments(getActivity(), getChildFragmentManager(), R.id.content);

        setupTabs();
        // The radio group and the tab are set from the same tag, so the switch and the visible tab
        // agree when the screen reopens.
        TechnicalCategoryType categoryType = Property.getChartTechnicalCategoryType();
        String tag = categoryType.toString();
        switchViewGroup.setCheckedValue(tag);
        tabHost.setCurrentTabByTag(tag);
    }

    protected void selectTrendTab() {
        TechnicalCategoryType trendType = TechnicalCategoryType.TREND;
        tabHost.setCurrentTabByTag(trendType.toString());
        // The category is saved immediately, so it is kept even if the dialog is later cancelled.
        Property.setChartTechnicalCategoryType(trendType);
    }

    protected void selectOscillatorTab() {
        TechnicalCategoryType oscillatorType = TechnicalCategoryType.OSCILLATOR;
        tabHost.setCurrentTabByTag(oscillatorType.toString());
        Property.setChartTechnicalCategoryType(oscillatorType);
    }

    protected void onCancelClicked() {
        // Nothing is saved on this path; -1 is the counterpart of the 0 sent by onConfirmClicked.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }

    protected void onConfirmClicked() {
        saveIndicatorSettings();

        // Indicators are written before the result is pushed, so any listener acting on it, such
        // as the kind-zero handler in ChartSettingsFragment, sees the saved lists.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
    }

}
