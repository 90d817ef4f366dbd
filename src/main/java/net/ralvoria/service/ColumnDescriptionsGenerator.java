/*
 * Builds the output column definitions for VCF annotation from the command-line arguments and the
 * selected annotation databases. build assembles four lists: fixed positional columns and optional
 * basic columns; remote columns; local database columns; and an optional variant-list column. The
 * remote columns come from the "base" schema fetched through the client, filtered by the omit
 * flags and renamed with a "_base" suffix, plus an optional fixed "gnb" struct. toColumnType
 * translates schema types into table column types, and toHeaderLineType turns those into VCF
 * header types for the Format text of transcript struct columns. The field
 * remoteColumnsDescriptionMap is replaced by every build call.
 */
package net.ralvoria.service;

import htsjdk.variant.vcf.VCFHeaderLineType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.AnnotateDatabaseField;
import net.ralvoria.cli.helper.AnnotationDatabaseOptions;
import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.model.hub.AnnotationColumnDescription;
import net.ralvoria.model.hub.AnnotationColumnType;
import net.ralvoria.model.hub.AnnotationDatabaseEntityCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDatabaseType;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.model.AnnotationColumnSelection;
import net.ralvoria.service.model.AnnotationDatabaseInfo;
import net.ralvoria.service.model.ColumnVcf;
import net.ralvoria.service.model.ColumnsDescriptions;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.vcftable.ColumnType;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Spring creates this component with the two final fields as constructor arguments, and Lombok
 * adds getters for every field, including the remote column map.
 */
@RequiredArgsConstructor
@Getter
@Slf4j
@Component
public class ColumnDescriptionsGenerator {

    /**
     * Used here only to fetch the base schema when the run is not local-only.
     */
    private final RalvoRiaClient ralvoRiaClient;
    private final EnvironmentService environmentService;

    /**
     * Filtered, renamed view of the remote base schema keyed by the suffixed name, e.g.
     * "acmg_score_base". Each build call replaces it (with an empty map when local-only), so the
     * getter reflects the most recent call and returns null before any call.
     */
    private Map<String, AnnotationColumnDescription> remoteColumnsDescriptionMap;

