/*
 * Empty marker interface that declares no methods.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

public interface OrderTag {}
