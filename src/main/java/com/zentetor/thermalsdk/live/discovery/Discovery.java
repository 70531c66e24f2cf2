package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;

/**
 * This is the top level interface of discovery. It lets you start discovery on one or more
 * camera communication interfaces. You need to provide a listener in order to start for
 * discovery.
 *
 * @see DiscoveryFactory
 */
public interface Discovery
{
    /**
     * Returns if discovery is running on any communication interface.
     *
     * @return True if discovery is on any communication interface, otherwise false.
     */
    public boolean isDiscovering();

    /**
     * Check if discovery is running on this communication interface
     *
     * @param ifaceToDiscover The communication interface to check against
     * @return True if discovery is on ifaceToDiscover, otherwise false
     */
    public boolean isDiscovering(final CommunicationInterface ifaceToDiscover);

    /**
     * Start scanning for cameras on the specified communication interfaces.
     * To cancel the scan call stop(ifaceToStop).
     *
     * @param listener        Implementation of, where events will be sent
     * @param ifacesToDiscover An array of interfaces that should be used for scanning.
     */
    public void scan(final DiscoveryEventListener listener, final CommunicationInterface... ifacesToDiscover);

    /**
     * Stops listening for cameras on any communication interface.
     */
    public void stop();

    /**
     * Stops scanning for cameras on the unwanted interfaces.
     *
     * @param ifaces to stop
     */
    public void stop(final CommunicationInterface... ifaces);
}
