/*
 * Declares an empty final class with no members and only the implicit public constructor.
 */
package jp.co.alravel.macaron.ark.utils;

public final class Constants {

}
