package inject;

/** Supplies a value on each get(). */
public interface Provider<T> {
  T get();
}
