package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Immutable value. Every String field is non-null after either constructor, so an absent value
 * reads as "" rather than null.
 */
public final class AdapterInfo implements Cloneable {
    /*
    * Whether this is a wireless network or not.
    */
    public final boolean isWireless;

    /**
     * Shared constructor helper to avoid accidental null values.
     *
     * @param value A nullable string to be converted to an empty string, if needed.
     * @return value or an empty string if value is null.
     */
    private static String setNullToEmpty(final String value) {
        return (value == null) ? "" : value;
    }

    /**
     * The MAC address for the network adapter that this object refers to.
     */
    public final String macAddress;

    /**
     * The name of the adapter.
     */
    public final String name;

    /**
     * The IP address for the adapter that this object refers to.
     */
    public final String ipAddress;

    /**
     * The subnet mask applied to the adapter.
     */
    public final String mask;

    /**
     * All strings are empty and isWireless is false, which equals new Builder().build() with no
     * setter called.
     */
    public AdapterInfo() {
        this.name = "";
        this.isWireless = false;
        this.macAddress = "";
        this.ipAddress = "";
        this.mask = "";
    }

    public AdapterInfo(
        final String name,
        final boolean isWireless,
        final String macAddress,
        final String ipAddress,
        final String mask
        ) {

        // Null arguments become "", so readers of these fields never need a null check.
        this.name = setNullToEmpty(name);
        this.isWireless = isWireless;
        this.macAddress = setNullToEmpty(macAddress);
        this.ipAddress = setNullToEmpty(ipAddress);
        this.mask = setNullToEmpty(mask);
    }

    /**
     * Setters may be called in any order and repeatedly, and the last value wins. Unset strings
     * build as "" and unset isWireless as false.
     */
    public final static class Builder {
        private String name;
        private boolean isWireless;
        private String macAddress;
        private String ipAddress;
        private String mask;

        public AdapterInfo build() {
            return new AdapterInfo(
                setNullToEmpty(this.name),
                isWireless,
                setNullToEmpty(this.macAddress),
                setNullToEmpty(this.ipAddress),
                setNullToEmpty(this.mask)
            );
        }

        public Builder ipAddress(String value) {
            this.ipAddress = value;
            return this;
        }

        public Builder isWireless(boolean value) {
            this.isWireless = value;
            return this;
        }

        public Builder macAddress(String value) {
            this.macAddress = value;
            return this;
        }

        public Builder mask(String value) {
            this.mask = value;
            return this;
        }

        public Builder name(String value) {
            this.name = value;
            return this;
        }
    }

    /**
     * Equal only when all five fields match. Null and "" never both occur, since the constructors
     * turn null into "".
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final AdapterInfo other = (AdapterInfo) obj;
        return  (this.isWireless == other.isWireless) &&
            (Objects.equals(this.name, other.name)) &&
            (Objects.equals(this.macAddress, other.macAddress)) &&
            (Objects.equals(this.ipAddress, other.ipAddress)) &&
            (Objects.equals(this.mask, other.mask));
    }

    /**
     * Hashes the same five fields that equals compares, so equal instances always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
            this.name,
            this.isWireless,
            this.macAddress,
            this.ipAddress,
            this.mask
        );
    }

    @Override
    public String toString() {
        return "AdapterInfo{" +
            "name='" + this.name + '\'' +
            ", isWireless=" + this.isWireless +
            ", macAddress='" + this.macAddress + '\'' +
            ", ipAddress='" + this.ipAddress + '\'' +
            ", mask='" + this.mask + '\'' +
            '}';
    }
}
