/*
 * Describes an OCO order that can close positions, adding a close flag, a total close amount and
 * the positions to close on top of OcoOrder. Each Order built through createOrder carries the
 * isCloseOrder flag. save passes the model to changeOcoOrder and confirm passes it to
 * placeOcoOrder, on the DAO obtained from ServiceContainer.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCFXOcoOrderDao;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 店頭FX OCO注文情報
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OTCFXOcoOrder extends OcoOrder {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -4922978686412638760L;

	/** 決済金額の合計 */
	protected BigDecimal closeOrderAmount;
	/** 決済注文区分 */
	protected Boolean isCloseOrder;
	/** 決済建玉 */
	private Position closePosition;
	/** 決済建玉リスト */
	private List<Position> closePositionList;

	/**
	 * サービス取得
	 *
	 * @return サービス
	 */
	private static OTCFXOcoOrderDao getOcoOrderService() {
		return ServiceContainer.getInstance().getMarketState();
	}

    @Override
    protected Order createOrder() {
    	// The base construction is extended only by copying isCloseOrder, which may be null
    	// because the field is a Boolean.
    	Order newOrder = super.createOrder();
    	newOrder.setCloseOrder(isCloseOrder);
    	return newOrder;
    }

    /**
	 * 建玉指定するか確認
	 */
	@Override
	public boolean isExOrder() {
		return false;
	}

	/**
	 * 設定処理
	 */
	@Override
	public void save() {
		getOcoOrderService().changeOcoOrder(this);
	}

	/**
	 * 確認処理
	 */
	@Override
	public void confirm() {
		getOcoOrderService().placeOcoOrder(this);
	}

	/**
	 * OCO注文の建玉リスト設定
	 * <p>
	 * setClosePositionの実際の処理  コンストラクタは使わない
	 * </p>
	 * @param positions 設定する建玉リスト
	 */
	public void setClosePositionList(List<Position> positions) {

		// positionは先頭のものをベース注文にする
		this.closePosition = positions.isEmpty() ? null : positions.get(0);
		// Lombok skips this setter because it is written here. The first position becomes
		// closePosition, or null for an empty list. The stored list is a read-only view, so later
		// changes to the caller's list still show through, and a null list throws at isEmpty.
		this.closePositionList = Collections.unmodifiableList(positions);
	}

	/**
	 * OCO注文の建玉設定
	 * <p>
	 * setClosePositionsの仕組みを使い
	 * コンストラクタは使わない
	 * </p>
	 * @param position
	 *            設定する建玉
	 */
	public void setClosePosition(Position position) {

		this.closePosition = position;
		this.closePositionList = Collections.singletonList(position);
	}

	/**
	 * 本クラスで追加したフィールドを文字列にして返します.
	 *
	 * @return 本クラスのフィールドを並べた文字列
	 */
	@Override
	public String toString() {
		// Only this class's fields are listed; the fields inherited from OcoOrder do not appear in
		// the string.
		return "OTCFXOcoOrder(closeOrderAmount=" + this.getCloseOrderAmount() + ", isCloseOrder="
        + this.getIsCloseOrder() + ", closePosition=" + this.getClosePosition() + ", closePositionList="
        + this.getClosePositionList() + ")";
	}

}
