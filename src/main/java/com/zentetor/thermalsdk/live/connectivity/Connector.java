package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;

/**
 * The transport to a camera that the core drives: a configuration channel, a file channel and a
 * frame channel, and a call when the camera goes away.
 */
public interface Connector {

    ErrorCode connect(Identity identity);

    void disconnect();

    void close();

    void sendConfigData(byte[] data);

    void sendFileIO(byte[] data);

    void setConfigurationReadListener(ChannelListener channelListener);

    void setExternalVisualDataReadListener(VisualChannelListener visualChannelListener);

    void setFileIOReadListener(ChannelListener channelListener);

    void setFrameDataReadListener(ChannelListener channelListener);

    void setOnDisconnected(ConnectionStatusListener connectionStatusListener);

    void startFrame();

    void stopFrame();
}
