/*
 * Single-order model for FX closing orders. toOrders takes the orders built by SingleOrder and
 * stamps each one with isCloseOrder. save and confirm pass the model to placeOrder and
 * confirmOrder on the DAO from ServiceContainer.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCFXSingleOrderDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 *
 * 店頭FX単発注文情報
 *
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class OTCFXSingleOrder extends SingleOrder {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -4922978686412638760L;

	/** 決済注文区分 */
    private Boolean isCloseOrder;
	/** 決済建玉 */
	private Position closePosition;
	/** 決済建玉リスト */
	private List<Position> closePositionList;

	/**
	 * サービス取得
	 *
	 * @return サービス
	 */
	private static OTCFXSingleOrderDao getSingleOrderService() {
		return ServiceContainer.getInstance().getOrderState();
	}

	/**
	 * 建玉指定するか確認
	 *
	 * @return 建玉指定可否
	 */
	@Override
	public boolean isExOrder() {
		return false;
	}

	@Override
	public ArrayList<Order> toOrders() {
		// The list returned by the superclass is changed in place and returned, so every order in
		// it carries the same close flag.
		ArrayList<Order> superReturn = super.toOrders();
		for (Order activeOrder : superReturn) {
		    activeOrder.setCloseOrder(this.isCloseOrder);
		}
		return superReturn;
	}

	/**
	 * 登録処理
	 */
	@Override
	public void save() {
		getSingleOrderService().placeOrder(this);
	}

	/**
	 * 確認処理
	 */
	@Override
	public void confirm() {
		getSingleOrderService().confirmOrder(this);
	}

	/**
	 * 建玉設定
	 * <p>
	 * setClosePositionの実際の処理  コンストラクタは使わない
	 * </p>
	 * @param positions 設定する建玉リスト
	 */
	public void setClosePositionList(List<Position> positions) {
		// positionは先頭のものをベース注文にする
		this.closePosition = positions.isEmpty() ? null : positions.get(0);
		// A null list throws NullPointerException at isEmpty; otherwise the caller's list stays
		// visible through the read-only view.
		this.closePositionList = Collections.unmodifiableList(positions);
	}

	/**
	 * 建玉設定
	 * <p>
	 * setClosePositionsの仕組みを使い
	 * コンストラクタは使わない
	 * </p>
	 * @param position
	 *            設定する建玉
	 */
	public void setClosePosition(Position position) {
		this.closePosition = position;
		// A null position gives a null closePosition but a one-element list that holds null,
		// whereas an empty list passed to setClosePositionList gives an empty list.
		this.closePositionList = Collections.singletonList(position);
	}
}
