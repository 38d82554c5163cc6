/*
 * Singleton that wraps the BLE library's device-mirror pool to bind channels, read, toggle
 * notifications and write to connected devices. init must run before bindChannel, read,
 * registerNotify or any write, because they use the pool without a null check. A write is split
 * into chunks of at most 20 bytes and queued. The chunks are then sent one per main-thread handler
 * run, with 100 ms between them. getCurrentDeviceMirror picks the first connected mirror whose
 * GATT exposes the fff0 service with both the write and notification characteristics.
 */
package com.calratro.iot.user.activity.devicefeedback.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.core.DeviceMirrorPool;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BluetoothDeviceManager {

    /**
     * These are compared as strings against UUID.toString(), which yields lowercase, so the
     * constants must stay lowercase to match.
     */
    public static final String uuidService = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String uuidCharNotification = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String uuidCharWrite = "0000fff2-0000-1000-8000-00805f9b34fb";

    private static BluetoothDeviceManager instance;
    private DeviceMirrorPool mDeviceMirrorPool;
    /**
     * Holds the chunks still to send; each write replaces it, and send consumes it from the head.
     */
    private Queue<byte[]> dataInfoQueue = new LinkedList<>();

    private SendRunnable sendRunnable;
    /**
     * Bound to the main looper, so send always runs on the UI thread whatever thread called write.
     */
    private final Handler mSendHandler = new Handler(Looper.getMainLooper());

    private BluetoothDeviceManager() {
    }

    /**
     * Created lazily on first call; all callers share the same pool and send queue.
     */
    public static BluetoothDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        mDeviceMirrorPool = ViseBle.getInstance().getDeviceMirrorPool();
    }

    public void bindChannel(BluetoothLeDevice bluetoothLeDevice, PropertyType propertyType, UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID, IBleCallback callback) {
        // A device with no mirror in the pool gets no binding and no error.
        DeviceMirror mDeviceMirror = mDeviceMirrorPool.getDeviceMirror(bluetoothLeDevice);
        if (mDeviceMirror != null) {
            mDeviceMirror.bindChannel(callback, new BluetoothGattChannel.Builder()
                    .setBluetoothGatt(mDeviceMirror.getBluetoothGatt())
                    .setPropertyType(propertyType)
                    .setServiceUUID(serviceUUID)
                    .setCharacteristicUUID(characteristicUUID)
                    .setDescriptorUUID(descriptorUUID)
                    .builder());
        }
    }

    /**
     * A new write discards chunks still pending from an earlier one. removeCallbacks cancels any
     * delayed send, so only one send chain runs, and the first chunk goes out on the next
     * main-loop pass. For example, 45 bytes become chunks of 20, 20 and 5, sent at about 0, 100
     * and 200 ms.
     */
    public void write(BluetoothLeDevice bluetoothLeDevice, byte[] data) {
        if (dataInfoQueue != null) {
            dataInfoQueue.clear();
            dataInfoQueue = splitPacketFor20Byte(data);
            if (sendRunnable == null) {
                sendRunnable = new SendRunnable();
            }
            sendRunnable.setBluetoothLeDevice(bluetoothLeDevice);
            mSendHandler.removeCallbacks(sendRunnable);
            mSendHandler.post(sendRunnable);
        }
    }

    public void read(BluetoothLeDevice bluetoothLeDevice) {
        DeviceMirror deviceMirror = mDeviceMirrorPool.getDeviceMirror(bluetoothLeDevice);
        if (deviceMirror != null) {
            deviceMirror.readData();
        }
    }

    public void registerNotify(BluetoothLeDevice bluetoothLeDevice, boolean isEnable) {
        DeviceMirror deviceMirror = mDeviceMirrorPool.getDeviceMirror(bluetoothLeDevice);
        if (deviceMirror != null) {
            deviceMirror.registerNotify(isEnable);
        }
    }

    /**
     * The head chunk is removed only when a mirror exists. If the device has no mirror, the same
     * chunk is retried every 100 ms until one appears or a new write replaces the queue.
     */
    private void send(BluetoothLeDevice bluetoothLeDevice) {
        if (dataInfoQueue != null && !dataInfoQueue.isEmpty()) {
            DeviceMirror deviceMirror = mDeviceMirrorPool.getDeviceMirror(bluetoothLeDevice);
            if (dataInfoQueue.peek() != null) {
                if (deviceMirror != null) {
                    deviceMirror.writeData(dataInfoQueue.poll());
                }
            }   // 数据未发送完，延迟100毫秒继续发送
            // Rescheduling happens only while chunks remain, so the chain stops by itself after
            // the last one.
            if (dataInfoQueue.peek() != null) {
                if (sendRunnable == null) {
                    sendRunnable = new SendRunnable();
                }
                sendRunnable.setBluetoothLeDevice(bluetoothLeDevice);
                mSendHandler.postDelayed(sendRunnable, 100);
            }
        }
    }

    /**
     * A single reused instance lets write cancel the pending post through removeCallbacks.
     */
    class SendRunnable implements Runnable {
        private BluetoothLeDevice bluetoothLeDevice;

        public void setBluetoothLeDevice(BluetoothLeDevice bluetoothLeDevice) {
            this.bluetoothLeDevice = bluetoothLeDevice;
        }

        @Override
        public void run() {
            BluetoothDeviceManager.this.send(bluetoothLeDevice);
        }
    }

    /**
     * Slices rawData into consecutive chunks of up to 20 bytes in order. With 45 bytes, startPos
     * goes 0, 20, 40 and 45, giving chunks of 20, 20 and 5. Null input returns an empty queue. An
     * empty array runs the do-while once and enqueues one zero-length chunk.
     */
    private Queue<byte[]> splitPacketFor20Byte(byte[] rawData) {
        Queue<byte[]> dataQueue = new LinkedList<>();
        if (rawData != null) {
            byte[] subData;
            int startPos = 0;
            do {
                // The full remainder is copied each pass; its length decides whether this is the
                // final, shorter chunk.
                subData = new byte[rawData.length - startPos];
                System.arraycopy(rawData, startPos, subData, 0, rawData.length - startPos);
                if (subData.length <= 20) {
                    byte[] data = new byte[subData.length];
                    System.arraycopy(subData, 0, data, 0, subData.length);
                    startPos += subData.length;
                    dataQueue.offer(data);
                } else {
                    byte[] data = new byte[20];
                    System.arraycopy(rawData, startPos, data, 0, 20);
                    startPos += 20;
                    dataQueue.offer(data);
                }
            } while (startPos < rawData.length);
        }
        return dataQueue;
    }

    /**
     * Returns null if init has not run or no connected mirror qualifies. It also returns null on
     * API levels below 18, where the service check is skipped. The services list is empty until
     * service discovery has run.
     */
    public DeviceMirror getCurrentDeviceMirror() {
        if (mDeviceMirrorPool != null) {
            List<DeviceMirror> deviceMirrorList = mDeviceMirrorPool.getDeviceMirrorList();
            if (deviceMirrorList != null && deviceMirrorList.size() > 0) {
                for (DeviceMirror deviceMirror : deviceMirrorList) {
                    if (deviceMirror.isConnected()) {
                        BluetoothGatt bluetoothGatt = deviceMirror.getBluetoothGatt();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (bluetoothGatt != null && bluetoothGatt.getServices() != null) {
                                List<BluetoothGattService> gattServiceList = bluetoothGatt.getServices();
                                for (BluetoothGattService gattService : gattServiceList) {
                                    // Defaulting to an empty string makes a service with a null
                                    // UUID fail the match instead of throwing.
                                    String serviceUUId = "";
                                    UUID serviceUUID = gattService.getUuid();
                                    if (serviceUUID != null) {
                                        serviceUUId = serviceUUID.toString();
                                    }
                                    if (!serviceUUId.equals(uuidService)) {
                                        continue;
                                    }
                                    boolean isWriteCharExist = false;
                                    boolean isNotifyCharExist = false;
                                    BluetoothGattCharacteristic writeChar = gattService.getCharacteristic(UUID.fromString(uuidCharWrite));
                                    if (writeChar != null) {
                                        isWriteCharExist = true;
                                    }
                                    BluetoothGattCharacteristic notifyChar = gattService.getCharacteristic(UUID.fromString(uuidCharNotification));
                                    if (notifyChar != null) {
                                        isNotifyCharExist = true;
                                    }
                                    // Both characteristics are required; a service with only one
                                    // of them is skipped.
                                    if (isWriteCharExist && isNotifyCharExist) {
                                        return deviceMirror;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


}
