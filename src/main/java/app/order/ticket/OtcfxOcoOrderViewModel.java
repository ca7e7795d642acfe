/*
 * OCO view model for OTCFX new orders. orderableQuantity is derived from regularMarginStatus, so
 * setting that status also updates the quantity. createOrder fills a fresh OTCFXOcoOrder through
 * the parent and then marks it as not a close order.
 */
package app.order.ticket;

import androidx.lifecycle.LiveData;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenOcoViewModel;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.OTCFXOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;

public class OtcfxOcoOrderViewModel extends OpenOcoViewModel {

    public final DistinctLiveData<RegularMarginStatus> regularMarginStatus = new DistinctLiveData<>();
    public final LiveData<BigDecimal> orderableQuantity =
            LiveDataUtils2.map(regularMarginStatus, RegularMarginStatus::getOrderableQuantity);

    @Override
    public OcoOrder createOrder() {
        OTCFXOcoOrder order = (OTCFXOcoOrder) super.fillOrder(new OTCFXOcoOrder());
        order.setIsCloseOrder(Boolean.FALSE);
        return order;
    }
}
