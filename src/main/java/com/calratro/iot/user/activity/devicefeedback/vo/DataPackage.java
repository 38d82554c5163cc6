package com.calratro.iot.user.activity.devicefeedback.vo;

/**
 * 蓝牙数据传输数据包Vo
 * 格式如下：
 * +---------+-------------+----------+---------------------+------------+
 * | addr(1) | flag(1)     | cmd(1)   | extend(n bytes)     | crc(1)     |
 * +---------+-------------+----------+---------------------+------------+
 */
public interface DataPackage {

    /**
     * 地址域-返回结果为成功
     */
    byte ADDR_SUCCESS = 1;

    /**
     * 标志-请求
     */
    byte FLAG_REQ = (byte) 0x80;

    /**
     * 标志-返回
     */
    byte FLAG_RES = 0x40;

    /**
     * 获取 RFID
     */
    byte CMD_GET_RFID = (byte) 0x71;

    /**
     * 获取 速度
     */
    byte CMD_GET_SPEED = 0x21;

    /**
     * 获取 位移/摆动
     */
    byte CMD_GET_DISPLACEMENT = 0x31;

    /**
     * 获取 加速度
     */
    byte CMD_GET_ACCELERATION = 0x11;

    /**
     * 获取 温度
     */
    byte CMD_GET_TEMPERATURE = (byte) 0x61;

    /**
     * 获取 加速度（高频）
     */
    byte CMD_GET_HIGH_FREQUENCY_ACCELERATION = (byte) 0x41;

    /**
     * 数据包头长度
     */
    int DATA_PACKAGE_HEAD_SIZE = 3;

    /**
     * 获取地址域
     *
     * @return 地址域
     */
    byte getAddr();

    /**
     * 获取标志
     *
     * @return 标志
     */
    byte getFlag();

    /**
     * 获取命令
     *
     * @return 命令
     */
    byte getCmd();

    /**
     * 获取数据
     *
     * @return 数据
     */
    byte[] getExtend();

    /**
     * 获取校验和
     *
     * @return 校验和
     */
    byte getCrc();

    /**
     * 设置地址域
     *
     * @param addr 地址域
     */
    void setAddr(byte addr);

    /**
     * 设置标志
     *
     * @param flag 标志
     */
    void setFlag(byte flag);

    /**
     * 设置命令
     *
     * @param cmd 命令
     */
    void setCmd(byte cmd);

    /**
     * 设置数据
     *
     * @param data 数据
     */
    void setExtend(byte[] data);

    /**
     * 设置校验和
     *
     * @param crc 校验和
     */
    void setCrc(byte crc);

    /**
     * 获取数据包总长度
     *
     * @return 数据包总长度
     */
    int getLength();

    /**
     * 转换成byte数组
     *
     * @return 组装后的数据包
     */
    byte[] toByte();
}
