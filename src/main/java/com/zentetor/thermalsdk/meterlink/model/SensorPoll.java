/*
 * Holds one reading from a meter: its DeviceInfo and one Channel per channel. The private
 * j-prefixed methods fill it, and jInitializeChannels must run first to size the list, because
 * each setter finds its channel by position and writes one group of that channel's fields. equals,
 * hashCode and toString cover both parts.
 */
package com.zentetor.thermalsdk.meterlink.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SensorPoll {

    @SuppressWarnings("unused")
    private static final String TAG = SensorPoll.class.getSimpleName();

    public DeviceInfo deviceInfo;

    public List<Channel> channels;

    private SensorPoll() {
    }

    /**
     * Called from native code; recreates the channel list with empty channels
     * unless it already has the requested size.
     */
    private void jInitializeChannels(int numberOfChannels) {
        // A list that already has the requested size is kept, so its Channel objects are updated
        // in place and keep any field that is not set again; with 3 existing channels, a request
        // for 3 keeps them, while a request for 2 builds two new empty ones.
        if (channels == null || channels.size() != numberOfChannels) {
            channels = new ArrayList<>();
            for (int i = 0; i < numberOfChannels; i++) {
                channels.add(new Channel());
            }
        }
    }

    private void jSetIntegerTypesChannelData(int channelIndex, Integer index, Integer unitPrefix) {
        // There is no bounds check here: an index outside the list throws
        // IndexOutOfBoundsException, and a list that was never initialized throws
        // NullPointerException.
        Channel channel = channels.get(channelIndex);
        channel.index = index;
        channel.unitPrefix = unitPrefix;
    }

    private void jSetPrimitiveTypesChannelData(int channelIndex, double rawValue, Date timestamp, int precision, boolean isDifference, boolean isValueValid, boolean isActive) {
        Channel channel = channels.get(channelIndex);
        channel.rawValue = rawValue;
        channel.timestamp = timestamp;
        channel.precision = precision;
        channel.isDifference = isDifference;
        channel.isValueValid = isValueValid;
        channel.isActive = isActive;
    }

    private void jSetSensorEnumsData(int channelIndex, SensorQuantity quantity, SensorAuxInfo auxInfo, SensorMeasureInfo measure) {
        // Only this setter skips out-of-range indexes instead of throwing; with 2 channels, index
        // 2 returns without a change.
        if (channels.isEmpty() || channels.size() <= channelIndex) return;
        Channel channel = channels.get(channelIndex);
        channel.quantity = quantity;
        channel.auxInfo = auxInfo;
        channel.measure = measure;
    }

    private void jSetStringTypesChannelData(int channelIndex, String rawQuantity, String rawUnit) {
        Channel channel = channels.get(channelIndex);
        channel.rawQuantity = rawQuantity;
        channel.rawUnit = rawUnit;
    }

    private boolean areChannelListsEqual(List<Channel> one, List<Channel> two) {
        if (one.size() != two.size()) return false;
        for (int i = 0; i < one.size(); i++) {
            Channel channel1 = one.get(i);
            Channel channel2 = two.get(i);
            if (!channel1.equals(channel2)) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SensorPoll that = (SensorPoll) o;

        // Channels are compared first, position by position with Channel.equals, so the same
        // channels in a different order make two polls unequal.
        if (!areChannelListsEqual(channels, that.channels)) return false;
        return deviceInfo.equals(that.deviceInfo);
    }

    @Override
    public int hashCode() {
        int result = channels.hashCode();
        result = 31 * result + deviceInfo.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SensorPoll{" +
                "channels=" + channelListToString(channels) +
                ", deviceInfo=" + deviceInfo +
                '}';
    }

    private String channelListToString(List<Channel> channels) {
        StringBuilder builder = new StringBuilder("[");
        for (Channel channel : channels)
            builder.append(channel).append(", ");
        // The empty case returns early because trimming the trailing ", " from "[" would give a
        // negative end index; otherwise two channels a and b build "[a, b, ", which becomes "[a,
        // b]".
        if (channels.isEmpty())
            return "[]";
        return builder.substring(0, builder.length() - 2).concat("]");
    }
}
