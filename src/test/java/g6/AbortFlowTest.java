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
    g_2.a(new AbortFlowException(i_2.a), i_2.a);

    AbortFlowException foreign = new AbortFlowException(other);
    try {
      g_2.a(foreign, i_2.a);
      fail();
    } catch (AbortFlowException e) {
      assertSame(foreign, e);
    }
  }
}
