// Stand-in for the ad service's initialisation status: the ad service is not rebuilt.
package com.google.android.gms.ads.initialization;

/**
 * This is empty, unlike the real interface, which has getAdapterStatusMap().
 */
public interface InitializationStatus {
}
