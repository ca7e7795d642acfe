/*
 * Key type for QualeLinSubscriber. Lombok @Data generates field-based equals and hashCode, so
 * params with the same symbol and flag share one store entry and are fetched once.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.models.Symbol;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * QualeLinSubscriber用の変数Entity
 *
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class QualeLinSubscriberParam implements Serializable {

  Symbol symbol;
  boolean isOnlyFifoClosable;

  public QualeLinSubscriberParam() {
    this.isOnlyFifoClosable = false;
    this.symbol = null;
  }

  public QualeLinSubscriberParam(boolean isOnlyFifoClosable, Symbol symbol) {
    this.symbol = symbol;
    this.isOnlyFifoClosable = isOnlyFifoClosable;
  }
}
