/*
 * Holds the status and identity data of one meter, with value-based equality, hashing and a debug
 * string built from all nine fields.
 */
package com.zentetor.thermalsdk.meterlink.model;

public class DeviceInfo {
    public int protocolVersion;
    public MeterType meterType;
    public int channelCount;
    public boolean isBatteryLow;
    public boolean isTriggerPressed;
    public boolean isSecondTriggerPressed;
    public boolean isAutoPowerOff;
    public String modelName;
    public String serialNumber;

    /**
     * Being private, this constructor stops other classes from calling new; nothing here calls it,
     * so instances are made by reflection or JNI, which also sets the fields.
     */
    private DeviceInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        if (protocolVersion != that.protocolVersion) return false;
        if (channelCount != that.channelCount) return false;
        if (isBatteryLow != that.isBatteryLow) return false;
        if (isTriggerPressed != that.isTriggerPressed) return false;
        if (isSecondTriggerPressed != that.isSecondTriggerPressed) return false;
        if (isAutoPowerOff != that.isAutoPowerOff) return false;
        // meterType is compared by reference, so two null values match here, while modelName and
        // serialNumber below must be non-null or a NullPointerException is thrown.
        if (meterType != that.meterType) return false;
        if (!modelName.equals(that.modelName)) return false;
        return serialNumber.equals(that.serialNumber);
    }

    @Override
    public int hashCode() {
        int result = protocolVersion;
        // Unlike equals, hashing also dereferences meterType, so a null meterType, modelName or
        // serialNumber makes hashing throw; equal objects still get equal hashes because the same
        // fields feed both.
        result = 31 * result + meterType.hashCode();
        result = 31 * result + channelCount;
        result = 31 * result + (isBatteryLow ? 1 : 0);
        result = 31 * result + (isTriggerPressed ? 1 : 0);
        result = 31 * result + (isSecondTriggerPressed ? 1 : 0);
        result = 31 * result + (isAutoPowerOff ? 1 : 0);
        result = 31 * result + modelName.hashCode();
        result = 31 * result + serialNumber.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "protocolVersion=" + protocolVersion +
                ", meterType=" + meterType +
                ", channelCount=" + channelCount +
                ", isBatteryLow=" + isBatteryLow +
                ", isTriggerPressed=" + isTriggerPressed +
                ", isSecondTriggerPressed=" + isSecondTriggerPressed +
                ", isAutoPowerOff=" + isAutoPowerOff +
                ", modelName='" + modelName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
