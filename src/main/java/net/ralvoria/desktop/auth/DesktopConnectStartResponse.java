/*
 * Carries the user code and verification URIs copied from the device-authorization start reply.
 */
package net.ralvoria.desktop.auth;

public record DesktopConnectStartResponse(
        String userCode,
        String verificationUri,
        String verificationUriComplete
) {
}
