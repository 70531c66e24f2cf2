package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Hears when a connected camera goes away.
 */
public interface ConnectionStatusListener {
    void onDisconnected(ErrorCode errorCode);
}
