/*
 * Checks that EventGuardFactory and StoreFactory hand back their module's object and reject null
 * with one fixed message.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scheduling.EventGuard;
import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class TransportFactoriesTest {
  /**
   * Message of the NullPointerException both factories throw; each test compares it exactly.
   */
  private static final String REFUSAL = "Cannot return null from a non-@Nullable @Provides method";

  @Test
  public void eventGuardFactoryReturnsTheModuleGuardAndRefusesNull() {
    SettingsStore settings = new SettingsStore() { };
    assertNotNull(EventGuardFactory.create(() -> settings).get());

    try {
      // A settings provider yielding null makes get() throw rather than return null.
      EventGuardFactory.create(() -> null).get();
      fail();
    } catch (NullPointerException e) {
      assertEquals(REFUSAL, e.getMessage());
    }
  }

  @Test
  public void storeFactoryReturnsTheModuleStoreAndRefusesNull() {
    EventGuard guard = EventGuardFactory.provideEventGuard(new SettingsStore() { });
    // The fourth provider may yield null and the store is still built.
    assertNotNull(StoreFactory.create(RuntimeEnvironment::getApplication, () -> (ctx, p) -> { },
        () -> guard, () -> null).get());

    try {
      // Called directly with a null first argument, provideStore throws with the same message.
      StoreFactory.provideStore(null, (ctx, p) -> { }, guard, null);
      fail();
    } catch (NullPointerException e) {
      assertEquals(REFUSAL, e.getMessage());
    }
  }
}
