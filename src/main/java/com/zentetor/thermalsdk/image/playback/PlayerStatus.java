package com.zentetor.thermalsdk.image.playback;

/**
 * Enumeration of 'states' a player can be in.
 * The status goes along with a reason/description message, which can be queried after status is received.
 */
public enum PlayerStatus
{
    STOPPED,
    PLAYING,
    PAUSED;

    /**
     * The reason/details behind a status
     */
    public enum StatusDetails
    {
        /**
         * The last image decoding was unsuccessful.
         */
        READING_ERROR,

        /**
         * The playback has completed.
         */
        PLAYBACK_COMPLETED;
    }

    /**
     * Enum constants are single shared instances, so these reason fields are seen by every
     * reference to the same status.
     */
    public StatusDetails mReason;
    public String mReasonMessage;

    /**
     * Get the reason for the change of status.
     * @return the reason.
     */
    public StatusDetails getReason() {
        return mReason;
    }

    /**
     * Get the reason message for the new status, that was set.
     * @return the reason message
     */
    public String getReasonMessage()
    {
        return mReasonMessage;
    }

    /**
     * Both fields are replaced together. Passing nulls clears the reason.
     */
    public void setReason(StatusDetails reason, String message)
    {
        this.mReason = reason;
        this.mReasonMessage = message;
    }
}