    /**
     * Returns a new ColumnsDescriptions on each call; the only change to this object is the
     * replacement of remoteColumnsDescriptionMap. Exceptions from the client, duplicate remote
     * names, unsupported types or an unsupported database type abort the whole call.
     */
    public ColumnsDescriptions build(VcfAnnotationArguments arguments,  List<AnnotationColumnSelection> annotationDatabaseColumns) {
        List<ColumnVcf> remoteAcmgColumns = new ArrayList<>();
        List<ColumnVcf> otherColumns = new ArrayList<>();
        List<ColumnVcf> localAnnotationColumns = new ArrayList<>();

        List<ColumnVcf> flatTableColumns = new ArrayList<>();

        // The four positional columns come first in every result, whatever the omit flags; they
        // and the basic columns below are marked as non-INFO fields.
        flatTableColumns.add(new ColumnVcf().setName("chr").setType(ColumnType.STRING).setInfoField(false));
        flatTableColumns.add(new ColumnVcf().setName("pos").setType(ColumnType.INTEGER).setInfoField(false));
        flatTableColumns.add(new ColumnVcf().setName("ref").setType(ColumnType.STRING).setInfoField(false));
        flatTableColumns.add(new ColumnVcf().setName("alt").setType(ColumnType.STRING).setInfoField(false));

        // variant_lists is declared as an array of strings with no scalar type, and it is added
        // only when at least one variant list was passed.
        if (CollectionUtils.isNotEmpty(arguments.getVariantLists())) {
            otherColumns.add(new ColumnVcf()
                    .setName("variant_lists")
                    .setElementType(ColumnType.STRING)
                    .setDescription("Variant lists annotations; contains the identifiers of variant lists that contain this variant"));
        }

        if (arguments.isLocalOnly()) {
            // Local-only runs use an empty map, so no network call is made and the remote-column
            // loop below adds nothing.
            remoteColumnsDescriptionMap = Collections.emptyMap();
        } else {
            // Network call to fetch the "@ralvoria" "base" 0.0.1 column schema; it is made only when
            // not local-only, and any failure propagates out of build.
            AnnotationDatabaseEntityCarrier baseDescription = ralvoRiaClient.describeRemote(new AnnotationDatabaseIdentifier().setOwner("@ralvoria").setName("base").setVersion("0.0.1"));

            List<AnnotationColumnDescription> remoteColumnsDescription = baseDescription.getColumns();
            // Collectors.toMap throws IllegalStateException if two remote columns share a name.
            Map<String, AnnotationColumnDescription> remoteColumnsDescriptionMapTmp = remoteColumnsDescription.stream()
                    .collect(Collectors.toMap(AnnotationColumnDescription::getName, Function.identity()));
            remoteColumnsDescriptionMap = new HashMap<>();
            for (Map.Entry<String, AnnotationColumnDescription> entry : remoteColumnsDescriptionMapTmp.entrySet()) {
                // Three-way choice by column name. "consequences" is dropped when omitCsq is set,
                // the five ACMG-related names when omitAcmg is set, and every other column when
                // omitAdvanced is set. For example, with only omitAcmg set, consequences is kept
                // as consequences_base while acmg_score is skipped.
                if (entry.getKey().equals("consequences") ?
                        (arguments.isOmitCsq() || arguments.isLocalOnly()) :
                        entry.getKey().equals("acmg_score") || entry.getKey().equals("acmg_by_gene") || entry.getKey().equals("acmg_classification") || entry.getKey().equals("acmg_criteria") || entry.getKey().equals("inheritance_mode") ?
                                (arguments.isOmitAcmg() || arguments.isLocalOnly()) :
                                (arguments.isOmitAdvanced() || arguments.isLocalOnly())
                ) {
                    continue;
                }
                AnnotationColumnDescription columnDescription = entry.getValue();
                // The description object from the client is renamed in place, so its name and its
                // map key stay equal, e.g. consequences becomes consequences_base.
                columnDescription.setName(columnDescription.getName() + "_base");
                remoteColumnsDescriptionMap.put(entry.getKey() + "_base", columnDescription);
            }
        }

        // Basic per-sample and quality columns follow the positional ones unless omitBasic is set;
        // note that VAF is FLOAT while qual is DOUBLE.
        if(!arguments.isOmitBasic()) {
            flatTableColumns.add(new ColumnVcf().setName("filter").setType(ColumnType.STRING).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("qual").setType(ColumnType.DOUBLE).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("id").setType(ColumnType.STRING).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("zygosity").setType(ColumnType.STRING).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("depth").setType(ColumnType.INTEGER).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("ref_depth").setType(ColumnType.INTEGER).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("alt_depth").setType(ColumnType.INTEGER).setInfoField(false));
            flatTableColumns.add(new ColumnVcf().setName("VAF").setType(ColumnType.FLOAT).setInfoField(false));
        }

        // This iterates a HashMap, so the order of remote columns in the result does not follow
        // the schema order.
        for (AnnotationColumnDescription annotationColumnDescription : remoteColumnsDescriptionMap.values()) {
            String name = annotationColumnDescription.getName();
            String descr = annotationColumnDescription.getDescription();
            // The placeholder applies to the scalar and array branches; the struct branch below
            // passes the original description.
            if (StringUtils.isBlank(descr)) {
                descr = "empty description";
            }
            // A scalar type wins over an element type. The elementType branch below keeps array
            // columns as arrays, as subcolumns do.
            if (annotationColumnDescription.getType() != null) {
                remoteAcmgColumns.add(new ColumnVcf()
                        .setName(name)
                        .setType(toColumnType(annotationColumnDescription.getType()))
                        .setDescription(descr)
                );
            } else if (annotationColumnDescription.getElementType() != null) {
                remoteAcmgColumns.add(new ColumnVcf()
                        .setName(name)
                        .setElementType(toColumnType(annotationColumnDescription.getElementType()))
                        .setDescription(descr)
                );
            } else if (CollectionUtils.isNotEmpty(annotationColumnDescription.getChildren())) {
                // Children are mapped one level deep. A child without a scalar or element type is
                // logged and dropped, while its parent is still added with the remaining children.
                List<AnnotationColumnDescription> annotationSubcolumns = annotationColumnDescription.getChildren();
                List<ColumnVcf> subcolumns = new ArrayList<>();
                for (AnnotationColumnDescription subcolumn : annotationSubcolumns) {
                    if (subcolumn.getType() != null) {
                        subcolumns.add(new ColumnVcf()
                                .setName(subcolumn.getName())
                                .setDescription(subcolumn.getDescription())
                                .setType(toColumnType(subcolumn.getType())));
                    } else if (subcolumn.getElementType() != null) {
                        subcolumns.add(new ColumnVcf()
                                .setName(subcolumn.getName())
                                .setDescription(subcolumn.getDescription())
                                .setElementType(toColumnType(subcolumn.getElementType())));
                    } else {
                        log.error("No support yet for subcolumns with none Type or ElementType " +
                                "(complex children structures): " + subcolumn.getName() + " in " + annotationColumnDescription);
                    }
                }
                remoteAcmgColumns.add(new ColumnVcf()
                        .setName(name)
                        .setDescription(annotationColumnDescription.getDescription())
                        .setSubcolumns(subcolumns)
                );
            } else {
                // Columns with no type, no element type and no children are logged and left out
                // rather than failing the build.
                log.error("No support yet for columns with none Type or ElementType " +
                        "(complex children structures): " + name + " in " + annotationColumnDescription);
            }
        }

        // The fixed gnb struct is appended after the base columns, and only when the run may reach
        // the remote service.
        if(arguments.isIncludeGnb() && !arguments.isLocalOnly()) {
            remoteAcmgColumns.add(buildGnbColumnDefinition());
        }

        // Each database option yields either one flat column per selected field or one struct
        // column for the whole database, depending on its type; any other type throws.
        List<AnnotationDatabaseOptions> annotationDatabaseOptions = arguments.getAnnotationDatabaseOptions();
        if (CollectionUtils.isNotEmpty(annotationDatabaseOptions)) {
            for (AnnotationDatabaseOptions databaseOptions : annotationDatabaseOptions) {
                AnnotationDatabaseInfo database = databaseOptions.getDatabaseInfo();
                AnnotationDatabaseType databaseType = database.getType();
                Map<String, AnnotateDatabaseField> selectedColumns = databaseOptions.getFieldsMap();
                if (databaseType == AnnotationDatabaseType.VARIANT
                        || databaseType == AnnotationDatabaseType.POSITION
                        || databaseType == AnnotationDatabaseType.REGION
                        || databaseType == AnnotationDatabaseType.STRUCTURAL_VARIANT) {
                    for (var fieldEntry : selectedColumns.entrySet()) {
                        // Flat columns are named by the effective name plus the option's suffix,
                        // e.g. effective name af with suffix _x gives af_x. toColumnType throws
                        // for a field that has only an element type, because col.getType() is then
                        // null.
                        String name = fieldEntry.getValue().getEffectiveName();
                        AnnotateDatabaseField field = fieldEntry.getValue();
                        AnnotationColumnDescription col = field.getAnnotationColumnDescription();
                        localAnnotationColumns.add(new ColumnVcf()
                                .setName(String.format("%s%s", name, databaseOptions.getSuffix()))
                                .setType(toColumnType(col.getType()))
                                .setDescription(col.getDescription()));
                    }
                } else if (databaseType == AnnotationDatabaseType.TRANSCRIPT
                        || databaseType == AnnotationDatabaseType.TRANSCRIPT_CHANGE
                        || databaseType == AnnotationDatabaseType.TRANSCRIPT_POSITION
                        || databaseType == AnnotationDatabaseType.TRANSCRIPT_RANGE
                        || databaseType == AnnotationDatabaseType.VARIANT_TRANSCRIPT) {
                    // Transcript-level databases become one struct column named after the database
                    // identifier. Its first subcolumn is always TRANSCRIPT_ID as STRING, and a
                    // pipe-separated Format string is built in step with the subcolumns.
                    List<ColumnVcf> subcolumns = new ArrayList<>();
                    StringBuilder descriptionFormatSb = new StringBuilder();
                    descriptionFormatSb.append(TableColumn.TRANSCRIPT_ID + ":String");
                    subcolumns.add(new ColumnVcf()
                            .setName(TableColumn.TRANSCRIPT_ID.toString())
                            .setType(ColumnType.STRING));
                    for (var fieldEntry : selectedColumns.entrySet()) {
                        String name = fieldEntry.getValue().getEffectiveName();
                        AnnotateDatabaseField field = fieldEntry.getValue();
                        AnnotationColumnDescription col = field.getAnnotationColumnDescription();
                        // array columns carry only an element type
                        subcolumns.add(col.getType() != null
                                ? new ColumnVcf().setName(name).setType(toColumnType(col.getType())).setDescription(col.getDescription())
                                : new ColumnVcf().setName(name).setElementType(toColumnType(col.getElementType())).setDescription(col.getDescription()));
                        // The Format entry uses VCF header type names, with [] for arrays: an
                        // int32 field score and a string-array field tags add
                        // "|score:Integer|tags:String[]" after the transcript id entry.
                        String subcolumnType;
                        if (col.getType() != null) {
                            subcolumnType = toHeaderLineType(toColumnType(col.getType())).toString();
                        } else if (col.getElementType() != null) {
                            subcolumnType = toHeaderLineType(toColumnType(col.getElementType())).toString() + "[]";
                        } else {
                            throw new IllegalStateException("No type or element type for subcolumn " + col.getName());
                        }
                        descriptionFormatSb.append("|" + name + ":" + subcolumnType);
                    }
                    // The title falls back to "no description yet"; the description then ends with
                    // "; Format: " and the built string.
                    localAnnotationColumns.add(new ColumnVcf()
                            .setName(database.getIdentifier().getName())
                            .setSubcolumns(subcolumns)
                            .setDescription((database.getTitle() != null ? database.getTitle() :
                                    "no description yet") + "; Format: " + descriptionFormatSb.toString()));
                } else {
                    throw new IllegalStateException("Unsupported database type for VCF annotation: " + databaseType);
                }
            }
        }
        // The four lists are handed over as built, so each keeps the insertion order used above.
        ColumnsDescriptions cd = new ColumnsDescriptions();
        cd
                .setLocalAnnotationColumns(localAnnotationColumns)
                .setRemoteAcmgColumns(remoteAcmgColumns)
                .setFlatTableColumns(flatTableColumns)
                .setOtherColumns(otherColumns)
        ;
        return cd;
    }

