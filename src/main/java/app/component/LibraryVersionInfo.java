/*
 * Produces one version string that lists registered ComponentDescriptor entries as name/version
 * pairs separated by spaces. The component-set part is formatted once, in the constructor, from
 * the set the component factory injects. Versions registered in ComponentContainer are formatted
 * again on every getVersion call and appended after a space.
 */
package app.component;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.ComponentResolver;
import components.Dependency;

public class LibraryVersionInfo implements LibraryVersionProvider {

  private final String versionInfo;
  private final ComponentContainer container;

  LibraryVersionInfo(Set<ComponentDescriptor> registered, ComponentContainer container) {
    this.versionInfo = formatDependencies(registered);
    this.container = container;
  }

  public static Component<LibraryVersionProvider> getComponent() {
    return Component.builder(LibraryVersionProvider.class)
        .add(Dependency.setOf(ComponentDescriptor.class))
        .factory(c -> create(c)).build();
  }

  private static LibraryVersionProvider create(ComponentResolver c) {
    Set<ComponentDescriptor> descriptors = c.setOf(ComponentDescriptor.class);
    return new LibraryVersionInfo(descriptors, ComponentContainer.getInstance());
  }

  /**
   * Example: descriptors a/1 and b/2 give "a/1 b/2". The space is added only when another element
   * follows, so an empty set gives an empty string.
   */
  private static String formatDependencies(Set<ComponentDescriptor> components) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<ComponentDescriptor> itr = components.iterator();
        itr.hasNext();) {
      ComponentDescriptor descriptor = itr.next();
      sb.append(descriptor.getName());
      sb.append('/');
      String version = descriptor.getVersion();
      sb.append(version);

      if (itr.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String getVersion() {
    // The empty check keeps a trailing space off the result when the container holds nothing.
    if (container.getRegisteredVersions().isEmpty()) {
      return versionInfo;
    }
    return versionInfo + " " + formatDependencies(container.getRegisteredVersions());
  }

}
