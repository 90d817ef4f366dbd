/*
 * Response wrapper pairing annotated CNVs with a message; null fields are left out of the JSON.
 */
package net.ralvoria.cnv;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class CnvsAnnotatedPublicCarrier {

    private List<CnvAnnotatedPublicCarrier> cnvs;
    private String message;

}
