package net.ralvoria.desktop.annotate;

import am.ralvoria.utils.variant.id.GenomeVersion;

import java.nio.file.Path;
import java.util.List;

import net.ralvoria.service.annotate.AnnotationTarget;

/// Produces the annotated table of one catalog source for the active base import.
///
/// Implementations are Spring beans; the job service picks the first one that supports a source.
public interface AnnotationLayerProducer {

    /// @return `true` when this producer handles the given source id
    boolean supports(String sourceId);

    /// Builds the layer for one source.
    ///
    /// @param target connection and variant-join addressing of the target database
    /// @param sourceId catalog source id
    /// @param requestedColumns column names to carry over, or `null`/empty for all columns
    /// @param genomeVersion genome version the data set is requested for
    /// @param workDir temporary directory for intermediate files
    /// @param progress live progress slot for the frontend
    /// @return number of annotated rows in the layer
    long produce(AnnotationTarget target, String sourceId, List<String> requestedColumns,
            GenomeVersion genomeVersion, Path workDir,
            AnnotationJobStatus.SourceProgress progress) throws Exception;
}
