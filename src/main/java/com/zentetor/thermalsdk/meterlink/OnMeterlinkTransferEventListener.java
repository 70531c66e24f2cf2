/*
 * Callbacks for a connected meterlink device: connecting and disconnecting, connection errors,
 * each JPEG image, sensor poll and log reading it sends, and file transfer progress.
 */
package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

/**
 * Hears what a connected meterlink device sends.
 */
public interface OnMeterlinkTransferEventListener {

    void onMeterlinkConnected(AbstractMeterlinkDevice device);

    void onMeterlinkDisconnected(AbstractMeterlinkDevice device);

    void onConnectionError(MeterlinkException e);

    void onJpegImageReceived(byte[] imageBuffer);

    void onDataReceived(SensorPoll sensorPoll);

    void onLogReadingReceived(DataReading dataReading);

    /**
     * fileType is a MeterFileType, LOG or IMAGE, whose ordinal comes from the native layer;
     * currentProgress counts towards total.
     */
    void onProgress(MeterFileType fileType, int currentProgress, int total);

    void onBleTransferInProgress(MeterlinkBleTransferType transferType);
}
