/*
 * Polls results for each subscribed WelmeVanParam and publishes each paged response under that
 * param. Only getTarget() from the param feeds the lookup. The subscribe and unsubscribe overrides
 * only delegate to the base class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.WelmeVan;
import jp.co.alravel.macaron.ark.models.WelmeVanParam;
import jp.co.alravel.macaron.ark.models.PagingResponse;

public class WelmeVanSubscriber
        extends PollingSubscriber<WelmeVanParam, PagingResponse<WelmeVan>> {

    private int pollingIntervalSec;

    public WelmeVanSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<WelmeVanParam> params) {

        for (WelmeVanParam param : params) {
            // The second argument is fixed at 0 on every poll, so no subscription can vary it.
            PagingResponse<WelmeVan> response = WelmeVan.find(
                    param.getTarget(),
                    0);
            publishData(param, response);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Seconds times 1000, e.g. 6 gives 6000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(WelmeVanParam param,
            Listener<PagingResponse<WelmeVan>> listener) {
        super.subscribe(param, listener);
    }

    @Override
    public void unsubscribe(WelmeVanParam param,
            Listener<PagingResponse<WelmeVan>> listener) {
        super.unsubscribe(param, listener);
    }

}
