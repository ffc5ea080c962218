// Stand-in for the consent (user messaging) SDK's FormError, under the name the project imports. Nothing here talks to a
// server, so no step fails and none is ever made.
package m2;

public final class e_2 {
    private e_2() {
    }
}
