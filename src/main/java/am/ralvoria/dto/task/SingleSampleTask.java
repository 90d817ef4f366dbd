/*
 * Enumerates the single-sample tasks. Lombok generates the constructor that stores each constant's
 * command string and the getter that reads it back.
 */
package am.ralvoria.dto.task;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum SingleSampleTask {
    REANNOTATE("reannotate"),
    PURGE("purge"),

    REANNOTATE_AND_CNV2("reannotate_and_cnv2"),

    CNV2("cnv2"),
    WES("wes"),
    MAIN("main"),
    PURGE_AND_MAIN("purge_and_main"),
    CNV_GATK_TSV("cnv_gatk_tsv"),
    HLA("hla"),
    PINDEL("pindel"),
    SUBMIT_STATISTICS_HG38("submit_statistics_hg38"),
    STATUS("status"),
    PHARM_REPORT("pharm"),
    SNVSTORY("snvstory"),
    PCGR("pcgr"),
    MITOSALT("mitosalt"),
    ARCHIVE("archive-secondary-files");

    /**
     * Command token stored for each constant. It need not match the constant's name: ARCHIVE
     * carries archive-secondary-files.
     */
    private final String makeCommand;
}
