// Stand-in for the Unity Ads SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
