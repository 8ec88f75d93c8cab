// Stand-in for Huawei Mobile Services' availability check (com.huawei.hms.api.HuaweiApiAvailability):
// no device here has HMS, so it always reports the service missing.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
