package com.calratro.iot.user.vo.enums;

/**
 * 排序方式
 */
public enum SortType {
    /** 不排序 */
    NONE(0),
    /** 升序 */
    ASC(1),
    /** 降序 */
    DESC(2);

    /** 类型 */
    private int type;

    private SortType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取排序方式
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static SortType getType(int type) {
        for (SortType sortType : values()) {
            if (sortType.type == type) {
                return sortType;
            }
        }
        return null;
    }
}
