/*
 * Checks that UncaughtPreHandlerHandler passes a coroutine's throwable to the platform pre-handler
 * only at API level 27. The handler's cached getter is replaced with this class's static method,
 * and the handler that method returns stores what it receives in a static field the tests then
 * read.
 */
package app.crash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import kotlin.coroutines.EmptyCoroutineContext;

@RunWith(RobolectricTestRunner.class)
public class UncaughtPreHandlerHandlerTest {
  /**
   * Static because the handler reaches it through a static getter; setUp clears it so that a value
   * from an earlier test cannot satisfy the null check.
   */
  private static Throwable received;
  /**
   * Captured when the test object is built, so restoreSdk can undo the level each test forces.
   */
  private final int sdk = Build.VERSION.SDK_INT;

  /** Stands where the platform's Thread has its pre-handler getter; the JVM's Thread has none. */
  public static Thread.UncaughtExceptionHandler getUncaughtExceptionPreHandler() {
    return (thread, e) -> received = e;
  }

  private UncaughtPreHandlerHandler handler;

  @Before
  public void setUp() throws Exception {
    received = null;
    handler = new UncaughtPreHandlerHandler();
    // The Method object is written into the private field, so the handler calls this class's
    // getter instead of looking one up on Thread.
    ReflectionHelpers.setField(handler, "cachedPreHandler",
        getClass().getMethod("getUncaughtExceptionPreHandler"));
  }

  @After
  public void restoreSdk() {
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
  }

  @Test
  public void api27HandsTheThrowableToThePreHandler() throws Exception {
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
    Throwable crash = new IllegalStateException("crash");

    handler.handleException(EmptyCoroutineContext.INSTANCE, crash);

    assertSame(crash, received);
  }

  @Test
  public void otherLevelsDoNothing() throws Exception {
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    handler.handleException(EmptyCoroutineContext.INSTANCE, new IllegalStateException("crash"));
    assertNull(received);
  }
}
