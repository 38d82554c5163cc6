// Stand-in for ViseBle BluetoothGattChannel: a GATT service/characteristic/descriptor picked for one use.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {

    private final BluetoothGatt mBluetoothGatt;
    private final PropertyType mPropertyType;
    private final UUID mServiceUUID;
    private final UUID mCharacteristicUUID;
    private final UUID mDescriptorUUID;

    /**
     * Only the UUIDs and gatt are kept; the library looks up the service, characteristic and
     * descriptor on the gatt, which this stub never does.
     */
    private BluetoothGattChannel(Builder b) {
        mBluetoothGatt = b.bluetoothGatt;
        mPropertyType = b.propertyType;
        mServiceUUID = b.serviceUUID;
        mCharacteristicUUID = b.characteristicUUID;
        mDescriptorUUID = b.descriptorUUID;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public PropertyType getPropertyType() {
        return mPropertyType;
    }

    /** Key naming this channel: service, characteristic, descriptor and use. */
    public String getGattInfoKey() {
        return mServiceUUID + "-" + mCharacteristicUUID + "-" + mDescriptorUUID + "-" + mPropertyType;
    }

    public static class Builder {
        private BluetoothGatt bluetoothGatt;
        private PropertyType propertyType;
        private UUID serviceUUID;
        private UUID characteristicUUID;
        private UUID descriptorUUID;

        public Builder setBluetoothGatt(BluetoothGatt bluetoothGatt) {
            this.bluetoothGatt = bluetoothGatt;
            return this;
        }

        public Builder setPropertyType(PropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public Builder setCharacteristicUUID(UUID characteristicUUID) {
            this.characteristicUUID = characteristicUUID;
            return this;
        }

        public Builder setDescriptorUUID(UUID descriptorUUID) {
            this.descriptorUUID = descriptorUUID;
            return this;
        }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}
