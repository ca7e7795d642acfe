/*
 * Adapts chart settings to the app's stored properties. indexOf copies each field of a
 * ChartSetting into static Property setters and returns 0. getCurrent builds a new ChartSetting
 * from the Property getters, except the two indicator lists, which it reads through PropertyDao by
 * key. showAllTechData is not read from storage; getCurrent always sets it to true.
 */
package app.storage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;

public class ChartSettingStore implements app.chart.settings.ChartSettingStore {

  /**
   * Each stored name goes through IndicatorType.valueOf and the order is kept. A name that matches
   * no constant throws IllegalArgumentException, so getCurrent fails. An empty input gives an
   * empty list.
   */
  private List<IndicatorType> toIndicatorTypes(List<String> list) {
    List<IndicatorType> l = new ArrayList<>();
    for (String s : list) {
      l.add(IndicatorType.valueOf(s));
    }
    return l;
  }

  private List<String> readPropertyList(String key) {
    PropertyDao dao = ServiceContainer.getInstance().getPropertyDao();
    List<String> list = new ArrayList<>();
    Property p = dao.findByKey(key);
    // The emptiness check matters because "".split(",") yields one empty string, which valueOf
    // would reject. A missing row or blank value gives an empty list. Example: "A,B," splits to
    // [A, B], since split drops trailing empty strings, but ",A" keeps a leading empty entry.
    if (p != null && !TextUtils.isEmpty(p.getValue())) {
      for (String s : p.getValue().split(",")) {
        list.add(s);
      }
    }
    return list;
  }

  @Override
  public int indexOf(ChartSetting setting) {
    Property.setBarPresentationType(setting.getBarPresentationType());
    Property.setShowHSlider(setting.isShowHSlider());
    Property.setShowVSlider(setting.isShowVSlider());
    Property.setShowDataWindow(setting.isShowDataWindow());
    Property.setFixYAxis(setting.isFixYAxis());
    Property.setSliderSnapValue(setting.isSliderSnapValue());
    Property.setChartMainIndicatorList(setting.getMainIndicatorTypeList());
    Property.setChartSubIndicatorList(setting.getSubIndicatorTypeList());
    return 0;
  }

  @Override
  public void save(ChartSetting setting) {
  }

  @Override
  public ChartSetting getCurrent() {
    ChartSetting setting = new ChartSetting();
    setting.setBarPresentationType(Property.getBarPresentationType());
    setting.setShowHSlider(Property.isShowHSlider());
    setting.setShowVSlider(Property.isShowVSlider());
    setting.setShowDataWindow(Property.isShowDataWindow());
    setting.setShowAllTechData(true);
    setting.setFixYAxis(Property.isFixYAxis());
    setting.setSliderSnapValue(Property.isSliderSnapValue());
    setting.setMainIndicatorTypeList(toIndicatorTypes(readPropertyList("chartMainIndicatorList")));
    setting.setSubIndicatorTypeList(toIndicatorTypes(readPropertyList("chartSubIndicatorList")));
    return setting;
  }

}
