/*
 * Holds one asset chart point, a date paired with its value in the base currency, and loads a list
 * of such points for a chart bar type through the asset chart DAO taken from the service
 * container.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import app.core.ServiceContainer;
import app.dao.AssetChartDao;
import jp.co.alravel.macaron.ark.enums.AssetChartBarType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class AssetChartData extends BaseModel {
    /** 年月日 */
    public Date date;
    /** 基準通貨での評価額 */
    public BigDecimal baseCurrencyAmount;


    public AssetChartData(){}

    public AssetChartData(Date date, BigDecimal baseCurrencyAmount){
        this.date = date;
        this.baseCurrencyAmount = baseCurrencyAmount;
    }

    private static AssetChartDao queryService() {
        return ServiceContainer.getInstance().getChartPrefs();
    }

    /**
     * Hands the request straight to the DAO; no filtering or sorting happens here.
     */
    public static List<AssetChartData> find(AssetChartBarType assetChartBarType) {
        return queryService().fetchAssetChart(assetChartBarType);
    }
}
