/*
 * Builds outgoing Bluetooth frames in a format with a two-byte length between cmd and data: addr,
 * flag, cmd, data length, data and checksum. All fields come from the constructor or setters.
 * toByte serialises them with a checksum that getCrc recomputes on each call. There is no parsing
 * path, so the class only writes frames.
 */
package com.calratro.iot.user.activity.devicefeedback.vo.bak;

import com.calratro.iot.user.util.nfc.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 蓝牙数据传输数据包Vo（备份）
 * 格式如下：
 * +---------+-------------+----------+----------------------+---------------------+------------+
 * | addr(1) | flag(1)     | cmd(1)   | data_len(2 default:0)| data(n bytes)       | crc(1)     |
 * +---------+-------------+----------+----------------------+---------------------+------------+
 */
public class BleDataPkgVo_bak implements DataPackage_bak {

    private byte addr;
    private byte flag;
    private byte cmd;
    private short dataLen;
    private byte[] data;
    private byte crc;

    public BleDataPkgVo_bak(byte addr, byte flag, byte cmd, byte[] data) {
        this.addr = addr;
        this.flag = flag;
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public byte getAddr() {
        return this.addr;
    }

    @Override
    public byte getFlag() {
        return this.flag;
    }

    @Override
    public byte getCmd() {
        return this.cmd;
    }

    @Override
    public short getDataLen() {
        // The length is the size of data, or 0 when data is null. The cast to short means arrays
        // longer than 32767 bytes wrap.
        return this.data != null ? (short) this.data.length : 0;
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public byte getCrc() {
        // 计算校验和
        long total = (this.addr & 0xFF)
                + (this.flag & 0xFF)
                + (this.cmd & 0xFF)
                + getDataLen();
        // Data bytes are summed only when the data array is not empty.
        if (getDataLen() > 0) {
            for (byte b : this.data) {
                total += b & 0xFF;
            }
        }
        // 取校验和最后一位
        byte[] totalByte = new byte[8];
        // The data length is added as one number, not as its two encoded bytes. For example, addr
        // 1, flag 0x80, cmd 0x71 and data 0A 0B give 1 + 128 + 113 + 2 + 10 + 11 = 265, and only
        // the byte ByteUtil.setLong places last is kept.
        ByteUtil.setLong(totalByte, total, 0);
        this.crc = totalByte[totalByte.length - 1];
        return this.crc;
    }

    @Override
    public void setAddr(byte addr) {
        this.addr = addr;
    }

    @Override
    public void setFlag(byte flag) {
        this.flag = flag;
    }

    @Override
    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    @Override
    public void setDataLen(short dataLen) {
        this.dataLen = dataLen;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void setCrc(byte crc) {
        this.crc = crc;
    }

    @Override
    public int getLength() {
        // DATA_PACKAGE_HEAD_SIZE is 5 here because the header includes the two length bytes. The
        // two-byte data example above therefore makes an 8-byte frame.
        return DATA_PACKAGE_HEAD_SIZE
                + getDataLen() + 1;
    }

    @Override
    public byte[] toByte() {
        ByteBuffer buffer = ByteBuffer.allocate(getLength());
        buffer.put(this.addr);
        buffer.put(this.flag);
        buffer.put(this.cmd);
        byte[] dataLenByte = new byte[2];
        short dataLen = getDataLen();
        // The length field is always written, as two zero bytes when data is null or empty, while
        // data itself is written only when non-empty.
        ByteUtil.shortToByte_LH(dataLen, dataLenByte, 0);
        buffer.put(dataLenByte);
        if (dataLen > 0) {
            buffer.put(this.data);
        }
        // Written last so it covers the fields as they stand when the frame is serialised.
        buffer.put(getCrc());
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
