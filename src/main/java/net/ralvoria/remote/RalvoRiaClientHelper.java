/*
 * Declarative HTTP interface whose implementation HttpServiceProxyFactory generates at runtime;
 * each annotated method becomes one request against the proxy's base URL, with arguments mapped by
 * their annotations to the body, query parameters or headers.
 */
package net.ralvoria.remote;

import am.ralvoria.dto.CustomFieldCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.util.List;

import net.ralvoria.cnv.CnvQuery;
import net.ralvoria.cnv.CnvsAnnotatedPublicCarrier;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.service.annotation.GetExchange;
import org.springframework.web.service.annotation.PostExchange;

/**
 * Paths have no leading slash and resolve against the base URL set in buildRalvoriaClientHelper.
 */
public interface RalvoRiaClientHelper {
    /**
     * GET with no parameters or headers, decoding the reply as a JSON list.
     */
    @GetExchange(value = "api-public/v1/custom-annotations")
    List<CustomFieldCarrier> customAnnotationsList();

    /**
     * The CNV list is sent as the JSON body, the genome and both flags go out as query parameters,
     * and the caller supplies the complete Authorization value.
     */
    @PostExchange(value = "api-public/v1/cnvs")
    CnvsAnnotatedPublicCarrier annotateCnvs(
            @RequestBody List<CnvQuery> cnvQueries,
            @RequestParam(defaultValue = "hg38") GenomeVersion genomeVersion,
            @RequestParam(defaultValue = "false") boolean omitAcmg,
            @RequestParam(defaultValue = "true") boolean omitImportantRegions,
            @RequestHeader("Authorization") String authorizationHeader
    );
}
