package net.ralvoria.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The defaults below apply unless ralvoria.desktop.liftover.* properties override them.
 */
@Data
@Component
@ConfigurationProperties(prefix = "ralvoria.desktop.liftover")
public class LiftoverProperties {
    /**
     * Target genome build for liftover.
     */
    private String targetBuild = "hg38";

    /**
     * Base URL for chain file downloads.
     */
    private String chainBaseUrl = "https://hgdownload.soe.ucsc.edu/goldenPath";

    /**
     * Base URL for reference genome FASTA downloads.
     */
    private String referenceBaseUrl = "https://hgdownload.soe.ucsc.edu/goldenPath";

    /**
     * Chain directory.
     */
    private String chainDir;
}
