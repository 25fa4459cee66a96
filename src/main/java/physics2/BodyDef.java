/*
 * Settings for building a Joint: two bodies, a local anchor and spring limits, with defaults of no
 * force cap, 6 Hz and 0.8 damping.
 */
package physics2;

import geometry.Vec2;

public class BodyDef {

	public physics.Body bodyA;

	public physics.Body bodyB;

	public final Vec2 localAnchor = new Vec2();

	public float maxForce;

	public float frequencyHz;

	public float dampingRatio;

	public BodyDef() {
		localAnchor.set(0f, 0f);
		maxForce = Float.MAX_VALUE;
		frequencyHz = 6f;
		dampingRatio = 0.8f;
	}
}
