/*
 * Holds one chart's display options and a cache of indicator parameters, and can copy itself
 * through Java serialization. Two static stores are injected once through the static setters and
 * shared by every instance: get, resetAll, resetBarTypeSetting and save use them without null
 * checks, so those setters must run first. The three parameter methods need setBarType first. They
 * build a SettingKey from the bar type, indicator and parameter name, and fill the map from the
 * technical store when one is present. Map changes reach the stores only through save or the two
 * reset methods.
 */
package jp.co.alravel.pharos.models;

import app.chart.settings.ChartSettingStore;
import app.chart.settings.TechnicalSettingStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting.SettingKey;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

public class ChartSetting implements Serializable {

    /**
     * Static fields are not serialized, so deepClone copies keep using these same shared stores.
     */
    private static ChartSettingStore chartSettingDao;
    private static TechnicalSettingStore technicalSettingDao;

    /**
     * Changing this makes previously serialized ChartSetting data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8_540_484_856_536_103_167L;

    /**
     * Returns whatever the chart store reports as current; a NullPointerException follows if
     * setChartSettingDao was never called.
     */
    public static ChartSetting get() {
        return chartSettingDao.getCurrent();
    }

    public static void setChartSettingDao(ChartSettingStore chartSettingDao) {
        ChartSetting.chartSettingDao = chartSettingDao;
    }

    public static void setTechnicalSettingDao(TechnicalSettingStore technicalSettingDao) {
        ChartSetting.technicalSettingDao = technicalSettingDao;
    }

    /**
     * Null until setBarType runs; it is part of every SettingKey, so parameters cached under one
     * bar type are invisible under another.
     */
    private Interval barType;

    private int quantityDigit = 0;
    private int displayDigit;

    private boolean isFixYAxis;

    private boolean showAllTechData = false;

    private BarPresentationType barPresentationType = BarPresentationType.CANDLE;

    private boolean isShowDataWindow;

    private boolean isShowLabel = true;

    private float mainLabelTopPadding = 2F;
    private float mainLabelLeftPadding = 2F;
    private float subLabelTopPadding = 2F;
    private float subLabelLeftPadding = 2F;

    /**
     * The getters return unmodifiable views, but the list-taking setters store the caller's list
     * itself, so later changes the caller makes to that list show through here.
     */
    private List<IndicatorType> mainIndicatorTypeList = new ArrayList<>();
    private List<IndicatorType> subIndicatorTypeList = new ArrayList<>();

    /**
     * Holds entries for all bar types side by side; lookups depend on SettingKey's equals and
     * hashCode agreeing.
     */
    private Map<SettingKey, TechnicalSetting> technicalValues = new HashMap<>();

    private boolean isShowSlideMenu;

    private boolean isShowHSlider;

    private boolean isShowVSlider;

    private boolean isSliderSnapValue;

    /**
     * Writes the whole object graph to a byte array and reads it back, so the lists, the map and
     * its TechnicalSetting values come back as new objects. This only works while every field type
     * stays Serializable.
     */
    public ChartSetting deepClone() {
        ChartSetting ret = null;

        try {
            ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
            ObjectOutputStream objOutStream;
            objOutStream = new ObjectOutputStream(byteArrOutStream);
            objOutStream.writeObject(this);

            ByteArrayInputStream byteArrInputStream;
            byteArrInputStream = new ByteArrayInputStream(byteArrOutStream.toByteArray());
            ObjectInputStream objInstream = new ObjectInputStream(byteArrInputStream);
            ret = (ChartSetting) objInstream.readObject();

            byteArrOutStream.close();
            objOutStream.close();
            byteArrInputStream.close();
            objInstream.close();
        } catch (Exception ex) {
            // Any I/O or class lookup failure surfaces as this unchecked exception, carrying only
            // the message.
            throw new RuntimeException("clone error occured");
        }

        return ret;

    }

    public BarPresentationType getBarPresentationType() {
        return barPresentationType;
    }

    public Interval getBarType() {
        return barType;
    }

    public int getDisplayDigit() {
        return displayDigit;
    }

