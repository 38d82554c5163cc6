// Stand-in for ViseBle BleException: why a BLE operation failed.
package com.vise.baseble.exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
