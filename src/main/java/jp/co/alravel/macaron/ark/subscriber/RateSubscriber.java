/*
 * Polls rates for all subscribed symbols in one request and sets each rate's bid, ask and mid
 * status against the cached previous rate. It then publishes each rate under its own symbol. Keys
 * are symbols, so store itself shows whether a symbol is still wanted, and unsubscribe drops the
 * cache entry once store no longer holds it.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public class RateSubscriber extends PollingSubscriber<Symbol, Rate> {
	private Map<Symbol, Rate> cache = new ConcurrentHashMap<>();
	private int pollingInterval;


	public RateSubscriber(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	/**
	 * An empty set returns null, which executePollingTask treats as nothing to publish.
	 */
	private List<Rate> fetchRates(Set<Symbol> symbols) {
		if (symbols.size() == 0) {
			return null;
		}
		return Rate.findBySymbols(new ArrayList<>(symbols));
	}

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
			status = RateStatus.SAME;
			rate.setBidStatus(status);
			rate.setAskStatus(status);
		}
		rate.setMidStatus(status);

		// replace writes only symbols seeded by subscribe and not yet removed by unsubscribe.
		cache.replace(rate.getSymbol(), rate);
	}

	@Override
	protected void executePollingTask(Set<Symbol> symbols) {
		List<Rate> rates = fetchRates(symbols);
		if (rates == null) {
			return;
		}

		// Every status is set before any rate is published; each publish is posted to the main
		// thread separately.
		for (Rate rate : rates) {
			updateStatus(rate);
		}

		for (Rate rate : rates) {
			publishData(rate.getSymbol(), rate);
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

	public int getPollingInterval() {
		return this.pollingInterval;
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
	public void subscribe(List<Symbol> symbols, Listener<Rate> listener) {
		super.subscribe(symbols, listener);
		for (Symbol s : symbols) {
			if (! cache.keySet().contains(s)) {
				Rate rate = new Rate();
				rate.setSymbol(s);
				cache.put(s, rate);
			}
		}
	}

	@Override
	public void unsubscribe(List<Symbol> symbols, Listener<Rate> listener) {
		super.unsubscribe(symbols, listener);
		// Removes the cache entry only when no other listener still holds the symbol.
		for (Symbol s : symbols) {
			if (cache.keySet().contains(s) && ! store.containsKey(s)) {
				cache.remove(s);
			}
		}
	}
}
