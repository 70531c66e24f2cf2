package com.zentetor.thermalsdk.live;

/**
 * The answer of a camera to an authentication request.
 */
public class AuthenticationResponse {
}
