package am.ralvoria.genome.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Identifier of a region in another database, e.g. source "OMIM" with id "219700".
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExternalId {
    private String source;
    private String id;
}
