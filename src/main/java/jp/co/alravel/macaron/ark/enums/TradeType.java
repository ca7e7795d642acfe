/*
 * Declares the two trade kinds, EX and FX, with no attached codes.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * 取引種別
 *
 */
public enum TradeType {

    EX, FX;

}
