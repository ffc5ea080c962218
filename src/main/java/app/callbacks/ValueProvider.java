package app.callbacks;

import h5.i0_2;

public interface ValueProvider {
   Boolean isEnabled();

   Object resolve(l5.d_2 continuation);

   b6.a_2 getDelegate();

   Double getValue();

   public abstract static class ValueProviderDefaults {
      /**
       * Ignores both arguments and always returns i0_2.a.
       */
      public static Object defaultResolve(ValueProvider provider, l5.d_2 continuation) {
         return i0_2.a;
      }
   }
}
