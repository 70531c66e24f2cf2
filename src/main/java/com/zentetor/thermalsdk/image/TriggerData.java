package com.zentetor.thermalsdk.image;

import java.util.List;

/**
 * This class represents the obtained trigger data (not implemented)
 */
public class TriggerData
{
    private int mCounter;
    private List<TriggerFlags> mFlags;

    /**
     * Describes whether the acquired data is valid (not implemented)
     *
     * @return always false
     */
    public boolean getIsValid()
    {
        // The counter and flags fields do not affect any getter. Every instance reports invalid,
        // untriggered, counter 0.
        return false;
    }

    /**
     * Describes whether the trigger was active (not implemented)
     *
     * @return always false
     */
    public boolean getIsTriggered()
    {
        return false;
    }

    /**
     * Counter related to the event (not implemented)
     *
     * @return always 0
     */
    public int getCounter()
    {
        return 0;
    }

    /**
     * Returns the Flags related to the Trigger (not implemented)
     *
     * @return always null
     */
    public List<TriggerFlags> getFlags()
    {
        // Callers must handle null here, since no list is ever returned.
        return null;
    }
}
