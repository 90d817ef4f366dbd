package net.ralvoria.service.sample;

/**
 * Where within a sample an uploaded file should be stored.
 */
public enum UploadDestination {
    /**
     * Uploads the file to the sample's reads area, as a single-part or multipart presigned
     * upload.
     */
    READS,
    /**
     * Sample-specific ART key material, uploaded in a single request.
     */
    ART,
}
