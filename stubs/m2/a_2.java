// Stand-in for the consent SDK's ConsentDebugSettings, under the name the project imports: a_2.a_3 is its Builder,
// a(String) adds a test device's hashed id, b() builds. With no server there is no geography to force, so nothing
// reads them.
package m2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private final List<String> testDeviceHashedIds;

    private a_2(List<String> testDeviceHashedIds) {
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    public static final class a_3 {
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public a_3(Context context) {
        }

        public a_3 a(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public a_2 b() {
            return new a_2(testDeviceHashedIds);
        }
    }
}
