package com.zentetor.thermalsdk.image.measurements;

/**
 * The object parameters of a measurement shape; handed out by the native core.
 */
public class MeasurementParameters
{
}
