package descriptors;

/**
 * Describes a property and its 'const' and 'lateinit' modifiers.
 *
 * @see FunctionDescriptor
 * @see DelegatedPropertyDescriptor
 */
public interface PropertyDescriptor<V> extends DeclarationDescriptor<V> {

    /**
     * An accessor of a property, described as a function.
     */
    interface PropertyAccessorDescriptor<V> extends FunctionDescriptor<V> {
    }

    /**
     * Whether this property is defined as 'const'.
     *
     * @return {@code true} if this property is defined as 'const'.
     */
    public boolean isConst();

    /**
     * Whether this property is defined as 'lateinit'.
     *
     * @return {@code true} if this property is defined as 'lateinit'.
     */
    public boolean isLateinit();
}
