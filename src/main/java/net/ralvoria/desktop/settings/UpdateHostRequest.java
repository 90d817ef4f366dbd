/*
 * Request body for a host update; a missing host arrives as null and is rejected as blank.
 */
package net.ralvoria.desktop.settings;

public record UpdateHostRequest(String host) {
}
