package net.ralvoria.model.hub;

import java.util.List;

import lombok.Data;

/**
 * One file of a database: its path relative to the database folder (or its storage key), size
 * and XXHash32, the ETags of its uploaded parts, and the database it belongs to.
 */
@Data
public class FileUploadDetail {

    private String fileName;

    /**
     * Being a Long, it can be null and can hold files over 2 GiB.
     */
    private Long size;

    /**
     * The hash is carried as text.
     */
    private String xxh32sum;

    private List<String> etag;

    private AnnotationDatabaseIdentifier database;
}
