/*
 * Names the database to download by owner, name and version.
 */
package net.ralvoria.model.hub;

import lombok.Data;

@Data
public class AnnotationDownloadRequest {

    private String owner;

    private String name;

    private String version;
}
