/*
 * Generic over the result: the section's T is the same T that runCriticalSection returns.
 */
package synchronization;

/** Runs work so that no other critical section runs at the same time. */
public interface TaskQueue {
  <T> T runCriticalSection(CriticalSection<T> criticalSection);

  interface CriticalSection<T> {
    T execute();
  }
}
