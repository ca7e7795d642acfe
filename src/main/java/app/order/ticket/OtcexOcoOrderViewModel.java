/*
 * Builds OCO orders as OTCEXOcoOrder, letting the parent's fillOrder fill in a fresh instance.
 */
package app.order.ticket;

import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenOcoViewModel;
import jp.co.alravel.macaron.ark.models.OTCEXOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;

public class OtcexOcoOrderViewModel extends OpenOcoViewModel {

    @Override
    public OcoOrder createOrder() {
        return super.fillOrder(new OTCEXOcoOrder());
    }
}
