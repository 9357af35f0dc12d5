/*
 * Declares an empty public class in the model package, with no fields or methods.
 */
package app.web.model;

public class WebModelStub {
}
