/*
 * Builds set-contributing components that each yield a ComponentDescriptor of a name and a
 * version. The version is either fixed when the component is registered, or read from the resolved
 * Context each time the component's factory runs.
 */
package app.component;

import android.content.Context;

import components.Component;
import components.ComponentResolver;
import components.Dependency;

public class LibraryComponentRegistrar {

  public static Component<?> createComponent(String name, String version) {
    return Component.intoSet(ComponentDescriptor.create(name, version), ComponentDescriptor.class);
  }

  /**
   * Context is declared as a required dependency, so the resolver can supply it to instantiate
   * when the factory is invoked.
   */
  public static Component<?> createContextComponent(String name, VersionExtractor<Context> extractor) {
    return Component.intoSetBuilder(ComponentDescriptor.class)
        .add(Dependency.required(Context.class))
        .factory(c -> instantiate(name, extractor, c))
        .build();
  }

  private static ComponentDescriptor instantiate(
      String name, VersionExtractor versionSource, ComponentResolver c) {
    Context context = c.get(Context.class);
    return ComponentDescriptor.create(name, versionSource.extract(context));
  }

  public interface VersionExtractor<T> {
    String extract(T t);
  }

}
