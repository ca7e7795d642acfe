package descriptors;

import unit.AnnotatedDescriptor;

/**
 * A common supertype for descriptors that represent functions, i.e. all entities that may be invoked given certain arguments.
 */
public interface FunctionDescriptor<R> extends DeclarationDescriptor<R>, AnnotatedDescriptor<R> {

    /**
     * Whether this functions is marked with the 'infix' modifier.
     *
     * @return {@code true} if this functions is marked with the 'infix' modifier.
     */
    boolean isInfix();

    /**
     * Whether this function is marked with the 'external' modifier.
     *
     * @return {@code true} if this function is marked with the 'external' modifier.
     */
    boolean isExternal();

    /**
     * Whether this function is marked with the 'operator' modifier.
     *
     * @return {@code true} if this function is marked with the 'operator' modifier.
     */
    boolean isOperator();

    /**
     * Whether this function is marked with the 'inline' modifier.
     *
     * @return {@code true} if this function is marked with the 'inline' modifier.
     */
    boolean isInline();

    /**
     * Whether this function is marked with the 'suspend' modifier.
     *
     * @return {@code true} if this function is marked with the 'suspend' modifier.
     */
    @Override
    boolean isSuspend();
}
