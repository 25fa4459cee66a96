package routes;

/**
 * Key of the router's map of plain routes (scheme "router").
 */
public @interface Router {
}
