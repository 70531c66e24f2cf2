package com.zentetor.thermalsdk.image.alarms;

/**
 * Class to represent an alarm (not implemented)
 */
public abstract class Alarm {

    /**
     * Getter of the name
     * @return the given name to the alarm
     */
    public String getName() { return null; }

    /**
     * Setter of the name
     * @param name given name.
     */
    public void setName(String name) {}

    /**
     * Returns whether the isotherm coverage flag of the alarm was active.
     * @return whether the isotherm coverage flag of the alarm was active.
     */
    public boolean isIsoCoverage() { return false; }

    /**
     * Setter of the ISO Coverage Flag
     * @param isIsoCoverage whether the isotherm coverage flag of the alarm is active.
     */
    public void setIsoCoverage(boolean isIsoCoverage) {}

    /**
     * Returns whether the isotherm indication flag of the alarm was active.
     * @return whether the isotherm indication flag of the alarm was active.
     */
    public boolean isIsoIndication() { return false; }

    /**
     * Setter of the ISO Indication Flag
     */
    public void setIsoIndication() {}

}
