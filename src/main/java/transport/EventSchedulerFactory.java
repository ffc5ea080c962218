/*
 * Dagger factory for EventScheduler. It holds one provider per constructor dependency, and on each
 * get it asks all five for a value and passes them in constructor order to newEventScheduler.
 */
package transport;

import app.di.BackendRegistry;

import dagger.internal.Factory;

import javax.inject.Provider;

import scheduling.EventStore;

import persistence.EventWriter;

import synchronization.TaskQueue;

import java.util.concurrent.Executor;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> registryProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<EventWriter> eventWriterProvider;

  private final Provider<TaskQueue> taskQueueProvider;

  public EventSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<EventStore> storeProvider,
      Provider<EventWriter> eventWriterProvider,
      Provider<TaskQueue> taskQueueProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.storeProvider = storeProvider;
    this.eventWriterProvider = eventWriterProvider;
    this.taskQueueProvider = taskQueueProvider;
  }

  @Override
  public EventScheduler get() {
    return newEventScheduler(
        executorProvider.get(),
        registryProvider.get(),
        storeProvider.get(),
        eventWriterProvider.get(),
        taskQueueProvider.get());
  }

  /**
   * Only wraps the five providers without calling any of them, so values are requested only when
   * get runs.
   */
  public static EventSchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<EventStore> storeProvider,
      Provider<EventWriter> eventWriterProvider,
      Provider<TaskQueue> taskQueueProvider) {
    return new EventSchedulerFactory(
        executorProvider, registryProvider, storeProvider, eventWriterProvider, taskQueueProvider);
  }

  /**
   * Static, so the dependencies can also be supplied directly without providers; the parameter
   * order matches the EventScheduler constructor.
   */
  public static EventScheduler newEventScheduler(
      Executor executor,
      BackendRegistry registry,
      EventStore storeScheduler,
      EventWriter eventWriter,
      TaskQueue taskQueue) {
    return new EventScheduler(executor, registry, storeScheduler, eventWriter, taskQueue);
  }
}
