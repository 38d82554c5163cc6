/*
 * Builds and parses Bluetooth frames laid out as addr, flag, cmd, a variable extend field and a
 * one-byte checksum. The cmd-only and cmd-plus-extend constructors make outgoing requests with
 * addr ADDR_SUCCESS and flag FLAG_REQ, which toByte serialises with a freshly computed checksum.
 * The byte[] constructor validates an incoming reply. On failure it leaves addr at a negative code
 * (-1 null or too short, -2 wrong addr or flag, -3 checksum mismatch) with cmd and extend unset,
 * so getAddr tells callers whether the other fields hold parsed values.
 */
package com.calratro.iot.user.activity.devicefeedback.vo;

import android.util.Log;

import com.calratro.iot.user.util.nfc.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 蓝牙数据传输数据包Vo
 * 格式如下：
 * +---------+-------------+----------+---------------------+------------+
 * | addr(1) | flag(1)     | cmd(1)   | extend(n bytes)     | crc(1)     |
 * +---------+-------------+----------+---------------------+------------+
 */
public class BleDataPkgVo implements DataPackage {

    /**
     * Stays ADDR_SUCCESS after a reply parses successfully, since the parser checks it but does
     * not reassign it. Negative values are set only on parse failure.
     */
    private byte addr = ADDR_SUCCESS;
    private byte flag = FLAG_REQ;
    private byte cmd;
    private byte[] extend;
    /**
     * Holds the result of the last getCrc call or parse. getCrc recomputes it, so a value given to
     * setCrc does not reach toByte output.
     */
    private byte crc;

    /**
     * 终端请求数据包
     *
     * @param cmd 命令
     */
    public BleDataPkgVo(byte cmd) {
        this.cmd = cmd;
        // Three zero bytes make the default request seven bytes long: 01 80 cmd 00 00 00 crc.
        this.extend = new byte[]{0x00, 0x00, 0x00};
    }

    /**
     * 终端请求数据包
     *
     * @param cmd    命令
     * @param extend 扩展
     */
    public BleDataPkgVo(byte cmd, byte[] extend) {
        this.cmd = cmd;
        this.extend = extend;
    }

    /**
     * 终端通过蓝牙接收到数据包
     *
     * @param data 回复数据
     */
    public BleDataPkgVo(byte[] data) {
        // The shortest acceptable frame is four bytes: the three header bytes plus the checksum,
        // with an empty extend.
        if (data != null && data.length >= DATA_PACKAGE_HEAD_SIZE + 1) {
            // 处理数据
            byte[] values;
            // A leading 0xFF is treated as a prefix and dropped, and the remaining bytes must
            // still reach the four-byte minimum checked below.
            if ((data[0] & 0xff) == 0xff) {
                // 去掉第一个字节
                values = new byte[data.length - 1];
                System.arraycopy(data, 1, values, 0, values.length);
            } else {
                values = new byte[data.length];
                System.arraycopy(data, 0, values, 0, values.length);
            }
            if (values.length < DATA_PACKAGE_HEAD_SIZE + 1) {
                Log.e("BleDataPkgVo", "data not support");
                this.addr = -1;
                return;
            }

            if (values[0] != ADDR_SUCCESS || values[1] != FLAG_RES) {
                // 数据不符合标准
                Log.e("BleDataPkgVo", "data not support");
                this.addr = -2;
                return;
            }

            // 校验checksum
            long total = 0L;
            // Sums every byte except the last as unsigned values, to compare against the last
            // byte. For 01 40 21 05 followed by a checksum byte, the sum is 1 + 64 + 33 + 5 = 103
            // (0x67).
            for (int i = 0; i < values.length - 1; i++) {
                total += values[i] & 0xff;
            }
            byte[] totalByte = new byte[8];
            ByteUtil.setLong(totalByte, total, 0);
            // Only the byte that ByteUtil.setLong places last in the eight-byte buffer is
            // compared, so the check covers one byte of the running sum.
            byte crc = totalByte[totalByte.length - 1];
            if (crc != values[values.length - 1]) {
                Log.e("BleDataPkgVo", "crc verification failed");
                this.addr = -3;
                return;
            }

            // 校验数据正确，数据赋值
            this.flag = FLAG_RES;
            this.cmd = values[2];
            this.crc = crc;
            // extend is everything between the three header bytes and the checksum. An eight-byte
            // frame yields a four-byte extend copied from index 3.
            this.extend = new byte[values.length - 3 - 1];
            System.arraycopy(values, 3, this.extend, 0, this.extend.length);

            return;
        }
        Log.e("BleDataPkgVo", "data not support");
        this.addr = -1;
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
    public byte[] getExtend() {
        return this.extend;
    }

    private short getExtendLen() {
        return this.extend == null ? 0 : (short) this.extend.length;
    }

    @Override
    public byte getCrc() {
        // 计算校验和
        long total = (this.addr & 0xFF)
                + (this.flag & 0xFF)
                + (this.cmd & 0xFF);
        // Covers addr, flag, cmd and every extend byte as unsigned values, the same span the
        // parser sums. For example, the default request for cmd 0x21 sums 1 + 128 + 33 = 162.
        if (getExtendLen() > 0) {
            for (byte b : this.extend) {
                total += b & 0xFF;
            }
        }
        // 取校验和最后一位
        byte[] totalByte = new byte[8];
        ByteUtil.setLong(totalByte, total, 0);
        // Stored in crc as a side effect, so each getCrc or toByte call overwrites any value
        // passed to setCrc.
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
    public void setExtend(byte[] extend) {
        this.extend = extend;
    }

    @Override
    public void setCrc(byte crc) {
        this.crc = crc;
    }

    @Override
    public int getLength() {
        // Header plus extend plus checksum; with a null or empty extend this is 4.
        return DATA_PACKAGE_HEAD_SIZE
                + getExtendLen() + 1;
    }

    @Override
    public byte[] toByte() {
        ByteBuffer buffer = ByteBuffer.allocate(getLength());
        buffer.put(this.addr);
        buffer.put(this.flag);
        buffer.put(this.cmd);
        if (getExtendLen() > 0) {
            buffer.put(this.extend);
        }
        // The checksum is computed after the other fields are written, so it reflects their
        // current values. The buffer is sized exactly by getLength, so array() returns the whole
        // frame.
        buffer.put(getCrc());
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
