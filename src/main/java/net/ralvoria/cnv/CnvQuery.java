/*
 * Request body for one CNV; JsonAlias accepts upper-case keys such as CHROM or TYPE, and the
 * setters chain.
 */
package net.ralvoria.cnv;

import com.fasterxml.jackson.annotation.JsonAlias;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import net.ralvoria.cnv.model.SvType;

@Data
@Accessors(chain = true)
public class CnvQuery implements ICnvPosition{

    @JsonAlias({"CHR", "CHROM"})
    @NotNull
    private String chr;

    @JsonAlias("START")
    @NotNull
    private Integer start;

    @JsonAlias("END")
    @NotNull
    private Integer end;

    @JsonAlias("TYPE")
    @NotNull
    private SvType svType;

    /**
     * Needs a non-null svType; chr 1, start 100 and end 200 give the type text followed by "
     * 1-100-200".
     */
    public String toStringHyphenDelimited(){
        return svType.toPopularStringRepresentation() + " " + chr + "-" + start + "-" + end;
    }

}
