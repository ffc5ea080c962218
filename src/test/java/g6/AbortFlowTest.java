package g6;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AbortFlowTest {
  @Test
  public void ownAbortIsSwallowedForeignOneRethrown() {
    f6.e_2 other = (value, continuation) -> null;
    g_2.a(new a_2(i_2.a), i_2.a);

    a_2 foreign = new a_2(other);
    try {
      g_2.a(foreign, i_2.a);
      fail();
    } catch (a_2 e) {
      assertSame(foreign, e);
    }
  }
}
