/*
 * Declares an empty marker class with no fields or methods.
 */
package com.calratro.iot.ddy;

public class DataBindingInfo {
}
