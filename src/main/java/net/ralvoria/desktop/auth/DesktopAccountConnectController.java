package net.ralvoria.desktop.auth;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Entry points for the desktop app's GeneBeam account connect flow: start the device authorization,
 * then poll for the user's confirmation.
 */
@RestController
@RequestMapping("/api-x/v1/desktop/account/connect")
@RequiredArgsConstructor
public class DesktopAccountConnectController {

    private final DesktopAccountConnectService connectService;

    /**
     * Each call starts a fresh flow and replaces any pending one held by the service.
     */
    @PostMapping("/start")
    public DesktopConnectStartResponse start() {
        return connectService.start();
    }

    /**
     * Safe to call repeatedly: polls faster than the GeneBeam interval are answered "pending"
     * without reaching GeneBeam.
     */
    @GetMapping("/status")
    public DesktopConnectStatusResponse status() {
        return connectService.status();
    }

}
