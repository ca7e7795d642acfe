/*
 * Three-way comparison result with no codes, ordered DOWN, SAME, UP by ordinal.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * レートの取引日とのステータス
 */
public enum RateStatus {
    DOWN,
    SAME,
    UP,
    ;
}
