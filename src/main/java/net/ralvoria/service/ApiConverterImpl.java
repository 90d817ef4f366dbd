/*
 * Implements ApiConverter's two abstract mappings field by field, passing each value through
 * BasicMapper; a null source gives null.
 */
package net.ralvoria.service;

import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.dto.variant.VariantQuery;
import am.ralvoria.mapper.BasicMapper;

import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationDatabaseColumn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiConverterImpl extends ApiConverter {

    /**
     * Set by Spring field injection after construction; convert and toVariantQuery use it on every
     * call.
     */
    @Autowired
    private BasicMapper basicMapper;

    @Override
    public AnnotationColumnDescription convert(AnnotationDatabaseColumn f) {
        if (f == null) {
            return null;
        }

        AnnotationColumnDescription annotationColumnDescription = new AnnotationColumnDescription();

        annotationColumnDescription.setName(basicMapper.mapToString(f.getName()));
        annotationColumnDescription.setType(f.getType());
        // The constant "not-set" from the @Mapping on ApiConverter.convert, still routed through
        // mapToString.
        annotationColumnDescription.setDescription(basicMapper.mapToString("not-set"));

        return annotationColumnDescription;
    }

    @Override
    public VariantQuery toVariantQuery(VariantPositionCarrier vcp) {
        if (vcp == null) {
            return null;
        }

        VariantQuery.VariantQueryBuilder variantQuery = VariantQuery.builder();

        // The carrier's geneSymbol feeds gene_symbol; the other builder fields have the same names
        // as the carrier's.
        variantQuery.gene_symbol(basicMapper.mapToString(vcp.getGeneSymbol()));
        variantQuery.chr(basicMapper.mapToString(vcp.getChr()));
        // Only pos goes through mapToInteger; every other field uses mapToString.
        variantQuery.pos(basicMapper.mapToInteger(vcp.getPos()));
        variantQuery.ref(basicMapper.mapToString(vcp.getRef()));
        variantQuery.alt(basicMapper.mapToString(vcp.getAlt()));
        variantQuery.transcript(basicMapper.mapToString(vcp.getTranscript()));

        return variantQuery.build();
    }
}
