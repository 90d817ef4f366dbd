/*
 * Declares an empty class with no fields or methods.
 */
package net.ralvoria.vcf;

public class VcfIoUtilsApplication {
}
