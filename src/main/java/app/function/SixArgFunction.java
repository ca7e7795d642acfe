/*
 * Generic marker over six argument types and result R, declaring nothing beyond
 * AnnotatedDescriptor.
 */
package app.function;

import unit.AnnotatedDescriptor;

public interface SixArgFunction<P1, P2, P3, P4, P5, P6, R> extends AnnotatedDescriptor<R> {
}
