/*
 * Seven statement periods with no codes, identified only by name and ordinal.
 */
package jp.co.alravel.macaron.ark.enums;

public enum StatementType {
    DAY,
    MONTH,
    QUARTER,
    YEAR,
    TERM,
    MIGRATION_DAY,
    MIGRATION_MONTH,
    ;
}
