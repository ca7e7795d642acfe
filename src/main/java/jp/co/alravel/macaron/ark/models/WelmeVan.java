/*
 * Holds one row returned by getIndicators: a time, a currency, a title, previous, predicted and
 * actual results as strings, and an integer importance.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.WelmeVanDao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.WelmeVanType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class WelmeVan extends BaseModel {

	private String no;
	private Date datetime;
	private String currency;
	private String title;
	private String lastTimeResult;
	private String predicted;
	private String result;
	private int importance;

	/**
	 * The type and page number go straight to the DAO from the ServiceContainer singleton, and its
	 * paging response is returned unchanged.
	 */
	public static PagingResponse<WelmeVan> find(WelmeVanType type, int pageNo) {
		return getService().getIndicators(type, pageNo);
	}

	private static WelmeVanDao getService() {
		return ServiceContainer.getInstance().getExchangeRates();
	}
}
