package internal;

public final class Preconditions {
  private Preconditions() {
  }

  /** Returns the reference, or throws NullPointerException with the message when it is null. */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
