package net.ralvoria.desktop.sample;

/**
 * Builds the content paths served by the desktop local-files controller.
 */
public final class LocalContentPaths {

    public static final String SAMPLES_BASE = "/api-x/v1/desktop/local-files/samples";

    private LocalContentPaths() {
    }

    public static String contentPath(String samplePublicId, String sourceId) {
        // Ids are concatenated unencoded, so a slash in either id adds path segments.
        return SAMPLES_BASE + "/" + samplePublicId + "/files/" + sourceId + "/content";
    }
}
