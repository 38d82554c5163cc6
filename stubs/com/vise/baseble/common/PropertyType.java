// Stand-in for ViseBle PropertyType: what a bound GATT channel is used for.
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_WRITE,
    PROPERTY_NOTIFY
}
