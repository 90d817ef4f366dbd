/*
 * Picocli option holder for annotation switches; a command that mixes it in gets these public
 * booleans filled from the command line. The use and flatten switches default to true, and the
 * omit switches default to false.
 */
package net.ralvoria.cli.mixin;

import picocli.CommandLine;

public class BaseAnnotationMixin {

    /**
     * With arity 0..1 and fallback true, a bare --base-use-ensembl gives true, an explicit false
     * sets false, and leaving it out keeps the default true.
     */
    @CommandLine.Option(names = "--base-use-ensembl",
            description = "Use Ensembl transcripts for annotation. Default: true.",
            arity = "0..1", fallbackValue = "true", defaultValue = "true")
    public boolean useEnsembl;

    @CommandLine.Option(names = "--base-use-refseq",
            description = "Use RefSeq transcripts for annotation. Default: true.",
            arity = "0..1", fallbackValue = "true", defaultValue = "true")
    public boolean useRefseq;

    /**
     * Same true-by-default pattern, so turning flattening off needs an explicit false argument.
     */
    @CommandLine.Option(names = "--base-flatten-consequences",
            description = "Return only the most important consequence in flat form. "
                    + "Set to false to return all consequences as a list of objects. Default: true.",
            arity = "0..1", fallbackValue = "true", defaultValue = "true")
    public boolean flattenConsequences;

    @CommandLine.Option(names = "--base-omit-acmg",
            description = "Do not add ACMG scores to the output.")
    public boolean omitAcmg;

    @CommandLine.Option(names = "--base-omit-consequences",
            description = "Do not add variant consequence annotations to the output.")
    public boolean omitCsq;

    /**
     * Both names set this one field; the option is false unless given, and either name sets it
     * true.
     */
    @CommandLine.Option(names = {"--base-omit-basic", "--local-only"},
            description = "Do not add basic annotations (GnomAD frequencies etc.) to the output. "
                    + "Use this flag to run in local-only mode without contacting the remote API.")
    public boolean omitBasic;

    @CommandLine.Option(names = "--base-omit-advanced",
            description = "Do not add advanced annotations (ClinVar etc.) to the output.")
    public boolean omitAdvanced;

    @CommandLine.Option(names = "--omit-normalization",
            description = "Skip variant normalization. "
                    + "Use only when variants are already normalized.")
    public boolean omitNormalization;

}