    public List<IndicatorType> getMainIndicatorTypeList() {
        // A read-only view over the live list, so it reflects later changes made through this
        // object.
        return Collections.unmodifiableList(mainIndicatorTypeList);
    }

    public float getMainLabelLeftPadding() {
        return mainLabelLeftPadding;
    }

    public float getMainLabelTopPadding() {
        return mainLabelTopPadding;
    }

    public int getQuantityDigit() {
        return quantityDigit;
    }

    public List<IndicatorType> getSubIndicatorTypeList() {
        return Collections.unmodifiableList(subIndicatorTypeList);
    }

    public float getSubLabelLeftPadding() {
        return subLabelLeftPadding;
    }

    public float getSubLabelTopPadding() {
        return subLabelTopPadding;
    }

    /**
     * Looks up the cached setting. On a miss with a store present, it creates one through the
     * store and caches it. With no store, it reads a blank TechnicalSetting that is not cached and
     * whose default is the int default, so the result is 0 and the map stays unchanged.
     */
    public int getTechnicalSettingDefaultValue(IndicatorType indicatorType,
            String parameterName) {

        // IllegalAccessError is an Error, so callers catching Exception will not intercept it.
        if (barType == null) {
            throw new IllegalAccessError("You must call \"setBarType\" before call this method.");
        }

        SettingKey key = new SettingKey(barType, indicatorType, parameterName);

        TechnicalSetting techSetting = technicalValues.get(key);
        if (techSetting == null && technicalSettingDao != null) {
            techSetting = technicalSettingDao.create(barType, indicatorType, parameterName);
            technicalValues.put(key, techSetting);
        } else if (techSetting == null) {
            techSetting = new TechnicalSetting();
        }

        return techSetting.getDefaultValue();
    }

    /**
     * Follows the same lookup path as the default-value method but returns the current value; with
     * no technical store and no cached entry it returns 0.
     */
    public int getTechnicalSettingValue(IndicatorType indicatorType, String parameterName) {

        if (barType == null) {
            throw new IllegalAccessError("You must call \"setBarType\" before call this method.");
        }

        SettingKey key = new SettingKey(barType, indicatorType, parameterName);

        TechnicalSetting techSetting = technicalValues.get(key);
        if (techSetting == null && technicalSettingDao != null) {
            techSetting = technicalSettingDao.create(barType, indicatorType, parameterName);
            technicalValues.put(key, techSetting);
        } else if (techSetting == null) {
            techSetting = new TechnicalSetting();
        }

        return techSetting.getValue();
    }

    public boolean isFixYAxis() {
        return isFixYAxis;
    }

    public boolean isShowAllTechData() {
        return showAllTechData;
    }

    public boolean isShowDataWindow() {
        return isShowDataWindow;
    }

    public boolean isShowHSlider() {
        return isShowHSlider;
    }

    public boolean isShowLabel() {
        return isShowLabel;
    }

    public boolean isShowSlideMenu() {
        return isShowSlideMenu;
    }

    public boolean isShowVSlider() {
        return isShowVSlider;
    }

    public boolean isSliderSnapValue() {
        return isSliderSnapValue;
    }

    /**
     * Covers every record the technical store returns, for all bar types. Each value is set back
     * to its default, and the store's object replaces any cached one under the same key. Cached
     * entries the store does not return keep their values. It then saves this object through the
     * chart store.
     */
    public void resetAll() {

        for (TechnicalSetting setting : technicalSettingDao.getAll()) {
            setting.setValue(setting.getDefaultValue());
            technicalValues.put(setting.getKey(), setting);
        }

        chartSettingDao.save(this);

    }

    public void resetBarTypeSetting() {

        for (TechnicalSetting setting : technicalSettingDao.getAll()) {
            // Bar types are compared by reference; while barType is null only records whose bar
            // type is also null are reset.
            if (setting.getBarType() == barType) {
                setting.setValue(setting.getDefaultValue());
                technicalValues.put(setting.getKey(), setting);
            }
        }

        chartSettingDao.save(this);

    }