    /**
     * Converts a table column type to the VCF header type used in Format text. The three integer
     * widths all become Integer, both float widths become Float, BOOLEAN becomes Flag, and any
     * other constant throws IllegalArgumentException.
     */
    public VCFHeaderLineType toHeaderLineType(ColumnType type) {
        return switch (type) {
            case INTEGER, LONG, SHORT -> VCFHeaderLineType.Integer;
            case FLOAT, DOUBLE -> VCFHeaderLineType.Float;
            case STRING -> VCFHeaderLineType.String;
            case BOOLEAN -> VCFHeaderLineType.Flag;
            default -> throw new IllegalArgumentException("Unsupported column type: " + type);
        };
    }

    /**
     * Maps schema types to table types one-to-one by width (int16 to SHORT, int64 to LONG, float32
     * to FLOAT and so on). Null or any unlisted constant throws IllegalArgumentException, which
     * build lets propagate.
     */
    public ColumnType toColumnType(
            AnnotationColumnType type) {
        if (type == null) {
            throw new IllegalArgumentException("Column type is null");
        }
        return switch (type) {
            case int16 -> ColumnType.SHORT;
            case int32 -> ColumnType.INTEGER;
            case int64 -> ColumnType.LONG;
            case float32 -> ColumnType.FLOAT;
            case float64 -> ColumnType.DOUBLE;
            case string -> ColumnType.STRING;
            case bool -> ColumnType.BOOLEAN;
            default -> throw new IllegalArgumentException("Unsupported column type: " + type);
        };
    }

