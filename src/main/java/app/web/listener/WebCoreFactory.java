package app.web.listener;

/**
 * An empty interface; implementing it adds no methods to a class.
 */
public interface WebCoreFactory {
}
