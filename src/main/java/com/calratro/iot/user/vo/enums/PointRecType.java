/*
 * Maps numeric point-record codes to constants. Each constant holds one code, but getPointRecType
 * also maps whole ranges of codes onto some constants, so several input codes can give the same
 * constant. Any code that matches no check falls back to UNKNOWN. getTypeString returns the
 * constant's own code as text, so a code matched through a range comes back as the base code, not
 * the input.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 点数据记录类型枚举
 */
public enum PointRecType {

	UNKNOWN(0),
	TEMPERATURE(101),
	CURRENT(102),
	NONGDU(112),
	VOLTAGE(103),
	WATER_LEVEL(11001),
	WATER_PRESSURE(11101),
	AIR_PRESSURE(11102),
	AIR_JUFANG(11210),
	WATER_YA(11002),
	WATER_LEVEL2(110),
	WATER_LEVEL3(111),
	LOAD(104),
	LEAKAGE(10901),//剩余电流
	RATE(10700),//送风频率
	CONTROLLED_SWITCH(201),
	UNCONTROLLABLE_SWITCH(202),
	GENERAL_REMOTE_SIGNALING(203),
	FANPUMP(15001);

	/** 类型 */
	private int type;

	private PointRecType(int type) {
		this.type = type;
	}

	/**
	 * 获取类型字符串
	 * @return 类型的字符串形式
	 */
	public String getTypeString() {
		// For a constant found through a range, this returns its own code. For example, an input
		// of 10103 gives TEMPERATURE, and then "101".
		return String.valueOf(this.type);
	}


    /**
     * The checks run in a fixed order and the first match wins. For example, 10103 falls in
     * 10100..10105, so it returns TEMPERATURE; 102 matches CURRENT's own code.
     */
    public static PointRecType getPointRecType(int type) {
        if (type == TEMPERATURE.type
                || (type >= 10100 && type <= 10105)) {
            return TEMPERATURE;
        }

        if (type == CURRENT.type
                || (type >= 10201 && type <= 10204)) {
            return CURRENT;
        }
        
        // Only codes 11201..11207 map to NONGDU. AIR_JUFANG's 11210 lies just outside this range
        // and is matched by its own check further down.
        if (type >= 11201 && type <= 11207) { 
            return NONGDU;
        }

        if (type == VOLTAGE.type
                || (type >= 10301 && type <= 10307)) {
            return VOLTAGE;
        }

        if (type == WATER_LEVEL.type) { 
            return WATER_LEVEL;
        }
        
        if (type == WATER_LEVEL2.type) { 
            return WATER_LEVEL2;
        }
        
        if (type == WATER_LEVEL3.type) { 
            return WATER_LEVEL3;
        }
        
        if (type == WATER_YA.type) { 
            return WATER_YA;
        }
        
        if (type == WATER_PRESSURE.type) { 
            return WATER_PRESSURE;
        }
        
        if (type == AIR_PRESSURE.type) { 
            return AIR_PRESSURE;
        }

        // LOAD takes 104 plus three blocks of four codes: 10401..10404, 10501..10504 and
        // 10601..10604. For example, 10502 returns LOAD.
        if (type == LOAD.type
                || (type >= 10401 && type <= 10404)
                || (type >= 10501 && type <= 10504)
                || (type >= 10601 && type <= 10604)) {
            return LOAD;
        }
        
        
        // The upper bound is exclusive, so 15001..15004 give FANPUMP and 15005 falls through to
        // UNKNOWN.
        if (type >= 15001 && type < 15005) {
            return FANPUMP;
        }

        if (type == LEAKAGE.type) {
            return LEAKAGE;
        }

        if(type == RATE.type){
            return RATE;
        }



        if (type == CONTROLLED_SWITCH.type) {
            return CONTROLLED_SWITCH;
        }

        if (type == UNCONTROLLABLE_SWITCH.type) {
            return UNCONTROLLABLE_SWITCH;
        }

        if (type == GENERAL_REMOTE_SIGNALING.type) {
            return GENERAL_REMOTE_SIGNALING;
        }
        
        if (type == AIR_JUFANG.type) {
            return AIR_JUFANG;
        }

        // Reached by 0, negative codes and gaps such as 10106, which lies just past the
        // temperature range.
        return UNKNOWN;
    }

}
