/*
 * Shared view of a chromosome interval whose end is exclusive, so length is end minus start; start
 * 100 and end 150 give 50. The default methods encode the chromosome with start or end into a long
 * id for a GenomeVersion through the PositionIdGeneratorService singleton.
 */
package net.ralvoria.cnv.model;

import am.ralvoria.utils.variant.id.GenomeVersion;
import am.ralvoria.utils.variant.id.PositionIdGeneratorService;

import java.beans.Transient;

public interface ChrRangeExclusive {

    String getChr();
    int getStart();
    int getEnd();

    default int length() {
        return getEnd() - getStart();
    }

    @Transient
    default long getStartEnc(GenomeVersion genomeVersion) {
        return PositionIdGeneratorService.getInstance().encode1basedLong(getChr(), getStart(), genomeVersion);
    }

    @Transient
    default long getEndEnc(GenomeVersion genomeVersion) {
        return PositionIdGeneratorService.getInstance().encode1basedLong(getChr(), getEnd(), genomeVersion);
    }
}
