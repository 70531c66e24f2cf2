/*
 * Adapts UsbHandler to the Connector interface. Each command is forwarded with the connectionId
 * obtained at construction, which the handler uses to tell which connector the command is from.
 * connect passes this object as the callback, so the handler's reads come back through
 * onDataReceived and its failures through onError. Those callbacks read the listener fields set by
 * the setters, so listeners must be in place before data arrives.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.utils.Pair;

/**
 * Connects to a USB camera through {@link UsbHandler}. The data read from each channel goes to
 * the listener set for it, and a driver failure is reported as a disconnect.
 */
public final class UsbConnector implements Connector, InternalUsbTransportLayerCallback {

    /**
     * Obtained together with connectionId from UsbHandler.getInstance and kept for the connector's
     * whole life.
     */
    private final UsbHandler usbHandler;
    /**
     * The id UsbHandler handed out when this connector was built; a later connector makes it stale.
     */
    private final long connectionId;
    private ChannelListener configurationReadListener;
    private ChannelListener fileIOReadListener;
    private ChannelListener frameDataReadListener;
    private ConnectionStatusListener onDisconnected;

    public UsbConnector(Context context) {
        // The pair carries the handler and an id; this connector keeps using that one id for every
        // call.
        Pair<UsbHandler, Long> handler = UsbHandler.getInstance(context);
        usbHandler = handler.first;
        connectionId = handler.second;
    }

    @Override
    public ErrorCode connect(Identity identity) {
        // Registers this connector as the handler's callback for the identity's device and returns
        // the handler's ErrorCode unchanged.
        return usbHandler.connect(identity, this, connectionId);
    }

    @Override
    public void disconnect() {
        usbHandler.disconnect(connectionId);
    }

    @Override
    public void close() {
        usbHandler.close(connectionId);
    }

    @Override
    public void sendConfigData(byte[] data) {
        usbHandler.sendConfigData(data, connectionId);
    }

    @Override
    public void sendFileIO(byte[] data) {
        usbHandler.sendFileIOdata(data, connectionId);
    }

    @Override
    public void setConfigurationReadListener(ChannelListener channelListener) {
        configurationReadListener = channelListener;
    }

    /**
     * USB cameras send no external visual data, so the listener is not used.
     */
    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener visualChannelListener) {
    }

    @Override
    public void setFileIOReadListener(ChannelListener channelListener) {
        fileIOReadListener = channelListener;
    }

    @Override
    public void setFrameDataReadListener(ChannelListener channelListener) {
        frameDataReadListener = channelListener;
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener connectionStatusListener) {
        onDisconnected = connectionStatusListener;
    }

    @Override
    public void startFrame() {
        usbHandler.startFrame(connectionId);
    }

    @Override
    public void stopFrame() {
        usbHandler.stopFrame(connectionId);
    }

    @Override
    public void onDataReceived(byte[] data, ProtocolType protocolType) {
        // FRAME and any other value take the default branch, so a new ProtocolType constant would
        // reach the frame listener unless a case is added.
        ChannelListener listener;
        switch (protocolType) {
            case CONFIGURATION: listener = configurationReadListener; break;
            case FILE_IO: listener = fileIOReadListener; break;
            default: listener = frameDataReadListener; break;
        }
        // Data for a channel with no listener set is dropped.
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // The error reaches a caller only as a disconnect, and only if onDisconnected was set;
        // otherwise nothing is reported.
        if (onDisconnected != null) {
            onDisconnected.onDisconnected(errorCode);
        }
    }
}
