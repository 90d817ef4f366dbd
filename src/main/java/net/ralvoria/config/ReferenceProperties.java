package net.ralvoria.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Reference FASTA files by reference name, e.g. ralvoria.reference.sequences.hg38=/data/hg38.fa
 * (the FASTA needs its .fai index). Names must be ones GenomeVersion.fromString accepts.
 */
@Data
@Component
@ConfigurationProperties(prefix = "ralvoria.reference")
public class ReferenceProperties {
    /**
     * Keys are reference names and values are FASTA paths. The map is empty, not null, when
     * nothing is configured.
     */
    private Map<String, String> sequences = new HashMap<>();
}
