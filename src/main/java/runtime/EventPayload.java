package runtime;

/** An event to be sent. */
public interface EventPayload {
}
