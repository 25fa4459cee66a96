/*
 * Contract for objects that can be enabled, disabled and reset.
 */
package app.ripple;

public interface Resettable {

    void setEnabled(boolean enabled);

    void reset();

}