    /**
     * Passes each cached setting, then this object, to the respective store's indexOf; the
     * returned values are not used.
     */
    public void save() {
        for (TechnicalSetting setting : technicalValues.values()) {
            technicalSettingDao.indexOf(setting);
        }

        chartSettingDao.indexOf(this);
    }

    public void setBarPresentationType(BarPresentationType barPresentationType) {
        this.barPresentationType = barPresentationType;
    }

    public void setBarType(Interval barType) {
        this.barType = barType;
    }

    public void setDisplayDigit(int displayDigit) {
        this.displayDigit = displayDigit;
    }

    public void setFixYAxis(boolean isFixYAxis) {
        this.isFixYAxis = isFixYAxis;
    }

    /**
     * Replaces the whole list with a new one-element list, dropping earlier entries; a null
     * argument gives a list holding one null.
     */
    public void setMainIndicatorType(IndicatorType indicatorType) {
        List<IndicatorType> tmp = new ArrayList<>();
        tmp.add(indicatorType);
        mainIndicatorTypeList = tmp;
    }

    public void setMainIndicatorTypeList(List<IndicatorType> mainIndicatorTypeList) {
        this.mainIndicatorTypeList = mainIndicatorTypeList;
    }

    public void setMainLabelLeftPadding(float mainLabelLeftPadding) {
        this.mainLabelLeftPadding = mainLabelLeftPadding;
    }

    public void setMainLabelTopPadding(float mainLabelTopPadding) {
        this.mainLabelTopPadding = mainLabelTopPadding;
    }

    public void setQuantityDigit(int quantityDigit) {
        this.quantityDigit = quantityDigit;
    }

    public void setShowAllTechData(boolean showAllTechData) {
        this.showAllTechData = showAllTechData;
    }

    public void setShowDataWindow(boolean isShowDataWindow) {
        this.isShowDataWindow = isShowDataWindow;
    }

    public void setShowHSlider(boolean isShowHSlider) {
        this.isShowHSlider = isShowHSlider;
    }

    public void setShowLabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    public void setShowSlideMenu(boolean isShowSlideMenu) {
        this.isShowSlideMenu = isShowSlideMenu;
    }

    public void setShowVSlider(boolean isShowVSlider) {
        this.isShowVSlider = isShowVSlider;
    }

    public void setSliderSnapValue(boolean isSliderSnapValue) {
        this.isSliderSnapValue = isSliderSnapValue;
    }

    public void setSubIndicatorType(IndicatorType indicatorType) {
        List<IndicatorType> tmp = new ArrayList<>();
        tmp.add(indicatorType);
        subIndicatorTypeList = tmp;
    }

    public void setSubIndicatorTypeList(List<IndicatorType> subIndicatorTypeList) {
        this.subIndicatorTypeList = subIndicatorTypeList;
    }

    public void setSubLabelLeftPadding(float subLabelLeftPadding) {
        this.subLabelLeftPadding = subLabelLeftPadding;
    }

    public void setSubLabelTopPadding(float subLabelTopPadding) {
        this.subLabelTopPadding = subLabelTopPadding;
    }

    /**
     * Unlike the two getters, this caches the blank TechnicalSetting when no technical store is
     * set, so the value survives. For example, with no store, setting RSI "period" to 14 makes
     * getTechnicalSettingValue(RSI, "period") return 14. That blank object's own bar type,
     * indicator and name stay null, so its getKey differs from the map key.
     */
    public void setTechnicalSettingValue(IndicatorType indicatorType, String parameterName,
            int value) {

        if (barType == null) {
            throw new IllegalAccessError("You must call \"setBarType\" before call this method.");
        }

        SettingKey key = new SettingKey(barType, indicatorType, parameterName);

        TechnicalSetting techSetting = technicalValues.get(key);
        if (techSetting == null && technicalSettingDao != null) {
            techSetting = technicalSettingDao.create(barType, indicatorType, parameterName);
            technicalValues.put(key, techSetting);
        } else if (techSetting == null) {
            techSetting = new TechnicalSetting();
            technicalValues.put(key, techSetting);
        }
        // The cached object is changed in place, so the map sees the new value at once; it reaches
        // storage only through save.
        techSetting.setValue(value);

    }

}
