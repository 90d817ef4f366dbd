package net.ralvoria.desktop.auth;

import am.ralvoria.dto.UserCarrier;

import java.util.Set;

import lombok.RequiredArgsConstructor;

import net.ralvoria.service.EnvironmentService;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Authentication endpoints for desktop mode, backed by the state held in
 * {@link EnvironmentService}.
 *
 * <p>{@code GET /api-x/me} always answers 200: with the stored login when there is one, otherwise
 * with a guest placeholder. The role set is always empty.
 */
@RestController
@RequiredArgsConstructor
public class DesktopAuthenticationController {

    private final EnvironmentService environmentService;

    /**
     * Id 1 marks a logged-in user and -1 the guest; the guest has no login set.
     */
    @GetMapping("/api-x/me")
    public ResponseEntity<UserCarrier> me() {
        UserCarrier user = new UserCarrier();
        String login = environmentService.getLogin();
        if (login != null) {
            user.setId(1);
            user.setLogin(login);
            user.setName(login);
        } else {
            user.setId(-1);
            user.setName("guest");
        }
        // Empty roles for both cases, so the frontend grants no role-based features here.
        user.setRoles(Set.of());
        return ResponseEntity.ok(user);
    }

    @PostMapping("/api-x/logout")
    public ResponseEntity<UserCarrier> logout() {
        // Answers 200 with an empty body even when nobody was logged in.
        environmentService.logout(true);
        return ResponseEntity.ok().build();
    }
}
