/*
 * Registers one HeartBeatTaskFactory instance, an empty anonymous subclass, as the component for
 * that type.
 */
package app.heartbeat;

import components.ComponentDefinition;

public class HeartBeatComponent {
    public static ComponentDefinition<?> createComponent() {
        return ComponentDefinition.ofInstance(new HeartBeatTaskFactory() {}, HeartBeatTaskFactory.class);
    }
}
