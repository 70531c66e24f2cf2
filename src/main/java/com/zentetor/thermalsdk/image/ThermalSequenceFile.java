package com.zentetor.thermalsdk.image;

/**
 * A thermal image file for sequences of frames.
 */
public class ThermalSequenceFile extends ThermalImageFile
{

    public ThermalSequenceFile(String filename)
    {
        // The file name is passed unchanged to ThermalImageFile.
        super(filename);
    }

    public boolean isSequenceFile()
    {
        return true;
    }
}
