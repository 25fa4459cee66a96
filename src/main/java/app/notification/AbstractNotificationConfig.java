/*
 * Abstract type with no members of its own; it adds nothing to its superclass.
 */
package app.notification;

public abstract class AbstractNotificationConfig extends l6.b_2 {
}
