/*
 * Models a streaming FX order on top of StreamingOrder, adding a FIFO flag, a close-order flag and
 * the positions being closed. Both save paths pass the model to fetchStreamingOrders on a DAO
 * taken from the ServiceContainer singleton. The two close-position setters keep closePosition
 * equal to the first entry of closePositionList, whichever one is set.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OtcFxStreamingOrderDao;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * OTC為替ストリーミング注文
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class OTCFXStreamingOrder extends StreamingOrder {

    /**
     * このクラスのシリアルバージョンID
     */
    private static final long serialVersionUID = -3549662045527050719L;

    // FIFO決済可能フラグ
    private Boolean isFifoClosable;

    // 決済注文フラグ
    private Boolean isCloseOrder;

    // 決済対象のポジション
    private Position closePosition;

    // 決済対象のポジションのリスト
    private List<Position> closePositionList;

    /**
     * サービスを利用して注文が実行されます。
     */
    @Override
    public void save() {
        // The returned Order list is discarded; saveAndGetResult returns it.
        getStreamingOrderService().fetchStreamingOrders(this);
    }

    /**
     * サービスを利用して注文が実行されます。
     *
     * @return 注文モデルのリスト
     */
    @Override
    public List<Order> saveAndGetResult() {
        return getStreamingOrderService().fetchStreamingOrders(this);
    }


    /**
     * サービスを取得します。
     *
     * @return 為替ストリーミング注文サービス
     */
    private static OtcFxStreamingOrderDao getStreamingOrderService() {
        return ServiceContainer.getInstance().getProfileState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExOrder() {
        // Fixed to false for every instance of this type.
        return false;
    }

    /**
     * 決済対象のポジションを設定します。
     *
     * @param closePosition 決済対象のポジション
     */
    public void setClosePosition(Position closePosition) {
        // Setting a single position also replaces the list, so code reading closePositionList sees
        // the same position.
        this.closePosition = closePosition;
        // A null position gives a one-element list holding null, not an empty list.
        this.closePositionList = Collections.singletonList(closePosition);
    }

    /**
     * 決済対象のポジションのリストを設定します。
     *
     * @param closePositionList 決済対象のポジションのリスト
     */
    public void setClosePositionList(List<Position> closePositionList) {
        // An empty list leaves closePosition null. A null list throws NullPointerException at
        // isEmpty before either field changes.
        this.closePosition = closePositionList.isEmpty() ? null : closePositionList.get(0);
        // The read-only wrapper is a view, so later changes the caller makes to the passed list
        // still show through here.
        this.closePositionList = Collections.unmodifiableList(closePositionList);
    }

}
