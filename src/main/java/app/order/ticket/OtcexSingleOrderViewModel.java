/*
 * Order view model for OTCEX single orders. buildSingleOrder fills a new OTCEXSingleOrder through
 * the parent. The IFO and IFD builders throw RuntimeException on any call, so callers must only
 * ask for single orders.
 */
package app.order.ticket;

import jp.co.alravel.macaron.ark.controllers.order.viewmodel.BaseOrderViewModel;
import jp.co.alravel.macaron.ark.models.OTCEXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

public class OtcexSingleOrderViewModel extends BaseOrderViewModel {
    @Override
    public OTCFXIfoOrder buildIfoOrder() {
        throw new RuntimeException("no use method");
    }

    @Override
    public OTCFXIfdOrder buildIfdOrder() {
        throw new RuntimeException("no use method");
    }

    @Override
    public SingleOrder buildSingleOrder() {
        return super.fillSingleOrder(new OTCEXSingleOrder());
    }
}
