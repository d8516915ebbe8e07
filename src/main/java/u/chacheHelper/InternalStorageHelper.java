/*
 * Declares a public class in this package that has no fields or methods.
 */
package u.chacheHelper;

public class InternalStorageHelper {
}
