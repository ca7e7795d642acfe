/*
 * Returns the mapped value, or the default when the key is absent or mapped to null.
 */
package jp.co.alravel.macaron.ark.utils;

import java.util.Map;

public class MapUtils {

	public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue){
		V v;
		return (((v = map.get(key)) != null) ? v : defaultValue);
	}
}
