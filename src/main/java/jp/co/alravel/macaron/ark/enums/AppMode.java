/*
 * Two app modes, ST and EX, told apart only by name and ordinal.
 */
package jp.co.alravel.macaron.ark.enums;

public enum AppMode {
    ST,
    EX,
}
