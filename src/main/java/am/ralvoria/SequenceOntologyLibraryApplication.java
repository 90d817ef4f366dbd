/*
 * Declares an empty public class with no fields or methods.
 */
package am.ralvoria;

public class SequenceOntologyLibraryApplication {
}
