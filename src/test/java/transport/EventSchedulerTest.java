/*
 * Builds EventScheduler from lambda providers: the executor only queues work, and writer, store
 * and critical section record into one log, so each test checks order and outcome once the single
 * queued task runs.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.di.BackendRegistry;
import persistence.EventWriter;
import runtime.EventPayload;
import runtime.TransportContext;
import scheduling.EventStore;
import synchronization.TaskQueue;

public class EventSchedulerTest {
  private final List<Object> log = new ArrayList<>();
  /**
   * Tasks handed to the executor; nothing runs until runQueued.
   */
  private final List<Runnable> queued = new ArrayList<>();
  private final TransportContext context = () -> "cct";
  private final EventPayload payload = new EventPayload() { };
  private final EventPayload decorated = new EventPayload() { };

  /**
   * Logs true only when the writer gets the backend's decorated payload rather than the original.
   */
  private final EventWriter writer = (ctx, p) -> log.add("persist " + (p == decorated));
  private final EventStore store = (ctx, attempt) -> log.add("schedule " + attempt);
  private final TaskQueue queue = new TaskQueue() {
    @Override
    public <T> T runCriticalSection(CriticalSection<T> section) {
      log.add("enter");
      T result = section.execute();
      log.add("leave");
      return result;
    }
  };

  private EventScheduler scheduler(BackendRegistry registry, EventWriter eventWriter) {
    return EventSchedulerFactory.create(() -> queued::add, () -> registry, () -> store,
        () -> eventWriter, () -> queue).get();
  }

  /**
   * Fails unless schedule queued exactly one task, then runs it.
   */
  private void runQueued() {
    assertEquals(1, queued.size());
    queued.remove(0).run();
  }

  @Test
  public void unregisteredBackendIsReportedAndNothingStored() {
    scheduler(name -> null, writer).schedule(context, payload, e -> log.add(e));
    runQueued();

    // Only the exception reaches the log: no critical section was entered, nothing persisted or
    // scheduled.
    assertEquals(1, log.size());
    assertTrue(log.get(0) instanceof IllegalArgumentException);
    assertEquals("Transport backend 'cct' is not registered",
        ((Exception) log.get(0)).getMessage());
  }

  @Test
  public void registeredBackendPersistsAndSchedulesInOneCriticalSection() {
    BackendRegistry registry = name -> "cct".equals(name) ? p -> decorated : null;
    scheduler(registry, writer).schedule(context, payload, e -> log.add("callback " + e));
    assertTrue("schedule returns before the work runs", log.isEmpty());
    runQueued();

    // Persist and schedule both sit between enter and leave, and the callback gets null only after
    // leave.
    assertEquals(List.of("enter", "persist true", "schedule 1", "leave", "callback null"), log);
  }

  @Test
  public void failureOnTheWayReachesTheCallback() {
    RuntimeException failure = new RuntimeException("disk full");
    EventWriter failing = (ctx, p) -> {
      throw failure;
    };
    scheduler(name -> p -> p, failing).schedule(context, payload, e -> log.add(e));
    runQueued();

    // The writer's throw escapes the critical section, so no leave is logged and the callback
    // receives the same exception.
    assertEquals(List.of("enter", failure), log);
  }
}
