/*
 * Doubly linked list node tying a joint to the body at its other end.
 */
package physics2;

public class ContactEdge {

	public physics.Body other = null;

	public Joint joint = null;

	public ContactEdge prev = null;

	public ContactEdge next = null;
}
