package descriptors;

import app.function.ValueDescriptor;

/**
 * A {@link PropertyDescriptor} that also exposes its delegate object and its getter.
 *
 * @see #getDelegate()
 */
public interface DelegatedPropertyDescriptor<V> extends PropertyDescriptor<V>, ValueDescriptor<V> {

    /**
     * The getter is both an accessor function and a value descriptor.
     */
    public DelegatedPropertyGetter<V> getGetter();

    /**
     * Combines the accessor's function modifiers with the value view of the property.
     */
    interface DelegatedPropertyGetter<V> extends PropertyDescriptor.PropertyAccessorDescriptor<V>, ValueDescriptor<V> {
    }

    /**
     * The delegate object of this property.
     *
     * @return the delegate object of this property.
     */
    Object getDelegate();
}
