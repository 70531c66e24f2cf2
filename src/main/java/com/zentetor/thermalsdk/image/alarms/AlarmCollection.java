package com.zentetor.thermalsdk.image.alarms;

/**
 * Class to deal with a collection of alarms (Not implemented)
 */
public class AlarmCollection {}
