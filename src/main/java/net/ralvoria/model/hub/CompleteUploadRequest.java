package net.ralvoria.model.hub;

import java.util.List;

import lombok.Data;

/**
 * Tells the hub that every file of a database has been uploaded.
 */
@Data
public class CompleteUploadRequest {

    /**
     * One entry per file of the database.
     */
    private List<FileUploadDetail> files;

    /**
     * The database as owner/name:version.
     */
    private String identifier;
}
