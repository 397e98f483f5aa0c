/*
 * Declares an empty class in this package with no behavior.
 */
package solmero.alisumaya;

public class ExtractFiles {
}
