// Stand-in for Huawei Mobile Services' failure of an API call (com.huawei.hms.common.ApiException).
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
