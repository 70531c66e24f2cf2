/*
 * Holds one camera's IP configuration as an immutable value: host target, IP, MAC, gateway and
 * subnet strings, a DHCP flag, a validity flag and adapter details. Values come from either of two
 * places. The no-argument constructor sets every string to empty, both flags to false and a new
 * AdapterInfo. Builder collects values through chained setters, and its build() turns null strings
 * into empty ones before calling the full constructor. equals and hashCode cover all eight fields,
 * so equal settings behave as one map key.
 */
package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Contains the IP settings for a camera.
 * <p>
 * Use the builder to get an instance.
 * Use the builder if the content is changed and a new instance should be created.
 *
 */
public final class IpSettings implements Cloneable {

    /**
     * Public final fields make each instance unchangeable after construction; to alter a setting,
     * build a new instance through Builder.
     */
    public final String hostTarget;
    public final String ipAddress;
    public final String macAddress;
    public final String defaultGateway;
    public final String subnetMask;
    public final boolean isDhcpEnabled;
    /**
     * Stored exactly as supplied; nothing in this class checks the address fields to derive it.
     */
    public final boolean isValid;
    public final AdapterInfo adapterInfo;

    /**
     * Empty Constructor
     */
    public IpSettings() {
        hostTarget = "";
        ipAddress = "";
        macAddress = "";
        defaultGateway = "";
        subnetMask = "";
        isDhcpEnabled = false;
        isValid = false;
        adapterInfo = new AdapterInfo();
    }

    /**
     * Constructor that should only be used for internal building
     */
    public IpSettings(String hostTarget, String ipAddress, String macAddress, String defaultGateway,
                       String subnetMask,
                       boolean isDhcpEnabled, AdapterInfo adapterInfo, boolean isValid) {
        // Assigns arguments without null checks, so strings may be null here; only Builder.build()
        // replaces null strings before calling this.
        this.hostTarget = hostTarget;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.defaultGateway = defaultGateway;
        this.subnetMask = subnetMask;
        this.isDhcpEnabled = isDhcpEnabled;
        this.adapterInfo = adapterInfo;
        this.isValid = isValid;
    }

    /**
     * For example, a Builder given only ipAddress yields an instance whose other four strings are
     * empty rather than null.
     */
    private static String setNullToEmpty(String str) {
        return str == null ? "" : str;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if ((other != null) && (getClass() == other.getClass())) {
            IpSettings that = (IpSettings) other;
            // Objects.equals counts two nulls as equal, so instances made directly with null
            // strings still compare without throwing.
            return isDhcpEnabled == that.isDhcpEnabled && isValid == that.isValid &&
                    Objects.equals(hostTarget, that.hostTarget) &&
                    Objects.equals(ipAddress, that.ipAddress) &&
                    Objects.equals(macAddress, that.macAddress) &&
                    Objects.equals(defaultGateway, that.defaultGateway) &&
                    Objects.equals(subnetMask, that.subnetMask) &&
                    Objects.equals(adapterInfo, that.adapterInfo);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal instances always get the same hash
        // code.
        return Objects.hash(hostTarget, ipAddress, macAddress, defaultGateway, subnetMask, isDhcpEnabled,
                adapterInfo, isValid);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; a null string appends as null, and
        // adapterInfo appears through its own toString.
        return new StringBuilder("IpSettings{hostTarget='")
                .append(hostTarget).append('\'').append(", ipAddress='")
                .append(ipAddress).append('\'').append(", macAddress='")
                .append(macAddress).append('\'').append(", defaultGateway='")
                .append(defaultGateway).append('\'').append(", subnetMask='")
                .append(subnetMask).append('\'').append(", isDhcpEnabled=")
                .append(isDhcpEnabled).append(", adapterInfo=").append(adapterInfo)
                .append(", isValid=").append(isValid).append('}').toString();
    }

    /**
     * Mutable collector whose fields start as null or false; every setter returns this for
     * chaining, and build() may be called repeatedly, each call giving a new instance from the
     * current values.
     */
    public static final class Builder {
        private AdapterInfo adapterInfo;
        private String defaultGateway;
        private String hostTarget;
        private String ipAddress;
        private boolean isDhcpEnabled;
        private boolean isValid;
        private String macAddress;
        private String subnetMask;

        public Builder adapterInfo(AdapterInfo adapterInfo) {
            this.adapterInfo = adapterInfo;
            return this;
        }

        /**
         * Only the five strings are normalized; adapterInfo is passed as given, so it stays null
         * when never set, unlike with the no-argument constructor.
         */
        public IpSettings build() {
            return new IpSettings(setNullToEmpty(hostTarget), setNullToEmpty(ipAddress),
                    setNullToEmpty(macAddress), setNullToEmpty(defaultGateway),
                    setNullToEmpty(subnetMask), isDhcpEnabled, adapterInfo, isValid);
        }

        public Builder defaultGateway(String defaultGateway) {
            this.defaultGateway = defaultGateway;
            return this;
        }

        public Builder hostTarget(String hostTarget) {
            this.hostTarget = hostTarget;
            return this;
        }

        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder isDhcpEnabled(boolean isDhcpEnabled) {
            this.isDhcpEnabled = isDhcpEnabled;
            return this;
        }

        public Builder isValid(boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        public Builder macAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Builder subnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }
    }
}
