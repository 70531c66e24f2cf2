/*
 * Listener passed to ThermalSequencePlayer.play, taking each frame with its item index and each
 * PlayerStatus change.
 */
package com.zentetor.thermalsdk.image.playback;

import com.zentetor.thermalsdk.image.ThermalImage;

public interface
ThermalSequencePlayerCallback
{
    void onFrameReceived(final ThermalImage aThermalImage, final int aPlayerItemIndex);

    void onPlayerStatusChanged(final PlayerStatus aPlayerStatus);
}
