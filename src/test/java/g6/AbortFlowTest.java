/*
 * Checks that FlowExceptions.checkOwnership swallows an AbortFlowException owned by the given
 * collector and rethrows, unchanged, one owned by another collector.
 */
package g6;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;
import org.junit.Test;

public class AbortFlowTest {
  @Test
  public void ownAbortIsSwallowedForeignOneRethrown() {
    FlowCollector<Object> other = (value, continuation) -> null;
    FlowExceptions.checkOwnership(new AbortFlowException(NopCollector.INSTANCE), NopCollector.INSTANCE);

    // A lambda collector different from NopCollector.INSTANCE owns this exception, so the check
    // must rethrow the same object, as assertSame confirms.
    AbortFlowException foreign = new AbortFlowException(other);
    try {
      FlowExceptions.checkOwnership(foreign, NopCollector.INSTANCE);
      fail();
    } catch (AbortFlowException e) {
      assertSame(foreign, e);
    }
  }
}
