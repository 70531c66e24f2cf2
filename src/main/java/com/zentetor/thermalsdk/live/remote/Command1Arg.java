package com.zentetor.thermalsdk.live.remote;

/**
 * An action of a connected camera that takes one argument and returns a value.
 */
public interface Command1Arg<T, A>
{
    void execute(OnReceived<T> onReceived, OnRemoteError onError, A argument);

    T executeSync(A argument);

    boolean isAvailable();
}
