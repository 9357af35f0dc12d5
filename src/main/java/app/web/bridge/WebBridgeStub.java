/*
 * Declares an empty public class in the bridge package, with no fields or methods.
 */
package app.web.bridge;

public class WebBridgeStub {
}
