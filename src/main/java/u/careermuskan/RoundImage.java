/*
 * Declares a public class with no fields, constructors or methods.
 */
package u.careermuskan;

public class RoundImage {
}
