// Stand-in for Huawei Mobile Services' availability codes (com.huawei.hms.api.ConnectionResult):
// HMS is not served here.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
