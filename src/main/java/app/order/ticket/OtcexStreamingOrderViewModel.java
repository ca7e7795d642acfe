/*
 * Streaming order view model for OTCEX. The single and streaming builders fill new OTCEX order
 * objects through the parent's fill methods. buildStreamingOcoOrder throws RuntimeException on any
 * call, so only the first two builders can be used.
 */
package app.order.ticket;

import jp.co.alravel.macaron.ark.controllers.order.viewmodel.BaseStreamingOrderViewModel;
import jp.co.alravel.macaron.ark.models.OTCEXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCEXStreamingOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;

public class OtcexStreamingOrderViewModel extends BaseStreamingOrderViewModel {

	@Override
	public SingleOrder buildSingleOrder() {
		return super.fillSingleOrder(new OTCEXSingleOrder());
	}

	@Override
	public StreamingOrder buildStreamingOrder() {
		return super.fillStreamingOrder(new OTCEXStreamingOrder());
	}

	@Override
	public OTCFXStreamingOcoOrder buildStreamingOcoOrder() {
		throw new RuntimeException("no use method");
	}
}
