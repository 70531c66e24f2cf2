package com.zentetor.thermalsdk.image.playback;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;

/**
 * A player of thermal image(s), essentially an encoded sequence.
 */
public class ThermalSequencePlayer
{
    private final ThermalImageFile mThermalImageFile;
    /**
     * Defaults to 0.0 until setFrameRate is called.
     */
    private double mFrameRate;
    /**
     * Defaults to false until setLoop is called.
     */
    private boolean mLoop;
    /**
     * Final, so this reference is never reassigned and getStatus returns this same constant.
     */
    private final PlayerStatus mPlayerStatus = PlayerStatus.STOPPED;

    public ThermalSequencePlayer(final ThermalImageFile thermalImageFile)
    {
        this.mThermalImageFile = thermalImageFile;
    }

    public void dispose()
    {

    }

    /**
     * Get the frame rate of the playback, the number of frames per second.
     * @return the frame rate of a playing sequence
     */
    public double getFrameRate()
    {
        return mFrameRate;
    }

    public long getDuration()
    {
        return 0;
    }

    public int getNumberOfFrames()
    {
        return 0;
    }

    public int getSelectedIndex()
    {
        return 0;
    }

    /**
     * get status of the playback
     */
    public PlayerStatus getStatus()
    {
        return mPlayerStatus;
    }

    /**
     * Returns the held file itself as the image, not a copy.
     */
    public ThermalImage getThermalImage() {
        return mThermalImageFile;
    }

    public boolean isLoop()
    {
        return mLoop;
    }

    public void pause()
    {
        setStatus(PlayerStatus.PAUSED);
    }

    public void play(ThermalSequencePlayerCallback callback)
    {
        setStatus(PlayerStatus.PLAYING);
    }

    private void setStatus(PlayerStatus status)
    {

    }

    public void first()
    {

    }

    public void end()
    {

    }

    /**
     * Set the frame rate of the playback
     * @param aFps Frames per second
     */
    public void setFrameRate(final double aFps)
    {
        // There is no range check, so zero or negative rates are stored as given.
        this.mFrameRate = aFps;
    }

    public void setLoop(boolean value)
    {
        mLoop = value;
    }

    public void setSelectedIndex(int index)
    {

    }

    public void stop()
    {

    }

    public boolean next()
    {
        return false;
    }

    public boolean previous()
    {
        return false;
    }

}
