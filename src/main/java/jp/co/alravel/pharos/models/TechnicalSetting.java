/*
 * Stores one indicator parameter as mutable fields: bar type, indicator, parameter name, a default
 * value and a current value, both ints starting at 0. getKey builds a SettingKey from the first
 * three fields, and ChartSetting uses that key for its map. Changing those fields after insertion
 * therefore leaves the entry filed under its old key.
 */
package jp.co.alravel.pharos.models;

import java.io.Serializable;

import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

public class TechnicalSetting implements Serializable {

    private static final long serialVersionUID = 7_174_669_891_681_554_804L;

    private IndicatorType indicatorType;
    private String parameterName;
    private Interval barType;

    private int defaultValue;
    private int value;

    public TechnicalSetting() {
        super();
    }

    public Interval getBarType() {
        return barType;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public IndicatorType getIndicatorType() {
        return indicatorType;
    }

    /**
     * Builds a new key on each call; keys built from the same field values compare equal and hash
     * alike.
     */
    public SettingKey getKey() {
        return new SettingKey(barType, indicatorType, parameterName);
    }

    public String getParameterName() {
        return parameterName;
    }

    public int getValue() {
        return value;
    }

    public void setBarType(Interval barType) {
        this.barType = barType;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Has no setters, so a key's fields stay fixed once built; it is Serializable because it sits
     * inside ChartSetting's map during deepClone.
     */
    public static class SettingKey implements Serializable {

        private static final long serialVersionUID = 6_015_393_644_046_505_380L;

        private Interval barType;
        private IndicatorType indicatorType;
        private String key;

        public SettingKey(Interval barType, IndicatorType indicatorType, String key) {
            this.barType = barType;
            this.indicatorType = indicatorType;
            this.key = key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            // The exact class must match, so an instance of a subclass never equals a plain
            // SettingKey.
            if (getClass() != obj.getClass()) {
                return false;
            }

            SettingKey other = (SettingKey) obj;

            // Compared by reference, so two distinct Interval objects count as different keys even
            // if they describe the same interval.
            if (barType != other.barType) {
                return false;
            }

            if (indicatorType != other.indicatorType) {
                return false;
            }

            // A null parameter name throws NullPointerException here whenever the key is compared
            // with a different instance.
            if (!key.equals(other.key)) {
                return false;
            }

            return true;
        }

        /**
         * Combines the three fields with multiplier 31, and a null field adds 0. With all fields
         * null: 31*1 = 31, 31*31 = 961, 31*961 = 29791. Keys that are equal share the same field
         * references, so they always hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (barType == null ? 0 : barType.hashCode());
            result = prime * result + (indicatorType == null ? 0 : indicatorType.hashCode());
            result = prime * result + (key == null ? 0 : key.hashCode());
            return result;
        }

    }

}
