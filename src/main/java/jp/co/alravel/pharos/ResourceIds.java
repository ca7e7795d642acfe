/*
 * Publishes two fixed integer resource identifiers as shared public constants.
 */
package jp.co.alravel.pharos;

public final class ResourceIds {
    public static final int firstResourceId = 0x7f080331;
    public static final int secondResourceId = 0x7f080332;
}
