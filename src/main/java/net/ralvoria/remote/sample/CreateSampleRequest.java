/*
 * Describes a sample to be created as a mutable bean that Jackson turns into JSON, with Lombok's
 * @Data supplying the accessors, equals, hashCode and toString. The outer class and both nested
 * classes use NON_NULL inclusion, so any field left null is dropped from the output instead of
 * being sent as null.
 */
package net.ralvoria.remote.sample;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateSampleRequest {

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Phenotype {

        private @Nullable String description;
        /**
         * A null list omits the field entirely, whereas an empty list is still written out as an
         * empty JSON array.
         */
        private @Nullable List<String> hpos;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GeographicOrigin {

        /**
         * Boxed Long, so an unset id stays null and is omitted instead of being sent as zero.
         */
        private Long geonameId;
    }

    private @Nullable String sequencingId;

    private @Nullable String projectName;

    private String analysisName;

    private ExperimentType experimentType;

    private @Nullable String enrichment;

    /**
     * ID of the target regions file previously uploaded to the service
     */
    private @Nullable String targetManagedFileId;

    private @Nullable SampleSourceType sampleSourceType;

    private @Nullable SampleSexType sampleSexType;

    private @Nullable Phenotype samplePhenotype;

    private @Nullable Boolean affected;

    private @Nullable LocalDate dateOfBirth;

    private @Nullable Boolean dateOfBirthNotApplicable;

    private @Nullable LocalDate dateOfCollection;

    private @Nullable List<String> labels;

    private @Nullable GeographicOrigin reportedGeographicOrigin;

    private @Nullable List<Integer> organizationIds;
}
