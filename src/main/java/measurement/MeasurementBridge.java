/*
 * Forwards event logging, user-property and data-collection calls to the t2_2 instance given at
 * construction, adding no checks of its own.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t2_2;

/**
 * 将调用转发给测量服务的桥接类。
 */
public class MeasurementBridge {
    private final t2_2 bridge;

    public MeasurementBridge(t2_2 bridge) {
        this.bridge = bridge;
    }

    /** 记录事件。 **/
    public void logEvent(
            final String origin, final String name, final Bundle params) {
        bridge.H(origin, name, params);
    }

    /** 设置用户属性。 **/
    public void setUserProperty(
            final String origin, final String name, final Object value) {
        // Every call passes a fixed true as the fourth argument.
        bridge.g(origin, name, value, true);
    }

    /** 设置数据收集是否处于启用状态. **/
    public final void setDataCollectionEnabled(final boolean enabled) {
        bridge.d(enabled);
    }
}
