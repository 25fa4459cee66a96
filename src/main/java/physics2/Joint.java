/*
 * Soft spring joint that pulls a body's velocity toward an anchor point; it is built from a
 * BodyDef through create. In each step, solve must run before applyImpulse. solve derives the
 * spring softness, the mass matrix and a position bias from the body's mass and dt, and applies
 * the impulse stored from earlier steps. applyImpulse then adds a clamped correction to that
 * stored impulse. prev, next and the two ContactEdge nodes let the joint sit in linked lists.
 */
package physics2;

import geometry.Mat22;
import geometry.Vec2;
import physics.World;

public class Joint {

	public Joint prev = null;
	public Joint next = null;

	private float gamma = 0f;

	private physics.Body bodyA, bodyB;

	private final Vec2 anchorA = new Vec2();
	private final Vec2 anchorB = new Vec2();
	private final Vec2 anchor = new Vec2();

	private final Vec2 impulse = new Vec2();

	private float maxForce;

	private float maxImpulse;

	private float frequencyHz;

	private float dampingRatio;
	
	private final Vec2 tempVec;
	
	public boolean enabled;
	public ContactEdge edgeA;
	public ContactEdge edgeB;
	
	private float timeStep;

	private float mass = 0f;
	
	private final Mat22 massMatrix = new Mat22();

	private Joint(Vec2 gravity, BodyDef def) {
		tempVec = new Vec2();
		bodyA = def.bodyA;
		bodyB = def.bodyB;
		enabled = false;
		edgeA = new ContactEdge();
		edgeB = new ContactEdge();
		// If frequency, max force or damping ratio is negative, construction stops here, and the
		// anchor and limits stay zero.
		if (def.frequencyHz < 0f || def.maxForce < 0f || def.dampingRatio < 0f)
			return;  
		anchor.set(def.localAnchor);
		anchorA.set(anchor).sub(bodyB.getCenter());
		maxForce = def.maxForce;
		frequencyHz = def.frequencyHz;
		dampingRatio = def.dampingRatio;
	}

	public static Joint create(World world, BodyDef def) {
		return new Joint(world.getGravity(), def);
	}

	public final physics.Body getBodyA() {
		return bodyA;
	}

	public final physics.Body getBodyB() {
		return bodyB;
	}
	
	public Vec2 getAnchor() {
		return anchor;
	}

	public void solve(physics.Body body, float dt) {
		
		// The timeStep field holds the body's inverse mass, which scales every impulse applied to
		// velocity below.
		timeStep = body.invMass;
		maxImpulse = dt * maxForce;
		
		// Example with 6 Hz, damping 0.8, mass 1 and dt 1/60: omega ≈ 37.70, d ≈ 60.32 and k ≈
		// 23.69. So mass becomes 1/(dt·84.01) ≈ 0.714 and gamma ≈ 16.92.
		float omegaH = 2f * (float) Math.PI * frequencyHz;
		float h = body.getMass();
		float d = h * 2f * dampingRatio * omegaH;
		float k = h * (omegaH * omegaH) * dt;
		float sum = d + k;
		// 1.1920929E-7F is the float epsilon
		if (sum > 1.1920929E-7F) {
			mass = dt * sum;
		} else {
			// A near-zero sum leaves mass and gamma at 0, so the matrix diagonal is just the
			// inverse mass.
			mass = 0f;
		}
		if (mass != 0) {
			mass = 1f / mass;
		}
		gamma = k * mass;

		massMatrix.col1.x = timeStep + mass;
		massMatrix.col2.y = timeStep + mass;
		massMatrix.invert();

		// Position bias: the body's offset from anchorA plus anchor, scaled by gamma. applyImpulse
		// adds it to the velocity error.
		anchorB.set(body.position).sub(anchorA).sub(anchor).mul(gamma);

		body.linearVelocity.x = body.linearVelocity.x + impulse.x * timeStep;
		body.linearVelocity.y = body.linearVelocity.y + timeStep * impulse.y;

	}

	public void setDampingRatio(float dampingRatio) {
		this.dampingRatio = dampingRatio;
	}

	public void setFrequencyHz(float frequencyHz) {
		this.frequencyHz = frequencyHz;
	}
	
	public void setAnchorXY(float x, float y) {
		anchor.x = x;
		anchor.y = y;
	}
	
	public void setAnchor(Vec2 anchor) {
		this.anchor.set(anchor);
	}

	public void applyImpulse(physics.Body body) {
		tempVec.set(impulse);
		tempVec.mul(mass).add(anchorB).add(body.linearVelocity).negate();
		Mat22.mulToOut(massMatrix, tempVec, tempVec);
		float oldX = impulse.x;
		float oldY = impulse.y;
		impulse.add(tempVec);
		float lenSq = impulse.x * impulse.x + impulse.y * impulse.y;
		// Clamps the total impulse length. For example, maxImpulse 2 and impulse (3,4) of length 5
		// scale to (1.2,1.6). Only the change from the old impulse reaches the velocity.
		if (lenSq > maxImpulse * maxImpulse) {
			impulse.mul(maxImpulse / (float) Math.sqrt(lenSq));
		}
		tempVec.x = impulse.x - oldX;
		tempVec.y = impulse.y - oldY;

		body.linearVelocity.add(tempVec.mul(timeStep));

	}

}
