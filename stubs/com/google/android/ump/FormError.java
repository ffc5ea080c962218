// Stand-in for the consent (user messaging) SDK's FormError. Nothing here talks to a server, so no step fails and none
// is ever made.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
