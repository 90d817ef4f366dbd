/*
 * One node of a filter tree: a group whose op joins the child nodes in en, or a single condition
 * testing column against value with operator.
 */
package net.ralvoria.browser.model;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.AssertTrue;

import java.beans.Transient;
import java.util.List;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Data
public class WhereQuery {

    @Nullable
    private LogicOperator op;
    @Nullable
    private List<WhereQuery> en;
    @Nullable
    private String column;
    @Nullable
    private Object value;
    @Nullable
    private Operator operator;


    public boolean advancedQuery() {
        // True unless op is AND and every child names a column; a leaf, where op is null, also
        // counts as advanced.
        return op != LogicOperator.AND || CollectionUtils.emptyIfNull(en).stream().anyMatch(e -> StringUtils.isEmpty(e.getColumn()));
    }

    /**
     * One of the fields op or column should be set, but not both of them.
     */
    @AssertTrue
    @Transient
    public boolean isValid() {
        // A group needs en and no condition fields; value is never checked.
        if (op != null && (en == null || column != null || operator != null)) {
            return false;
        }
        if (column != null && (op != null || en != null)) {
            return false;
        }
        if (op == null && column == null) {
            return false;
        }
        return true;
    }
}
