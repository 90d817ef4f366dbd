package am.ralvoria.genome.model;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * Interface for the classes that have external ids
 */
public interface IHasExternalIds {
    /**
     * Get the list of the external ids
     */
    @Nullable
    List<ExternalId> getExternalIds();

    /**
     * Takes the list that is passed in and stores it. A null value is allowed, since the getter
     * may return null.
     */
    void setExternalIds(List<ExternalId> externalIds);

}
