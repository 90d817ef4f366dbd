package net.ralvoria.desktop.auth;

/**
 * Coarse status the desktop frontend acts on.
 *
 * @param status one of: {@code idle}, {@code pending}, {@code connected}, {@code denied},
 *               {@code expired}, {@code error}.
 * @param login  populated when {@code status == "connected"}.
 * @param reason populated when the flow needs a special-case message, e.g.
 *               {@code api_key_limit_reached}.
 */
public record DesktopConnectStatusResponse(
        String status,
        String login,
        String reason
) {
    /**
     * Returned when no flow is armed: never started, or cleared after a terminal outcome.
     */
    public static DesktopConnectStatusResponse idle() {
        return new DesktopConnectStatusResponse("idle", null, null);
    }
}
