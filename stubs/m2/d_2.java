// Stand-in for the consent SDK's ConsentRequestParameters, under the name the project imports: d_2.a_2 is its Builder,
// b(a_2) sets the debug settings, a() builds.
package m2;

public final class d_2 {
    private final m2.a_2 debugSettings;

    private d_2(m2.a_2 debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static final class a_2 {
        private m2.a_2 debugSettings;

        public a_2 b(m2.a_2 debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public d_2 a() {
            return new d_2(debugSettings);
        }
    }
}
