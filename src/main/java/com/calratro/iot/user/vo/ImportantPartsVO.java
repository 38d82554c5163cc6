/*
 * Holds one important part as an id, a name and a position, with plain accessors that store and
 * return values unchanged; the int id reads 0 and the strings read null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ImportantPartsVO implements Serializable {
    private int id;
    private String name;
    private String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
