/*
 * Lists three screen container kinds, with no data of their own.
 */
package jp.co.alravel.macaron.ark.controllers.container;

public enum ScreenContainerType {

    SIMPLE,

    TAB_HOST,

    PLANE
}
