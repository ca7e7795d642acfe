/*
 * Serializable model of per-symbol swap data: buy and sell swap amounts, their unit, an event date
 * string, the required order amount and an update time. The static get overloads send the
 * requested symbol codes to a DAO from the ServiceContainer. They return that DAO's Response,
 * which pairs the list of models with one update timestamp.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.SwapMarginDao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * スワップマージン.
 */
@Data
public class SwapMargin extends BaseModel {

	private static final long serialVersionUID = 1045980366695826965L;

	private Symbol symbol;

	private BigDecimal buySwapAmount;

	private BigDecimal sellSwapAmount;

	private BigDecimal swapAmountUnit;

	private String eventYmdDate;

	private BigDecimal requiredOrderAmount;

	private Date updatedDatetime;

	/**
	 * @return リポジトリ
	 */
	private static SwapMarginDao getSwapMarginRepository() {
		// Looked up on every call rather than cached in a field, so whichever DAO the container
		// holds at call time is used.
		return ServiceContainer.getInstance().getAssetCache();
	}

	public static Response get(Collection<String> symbolCodes) {
		// Copies the collection into a String array of the same size and reuses the varargs
		// overload; an empty collection gives an empty array.
		return get(symbolCodes.toArray(new String[symbolCodes.size()]));
	}

	public static Response get(final String... symbolCodes) {
		// Returns the DAO's Response as is.
		return getSwapMarginRepository().fetchSwapMargin(symbolCodes);
	}

	/**
	 * レスポンス
	 */
	@Data
	public static class Response implements Serializable {

		private static final long serialVersionUID = -7742357143892440184L;

		private final List<SwapMargin> models;

		private final Date updatedDatetime;

		/**
		 * Both values are stored as given, with no null checks.
		 */
		public Response(List<SwapMargin> models, Date updatedDatetime) {
			this.models = models;
			this.updatedDatetime = updatedDatetime;
		}

	}

}
