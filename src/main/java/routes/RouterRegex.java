package routes;

/**
 * Key of the router's map of routes matched by regular expression (scheme "routerRegex").
 */
public @interface RouterRegex {
}
