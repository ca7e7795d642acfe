package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies a model's state from another instance of the same class (used by the models' fetch/reload
 * to refresh themselves from the stored row).
 */
public final class ModelUtils {

  private ModelUtils() {
  }

  /**
   * Copies every instance field (also the inherited ones) from source into target. Static and
   * final fields are left alone; a null source leaves the target unchanged.
   */
  public static <T> void copyProperties(T target, T source) {
    if (target == null || source == null) {
      return;
    }
    for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        int mod = field.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !c.isInstance(target)) {
          continue;
        }
        try {
          field.setAccessible(true);
          field.set(target, field.get(source));
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /** Name StProductListSetting calls; same as copyProperties. */
  public static <T> void copy(T target, T source) {
    copyProperties(target, source);
  }
}
