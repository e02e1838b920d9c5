// Stand-in for Huawei's install referrer client (HMS Ads Kit), which no registry here serves.
package com.huawei.hms.ads.installreferrer.api;

/**
 * Told how a connection to the referrer service went.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
