/*
 * Polls rates for the symbol list of each subscribed RateListSearchCondition and marks each rate's
 * bid, ask and mid as up, down or same against the rate cached for its symbol. It then publishes
 * the list under its condition. symbolCounts tracks how many subscribe calls listed each symbol,
 * so unsubscribe drops a symbol from cache only on its last reference. subscribe seeds cache with
 * empty rates so that polled rates have an entry to replace.
 */
package jp.co.alravel.macaron.ark.subscriber;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.models.Symbol;

public class RateListSubscriber extends PollingSubscriber<RateListSearchCondition, List<Rate>> {
	/**
	 * Last rate per symbol; getLatestRates returns a sorted copy of its values.
	 */
	private Map<Symbol, Rate> cache = new ConcurrentHashMap<>();
	/**
	 * Incremented by each subscribe call listing the symbol, whether or not the listener was
	 * already registered.
	 */
	private Map<Symbol, Integer> symbolCounts = new ConcurrentHashMap<>();
	private int pollingInterval;
	private transient Handler handler2 = new Handler(Looper.getMainLooper());

	public RateListSubscriber(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}
	/**
	 * Null for a null or empty symbol list, which makes executePollingTask skip the condition
	 * without publishing.
	 */
	private List<Rate> fetchRates(List<Symbol> symbols) {
		if (symbols == null || symbols.size() == 0) {
			return null;
		}
		return Rate.findBySymbols(new ArrayList<>(symbols));
	}

	/**
	 * A missing value on either side counts as SAME; otherwise, for example, 1.10 then 1.12 gives
	 * UP.
	 */
	private RateStatus compareStatus(BigDecimal oldValue, BigDecimal newValue) {
		if (oldValue == null || newValue == null) {
			return RateStatus.SAME;
		} else if (oldValue.compareTo(newValue) < 0) {
			return RateStatus.UP;
		} else if (oldValue.compareTo(newValue) > 0) {
			return RateStatus.DOWN;
		} else {
			return RateStatus.SAME;
		}
	}

	private void updateStatus(Rate rate) {
		RateStatus status;
		Rate oldRate = cache.get(rate.getSymbol());
		if (oldRate != null) {
			rate.setBidStatus(compareStatus(oldRate.getBid(), rate.getBid()));
			rate.setAskStatus(compareStatus(oldRate.getAsk(), rate.getAsk()));
			status = compareStatus(oldRate.getMid(), rate.getMid());
		} else {
			// No cached predecessor, so bid, ask and mid all start as SAME.
			status = RateStatus.SAME;
			rate.setBidStatus(status);
			rate.setAskStatus(status);
		}
		rate.setMidStatus(status);

		// replace writes only symbols already in cache, so a rate for a symbol that was never
		// seeded, or was removed by unsubscribe, is not cached.
		cache.replace(rate.getSymbol(), rate);
	}

	@Override
	protected void executePollingTask(Set<RateListSearchCondition> searchConditionSet) {
		for (RateListSearchCondition condition : searchConditionSet) {
			List<Rate> rates = fetchRates(condition.getSymbols());
			if (rates == null) {
				continue;
			}

			for (Rate rate : rates) {
				updateStatus(rate);
			}
			// The published list holds the same Rate objects now stored in cache.
			publishData(condition, rates);
		}
	}

	@Override
	protected int getConnectingStatePollingIntervalMilliSec() {
		return this.pollingInterval * 1000;
	}

	public List<Rate> getLatestRates() {
		List<Rate> currentRates = new ArrayList<>(cache.values());
		Collections.sort(currentRates);
		return currentRates;
	}

	public void setPollingInterval(int interval) {
		if (this.pollingInterval == interval) {
			return;
		}
		this.pollingInterval = interval;
		// Restarts only while polling runs; otherwise the new value applies at the next start.
		if (isResumed()) {
			restartPolling();
		}
	}

	@Override
	public void subscribe(RateListSearchCondition condition, Listener<List<Rate>> listener) {
		super.subscribe(condition, listener);

		if (condition.getSymbols() != null) {
			for (Symbol s : condition.getSymbols()) {
				Integer count = this.symbolCounts.get(s);
				// Example: two conditions that both list one symbol leave its count at 2.
				this.symbolCounts.put(s, count == null ? 1 : count + 1);
				if (! this.cache.keySet().contains(s)) {
					Rate rate = new Rate();
					rate.setSymbol(s);
					this.cache.put(rate.getSymbol(), rate);
				}
			}
		}
	}

	@Override
	public void unsubscribe(RateListSearchCondition condition, Listener<List<Rate>> listener) {
		super.unsubscribe(condition, listener);

		if (condition.getSymbols() != null) {
			for (Symbol s : condition.getSymbols()) {
				// Removes the symbol only when no other subscribed condition still lists it.
				Integer count = this.symbolCounts.get(s);
				if (count != null && count > 1) {
					this.symbolCounts.put(s, count - 1);
					continue;
				}
				// A count of 1, or no count, removes both the count and the cached rate.
				this.symbolCounts.remove(s);
				if (this.cache.keySet().contains(s)) {
					this.cache.remove(s);
				}
			}
		}
	}
}
