// Stand-in for Huawei Mobile Services' push token source (com.huawei.hms.aaid.HmsInstanceId): no
// device here has HMS Core, so a token request fails as it does on a phone without it.
package com.huawei.hms.aaid;

import android.content.Context;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not installed");
    }
}
