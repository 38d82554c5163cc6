// Stand-in for Huawei HMS Core (com.huawei.hms.common): the exception HMS calls throw.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
