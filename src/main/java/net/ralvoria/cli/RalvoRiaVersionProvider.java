package net.ralvoria.cli;

import lombok.AllArgsConstructor;

import net.ralvoria.service.VersionService;

import org.springframework.stereotype.Component;

import picocli.CommandLine.IVersionProvider;

/**
 * Supplies the text printed by --version, e.g. "RalvoRia CLI 1.2.3" when the service reports 1.2.3.
 */
@Component
@AllArgsConstructor
public class RalvoRiaVersionProvider implements IVersionProvider {

    private final VersionService versionService;

    @Override
    public String[] getVersion() {
        return new String[]{"RalvoRia CLI " + versionService.getCurrentVersion()};
    }
}
