/*
 * Schedules events off the caller's thread: schedule hands doSchedule to the executor and returns
 * at once. On the executor, the backend named by the context is looked up, allowed to decorate the
 * payload, and the decorated payload is persisted and scheduled inside the task queue's critical
 * section. Outcomes go to the callback, null on success and the exception otherwise, rather than
 * being thrown.
 */
package transport;

import runtime.EventPayload;
import runtime.TransportContext;
import runtime.TransportRuntime;
import app.di.BackendRegistry;
import app.di.TransportBackend;

import scheduling.EventStore;

import persistence.EventWriter;

import synchronization.TaskQueue;

import callback.TransportCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Responsible for scheduling the sending of events. */
public class EventScheduler implements TransportSender {
  private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
  private final Executor executor;
  private final BackendRegistry backends;
  private final EventStore scheduler;
  private final EventWriter eventWriter;
  private final TaskQueue taskQueue;

  public EventScheduler(
          Executor executor,
          BackendRegistry backends,
          EventStore scheduler,
          EventWriter eventWriter,
          TaskQueue taskQueue) {
    this.executor = executor;
    this.backends = backends;
    this.scheduler = scheduler;
    this.eventWriter = eventWriter;
    this.taskQueue = taskQueue;
  }

  /**
   * Writes the event before asking the store to schedule the context, so the write has finished
   * first; the null return lets this serve as a value-returning body for runCriticalSection.
   */
  private Object persistAndSchedule(TransportContext context, EventPayload source) {
    this.eventWriter.persist(context, source);
    this.scheduler.schedule(context, 1);
    return null;
  }

  private void doSchedule(
          TransportContext transportContext, TransportCallback callback, EventPayload source) {
    try {
      TransportBackend transportBackend = backends.get(transportContext.getBackendName());
      // An unregistered backend is reported to the callback as an IllegalArgumentException, and
      // nothing is persisted.
      if (transportBackend == null) {
        String errorMsg =
                String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
        logger.warning(errorMsg);
        callback.onSchedule(new IllegalArgumentException(errorMsg));
        return;
      }
      EventPayload decorated = transportBackend.decorate(source);
      taskQueue.runCriticalSection(() -> persistAndSchedule(transportContext, decorated));
      callback.onSchedule(null);
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      callback.onSchedule(e);
    }
  }

  /** Schedules an event. */
  @Override
  public void schedule(
      TransportContext transportContext, EventPayload source, TransportCallback callback) {
    executor.execute(() -> doSchedule(transportContext, callback, source));
  }
}
