package app.callbacks;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Takes a parameter map, two Function2 actions and a continuation.
 */
public interface SuspendAction {
   Object invoke(Map params, Function2<?, ?, ?> action, Function2<?, ?, ?> fallbackAction, Continuation<?> continuation);
}
