/*
 * Describes one camera as an immutable set of identity and version strings plus sensor width and
 * height. Instances come from the 13-argument constructor, from the no-argument constructor with
 * every field null or 0, or from the nested Builder. The Builder collects values through chained
 * setters and refuses to build without a name. equals and hashCode both cover the same 13 fields
 * and tolerate null strings, so instances can serve as map keys or be compared after separate
 * reads from a camera.
 */
package com.zentetor.thermalsdk.live;

import java.util.Objects;

final public class CameraInformation implements Cloneable {
    /**
     * The name that the camera reports internally.
     */
    public final String name;

    /**
     * The user or factory assigned name reported itself to external systems.
     */
    public final String displayName;

    /**
     * The description for the camera reported by itself to external systems.
     */
    public final String description;

    /**
     * The serial number for the camera
     */
    public final String serialNumber;

    /**
     * The operating system version for the camera.
     */
    public final String osImageKitName;

    /**
     * The combination of the configuration kit and software revisions.
     */
    public final String swCombinationVersion;

    /**
     * The build version of the configuration kit installed on the camera.
     */
    public final String confKitName;

    /**
     * The model name of the camera
     */
    public final String article;

    /**
     * The time the camera's software was built.
     */
    public final String date;

    /**
     * Width of the camera's image sensor
     */
    public final int width;

    /**
     * Height of the camera's image sensor
     */
    public final int height;

    /**
     * The firmware revision installed on the camera.
     */
    public final String firmwareRevision;

    /**
     * The hardware type installed in the camera.
     */
    public final String hwType;

    /**
     * Used by Builder.build and throws IllegalStateException instead of a NullPointerException.
     * The message starts with the given label, so a missing name reads "name object is not allowed
     * to be null".
     */
    private static void throwIfNull(String name, Object value) {
        if (value == null) {
            throw new IllegalStateException(name + " object is not allowed to be null");
        }
    }

    /**
     * Produces a placeholder that the Builder could never produce, because its name is null. Two
     * such placeholders are still equal, since Objects.equals(null, null) is true and both sizes
     * are 0.
     */
    public CameraInformation() {
        this.name = null;
        this.displayName = null;
        this.description = null;
        this.serialNumber = null;
        this.osImageKitName = null;
        this.swCombinationVersion = null;
        this.confKitName = null;
        this.article = null;
        this.date = null;
        this.width = 0;
        this.height = 0;
        this.firmwareRevision = null;
        this.hwType = null;
    }

