/*
 * Builds an AppInfo with every field set through its builder and checks that each getter returns
 * exactly the value given, including the long version code.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppInfoTest {
  @Test
  public void builderGivesWhatWasSet() {
    AppInfo info = AppInfo.newBuilder().setAppId("app-1").setVersionName("1.2")
        .setBuildType("release").setVersionCode(12L).setPackageName("com.example.puzzle").build();

    assertEquals("app-1", info.getAppId());
    assertEquals("1.2", info.getVersionName());
    assertEquals("release", info.getBuildType());
    assertEquals(12L, info.getVersionCode());
    assertEquals("com.example.puzzle", info.getPackageName());
  }
}
