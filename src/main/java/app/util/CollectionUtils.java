/*
 * Removes, through the iterator, every element the predicate rejects and reports whether anything
 * was removed; null arguments change nothing and return false.
 */
package app.util;

import java.util.Iterator;

public class CollectionUtils {

  public static <T> boolean filterInPlace(Iterable<T> it, Predicate<? super T> predicate) {
    boolean modified = false;
    if (it == null || predicate == null) {
      return modified;
    }
    Iterator<T> iterator = it.iterator();
    while (iterator.hasNext()) {
      T item = iterator.next();
      if (predicate.apply(item) == false) {
        // An iterator that does not support removal throws UnsupportedOperationException here.
        iterator.remove();
        modified = true;
      }
    }
    return modified;
  }
}