    /**
     * Stores every argument exactly as given, with no null or range checks, so width and height
     * may be zero or negative here. Only Builder.build checks that name is set.
     */
    public CameraInformation(
        final String name,
        final String displayName,
        final String description,
        final String serialNumber,
        final String osImageKitName,
        final String swCombinationVersion,
        final String confKitName,
        final String article,
        final String date,
        final int width,
        final int height,
        final String firmwareRevision,
        final String hwType
    ) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.serialNumber = serialNumber;
        this.osImageKitName = osImageKitName;
        this.swCombinationVersion = swCombinationVersion;
        this.confKitName = confKitName;
        this.article = article;
        this.date = date;
        this.width = width;
        this.height = height;
        this.firmwareRevision = firmwareRevision;
        this.hwType = hwType;
    }

    /**
     * Each setter overwrites one field and returns the same builder so calls can be chained in any
     * order. Fields never set stay null or 0. build can be called more than once, and each call
     * makes a new instance from the values at that moment.
     */
    public static class Builder {
        private String date;
        private String name;
        private String displayName;
        private String description;
        private String serialNumber;
        private String osImageKitName;
        private String swCombinationVersion;
        private String confKitName;
        private String article;
        private int width;
        private int height;
        private String firmwareRevision;
        private String hwType;

        public Builder article(final String value) {
            this.article = value;
            return this;
        }

        public CameraInformation build() {
            // Only name is checked, so an empty string passes while null stops the build. Every
            // other field may stay null.
            throwIfNull("name", this.name);

            // Arguments are passed by position and most of them are Strings, so they must follow
            // the constructor's parameter order exactly. Swapping two of them, such as confKitName
            // and article, would still compile and silently store each value under the other
            // field.
            return new CameraInformation(
                this.name,
                this.displayName, this.description, this.serialNumber, this.osImageKitName,
                this.swCombinationVersion, this.confKitName, this.article, this.date,
                this.width, this.height, this.firmwareRevision, this.hwType
            );
        }

        public Builder confKitName(final String value) {
            this.confKitName = value;
            return this;
        }

        public Builder date(final String value) {
            this.date = value;
            return this;
        }

        public Builder description(final String value) {
            this.description = value;
            return this;
        }

        public Builder displayName(final String value) {
            this.displayName = value;
            return this;
        }

        public Builder firmwareRevision(final String value) {
            this.firmwareRevision = value;
            return this;
        }

        public Builder height(final int value) {
            this.height = value;
            return this;
        }

        public Builder hwType(final String value) {
            this.hwType = value;
            return this;
        }

        public Builder name(final String value) {
            this.name = value;
            return this;
        }

        public Builder osImageKitName(final String value) {
            this.osImageKitName = value;
            return this;
        }

        public Builder serialNumber(final String value) {
            this.serialNumber = value;
            return this;
        }

        public Builder swCombinationVersion(final String value) {
            this.swCombinationVersion = value;
            return this;
        }

        public Builder width(final int value) {
            this.width = value;
            return this;
        }
    }

    /**
     * The getClass comparison gives the same result as instanceof here because the class is final.
     * The int sizes are compared first, so a size mismatch short-circuits before any string is
     * compared.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final CameraInformation other = (CameraInformation) obj;
        return (this.width == other.width) &&
            (this.height == other.height) &&
            (Objects.equals(this.name, other.name)) &&
            (Objects.equals(this.displayName, other.displayName)) &&
            (Objects.equals(this.description, other.description)) &&
            (Objects.equals(this.serialNumber, other.serialNumber)) &&
            (Objects.equals(this.osImageKitName, other.osImageKitName)) &&
            (Objects.equals(this.swCombinationVersion, other.swCombinationVersion)) &&
            (Objects.equals(this.confKitName, other.confKitName)) &&
            (Objects.equals(this.article, other.article)) &&
            (Objects.equals(this.date, other.date)) &&
            (Objects.equals(this.firmwareRevision, other.firmwareRevision)) &&
            (Objects.equals(this.hwType, other.hwType));
    }

    /**
     * Hashes exactly the fields that equals compares, so equal instances always get equal hash
     * codes. Objects.hash boxes the two ints and counts a null string as 0, so it never throws on
     * null fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
            this.name,
            this.displayName,
            this.description,
            this.serialNumber,
            this.osImageKitName,
            this.swCombinationVersion,
            this.confKitName,
            this.article,
            this.date,
            this.width,
            this.height,
            this.firmwareRevision,
            this.hwType
        );
    }

    /**
     * Two labels differ from their field names, oSImagekitName and sWCombinationVersion, and
     * firmwareRevision and hwType are printed without quotes, so any code reading this text must
     * use these exact forms. Null fields print as the word null.
     */
    @Override
    public String toString() {
        return "CameraInformation{" +
            "name='" + this.name + '\'' +
            ", displayName='" + this.displayName + '\'' +
            ", description='" + this.description + '\'' +
            ", serialNumber='" + this.serialNumber + '\'' +
            ", oSImagekitName='" + this.osImageKitName + '\'' +
            ", sWCombinationVersion='" + this.swCombinationVersion + '\'' +
            ", confKitName='" + this.confKitName + '\'' +
            ", article='" + this.article + '\'' +
            ", date='" + this.date + '\'' +
            ", width=" + this.width +
            ", height=" + this.height +
            ", firmwareRevision=" + this.firmwareRevision +
            ", hwType=" + this.hwType +
            '}';
    }
}
