/*
 * Extends AuthenticationResponse with a public, mutable numeric identifier that starts at zero.
 */
package com.zentetor.thermalsdk.live;

public class InternalAuthenticationResponse extends AuthenticationResponse {

    public long authenticationResponseId = 0;

}
