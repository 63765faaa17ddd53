/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdRequest {
    /**
     * The emulator ID here is a plain fixed string; the real SDK's constant has a different value.
     */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> mTestDevices;
    private final List<NetworkExtras> mNetworkExtras;

    private AdRequest(Builder builder) {
        mTestDevices = builder.mTestDevices;
        mNetworkExtras = builder.mNetworkExtras;
    }

    public Set<String> getTestDevices() {
        return mTestDevices;
    }

    public List<NetworkExtras> getNetworkExtras() {
        return mNetworkExtras;
    }

    public static class Builder {
        private final Set<String> mTestDevices = new LinkedHashSet<String>();
        private final List<NetworkExtras> mNetworkExtras = new ArrayList<NetworkExtras>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            mNetworkExtras.add(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
