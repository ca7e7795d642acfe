/*
 * Holds LiveData for an order ticket, with no logic of its own. Visibility, buy, sell and order
 * start enabled, and close starts disabled. Symbol, rate, chart data and side start with no value
 * until a caller sets them.
 */
package app.order.ticket;

import androidx.lifecycle.ViewModel;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public class OrderTicketViewModel extends ViewModel {

    public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<ChartData> rateStatus = new DistinctLiveData<>();
    public final DistinctLiveData<BuySellType> buySellType = new DistinctLiveData<>();
    public final DistinctLiveData<Boolean> visibleFlag = new DistinctLiveData<>(Boolean.TRUE);
    public final DistinctLiveData<Boolean> buyEnabled = new DistinctLiveData<>(Boolean.TRUE);
    public final DistinctLiveData<Boolean> sellEnabled = new DistinctLiveData<>(Boolean.TRUE);
    public final DistinctLiveData<Boolean> orderEnabled = new DistinctLiveData<>(Boolean.TRUE);
    public final DistinctLiveData<Boolean> closeEnabled = new DistinctLiveData<>(Boolean.FALSE);

}
