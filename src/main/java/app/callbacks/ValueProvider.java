/*
 * Declares a provider with an enabled flag, a Double value, a delegate and a resolve step taking a
 * Continuation; defaultResolve supplies a body returning Unit.
 */
package app.callbacks;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ValueProvider {
   Boolean isEnabled();

   Object resolve(Continuation<?> continuation);

   b6.a_2 getDelegate();

   Double getValue();

   public abstract static class ValueProviderDefaults {
      /**
       * Ignores both arguments and always returns Unit.INSTANCE.
       */
      public static Object defaultResolve(ValueProvider provider, Continuation<?> continuation) {
         return Unit.INSTANCE;
      }
   }
}
