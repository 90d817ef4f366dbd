/*
 * Kinds of upload a request can declare; SAMPLE_INPUT is the only value.
 */
package am.ralvoria.dto.upload;

public enum UploadType {
    SAMPLE_INPUT
}
