/*
 * Single-accessor interface; implementations supply the backend name as a String.
 */
package runtime;

/** Where an event goes: the name of the backend that sends it. */
public interface TransportContext {
  String getBackendName();
}
