/*
 * Declares four plain constants with no fields or methods attached.
 */
package am.ralvoria.classifier.model;

public enum ClassificationType {
    PASS,
    NOT_MET,
    NOT_EVALUATED,
    EXCLUDED;
}