    /**
     * Builds the fixed gnb struct with sixteen subcolumns, where effects and criteria are string
     * arrays. The Format text in the description lists the same names and types in the same order,
     * so a change to one must be mirrored in the other.
     */
    private static ColumnVcf buildGnbColumnDefinition() {

        List<ColumnVcf> subcolumns = List.of(
                new ColumnVcf()
                        .setName("gene_symbol")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("hgnc_id")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("transcript")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("feature")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("effects")
                        .setElementType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("score")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("benign_score")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("pathogenic_score")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("criteria")
                        .setElementType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("verdict")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("hgvs_c")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("hgvs_p")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("inheritance_mode")
                        .setType(ColumnType.STRING),
                new ColumnVcf()
                        .setName("exon_rank")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("exon_count")
                        .setType(ColumnType.INTEGER),
                new ColumnVcf()
                        .setName("intron_rank")
                        .setType(ColumnType.INTEGER)
        );

        return new ColumnVcf()
                .setName("gnb")
                .setDescription("RalvoRia annotations enriched with consequence data. " +
                        "Format: gene_symbol:String|hgnc_id:Integer|transcript:String|feature:String|effects:String[]|score:Integer|benign_score:Integer|pathogenic_score:Integer|criteria:String[]|verdict:String|hgvs_c:String|hgvs_p:String|inheritance_mode:String|exon_rank:Integer|exon_count:Integer|intron_rank:Integer")
                .setSubcolumns(subcolumns);
    }

}
