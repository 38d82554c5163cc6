/*
 * Lists the route ways, each with an int code and a display name. The int travels in a fragment
 * argument, and getType turns it back into the way.
 */
package com.calratro.iot.user.activity.message.position.baidu.vo;

/**
 * 导航方式：InstallPositionActivity 的路线页签（步行、骑行、驾车）按它的数值传给 FragmentAMapRoute
 * （extra_navtype）。
 */
public enum TypeNavigation {
    WALK(0, "步行"),
    BIKE(1, "骑行"),
    DRIVE(2, "驾车");

    private final int typeInt;
    private final String name;

    TypeNavigation(int typeInt, String name) {
        this.typeInt = typeInt;
        this.name = name;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public String getName() {
        return name;
    }

    /**
     * The way for a value from extra_navtype; an unknown value walks.
     */
    public static TypeNavigation getType(int typeInt) {
        // A linear search over the constants. For example, 2 gives DRIVE, while an unknown 7 falls
        // through to WALK.
        for (TypeNavigation type : values()) {
            if (type.typeInt == typeInt) {
                return type;
            }
        }
        return WALK;
    }
}
