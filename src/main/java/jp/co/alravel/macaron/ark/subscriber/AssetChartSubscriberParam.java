/*
 * Subscription key holding one bar type. Lombok @Data derives equals and hashCode from it, so two
 * instances with the same type count as one key.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.enums.AssetChartBarType;
import lombok.Data;

/**
 * 資産推移
 *
 */
@Data
public class AssetChartSubscriberParam
        implements Serializable {

    AssetChartBarType assetChartBarType;

    public AssetChartSubscriberParam(AssetChartBarType assetChartBarType) {
        super();
        this.assetChartBarType = assetChartBarType;
    }
}
