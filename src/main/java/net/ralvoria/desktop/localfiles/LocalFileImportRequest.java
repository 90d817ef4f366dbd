/*
 * Carries the local path to import and a liftover flag that defaults to false.
 */
package net.ralvoria.desktop.localfiles;

public record LocalFileImportRequest(String path, Boolean liftover) {
    public LocalFileImportRequest {
        if (liftover == null) liftover = false;
    }
}
