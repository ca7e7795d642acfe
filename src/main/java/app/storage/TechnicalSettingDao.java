/*
 * Stores technical indicator parameters in the TechnicalSetting table, one row per bar interval,
 * indicator type and parameter name, each with a user value and a default value. The class is both
 * an SqlEntityDao and the app's TechnicalSettingStore. create looks up an existing row by its
 * three-part key, and indexOf saves a setting.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.chart.settings.TechnicalSettingStore;
import app.db.SqlEntityDao;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class TechnicalSettingDao extends SqlEntityDao<TechnicalSetting>
    implements TechnicalSettingStore {

  public final static String[] columns = {"barType", "technicalIndexType", "parameterName", "userSettingValue",
      "defaultSettingValue"};

  public TechnicalSettingDao(SQLiteDatabase database) {
    super(database, "TechnicalSetting");
  }

  @Override
  protected String getWhereClause() {
    // Rows have a composite key. The placeholder order here must match the argument order in
    // getWhereArgs and in create.
    return "barType=? AND technicalIndexType=? AND parameterName=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(TechnicalSetting entity) {
    ContentValues values = new ContentValues();
    values.put("barType", entity.getBarType().name());
    values.put("technicalIndexType", entity.getIndicatorType().name());
    values.put("parameterName", entity.getParameterName());
    values.put("userSettingValue", entity.getValue());
    values.put("defaultSettingValue", entity.getDefaultValue());
    return values;
  }

  @Override
  protected TechnicalSetting cursorToEntity(Cursor cursor) {
    TechnicalSetting entity = new TechnicalSetting();
    entity.setBarType(AbstractTimeDataset.Interval.valueOf(cursor.getString(0)));
    entity.setIndicatorType(IndicatorType.valueOf(cursor.getString(1)));
    entity.setParameterName(cursor.getString(2));
    // Both values are stored and read as integers.
    entity.setValue(cursor.getInt(3));
    entity.setDefaultValue(cursor.getInt(4));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(TechnicalSetting entity) {
    return new String[]{entity.getBarType().name(), entity.getIndicatorType().name(),
        entity.getParameterName()};
  }

  /**
   * No new setting is constructed here; the result is whatever findFirst returns for the key. The
   * interval and indicator are passed as their enum names and followed by parameterName, in the
   * barType, technicalIndexType, parameterName order of getWhereClause.
   */
  @Override
  public TechnicalSetting create(AbstractTimeDataset.Interval interval, IndicatorType indicator,
                                 String parameterName) {
    return findFirst(new String[]{interval.name(), indicator.name(), parameterName});
  }

  /**
   * Stores the setting (update, else insert), as ChartSettingStore.indexOf stores the chart
   * setting; ChartSetting.save() calls it for every cached technical setting. Always 0.
   */
  @Override
  public int indexOf(TechnicalSetting setting) {
    save(setting);
    return 0;
  }
}
