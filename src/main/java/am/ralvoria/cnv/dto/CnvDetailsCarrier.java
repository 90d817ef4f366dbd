/*
 * Ties a chr start/end span to its per-sample entries, pathogenicity level, current comment and
 * comment history, with Lombok-generated accessors.
 */
package am.ralvoria.cnv.dto;

import am.ralvoria.classifier.model.PathogenicityLevel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CnvDetailsCarrier {
    private String id;

    private String chr;

    private Integer startPosition;

    private Integer endPosition;

    /**
     * Starts empty, unlike commentsHistory, which stays null until set.
     */
    private List<CnvDetailCarrier> cnvs = new ArrayList<>();

    private PathogenicityLevel pathogenicityLevel;

    private CnvCommentCarrier comment;

    private List<CnvCommentCarrier> commentsHistory;
}
