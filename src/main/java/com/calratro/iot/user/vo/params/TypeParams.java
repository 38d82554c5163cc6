/*
 * Adds nothing to BaseParams; it only gives those shared fields a distinct type.
 */
package com.calratro.iot.user.vo.params;

public class TypeParams extends BaseParams {

}
