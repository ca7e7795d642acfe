/*
 * Supplies two int values: a current count and a maximum count.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

public interface OrderCountProvider {

    int getCurrentCount();

    int getMaxCount();
}
