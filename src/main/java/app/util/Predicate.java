/*
 * Test that filterInPlace applies to each element to decide whether it stays.
 */
package app.util;

public interface Predicate<T> {

  boolean apply(T t);
}
