package net.ralvoria.config;

import net.ralvoria.service.ProgressCounter;

import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for the JLine Terminal.
 * <p>
 * Uses dumb terminal mode.
 */
@Configuration
public class JLineTerminalConfig {

    /**
     * Creates a dumb JLine terminal.
     *
     * @return JLine terminal instance
     * @throws Exception if terminal creation fails
     */
    @Bean
    public Terminal terminal() throws Exception {
        // Dumb mode builds a terminal with no cursor control, so output also works when stdout is
        // not an interactive console.
        return TerminalBuilder.builder()
                .dumb(true)
                .build();
    }

    /**
     * Creates ProgressCounter bean with terminal dependency injection.
     *
     * @param terminal JLine terminal
     * @return ProgressCounter instance
     */
    @Bean
    public ProgressCounter progressCounter(Terminal terminal) {
        // The counter is handed the same Terminal bean, so its progress output goes through that
        // one terminal.
        return new ProgressCounter(terminal);
    }
}
