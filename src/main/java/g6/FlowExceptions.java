/*
 * Helper that lets a flow collector swallow only its own abort signal.
 */
package g6;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class FlowExceptions {
    // Rethrows the exception unless it belongs to the given collector.
    public static final void checkOwnership(AbortFlowException exception, FlowCollector<?> collector) {
        // Compared by identity, not equals.
        if (exception.owner != collector) {
            // An abort owned by any other collector propagates, while a match returns normally and
            // is swallowed.
            throw exception;
        }
    }
}
