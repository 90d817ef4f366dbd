/*
 * Stages of a database build as tracked by a materialization status object.
 */
package net.ralvoria.service.vcfbrowser;

public enum VcfMaterializationState {
    QUEUED,
    RUNNING,
    READY,
    FAILED
}
