// Stand-in for the AdMob SDK's InitializationStatus: the result handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
