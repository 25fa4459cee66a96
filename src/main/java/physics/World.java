/*
 * Keeps a world's bodies and joints in two doubly linked lists headed by bodyList and jointList,
 * with a count beside each. Each joint also threads one contact edge into each of its two bodies'
 * contactList, so a body can reach its joints and the body on the other side. step runs solve,
 * which clears per-step marks and then advances each awake, unvisited body of non-zero type
 * through solveIsland. destroyBody removes a body's joints through destroyJoint before unlinking
 * the body.
 */
package physics;

import common.Debug2;
import geometry.Vec2;

import physics2.BodyDef;
import physics2.ContactEdge;

public class World {
    /**
     * Stored as given and returned by getGravity; the solver here does not read it.
     */
    private final Vec2 gravity;

    private int bodyCount;

    private int jointCount;

    private Body bodyList;
    private physics2.Joint jointList;

    public World() {
        this(new Vec2());
    }

    public World(Vec2 gravity) {
        this.gravity = gravity;
        bodyList = null;
        jointList = null;

        bodyCount = 0;
        jointCount = 0;
    }

    private void logBodies() {
        Body b = bodyList;
        while (b != null) {
            Debug2.log("world has body ====>>> " + b);
            b = b.next;
        }
    }

    /**
     * The first two loops reset per-step marks: visited keeps a body from being solved twice and
     * enabled keeps a joint from being solved from both ends.
     */
    private void solve(float timeStep) {
        for (Body b = bodyList; b != null; b = b.next) {
            b.visited = false;
        }
        for (physics2.Joint j = jointList; j != null; j = j.next) {
            j.enabled = false;
        }

        // solve every awake body not reached yet, skipping bodies of type 0
        for (Body body = bodyList; body != null; body = body.next) {
            if (body.visited || !body.awake)
                continue;

            if (body.getType() == 0)
                continue;

            solveIsland(body, timeStep);
            // Set after solveIsland, so this body's own mark is still false while its island is
            // solved.
            body.visited = true;
            body.transform.reset();
        }
    }

    /**
     * Advances one body: velocity gains transform times localCenter times timeStep, is divided by
     * (1 + timeStep * linearDamping), then position moves by timeStep times the new velocity; with
     * timeStep 0.5 and damping 2 the divisor is 2, halving velocity.
     */
    private void solveIsland(Body body, float timeStep) {
        Body b = body;
        b.beginIsland();

        b.velocity.add(b.transform.mul(b.localCenter).mul(timeStep));
        b.velocity.mul(1f / (1f + timeStep * b.linearDamping));

        // solve each joint attached to this body once
        for (physics2.ContactEdge je = b.contactList; je != null; je = je.next) {
            physics2.Joint j = je.joint;
            if (j.enabled)
                continue;

            // Marked before the other-body check, so a joint skipped here is also skipped when its
            // other body is solved later this step.
            j.enabled = true;
            Body other = je.other;

            if (other.visited || !other.awake)
                continue;

            j.solve(b, timeStep);

            // After its solve call, each joint applies its impulse to this body four times per
            // step.
            int iterate = 4;

            for (int iter = 0; iter < iterate; ++iter) {
                je.joint.applyImpulse(b);
            }
        }

        b.position.x += timeStep * b.velocity.x;
        b.position.y += timeStep * b.velocity.y;

        b.endIsland();
    }

    public Body createBody(Vec2 transform, int x, int y, float linear, float angular, String name) {
        Body b = new Body(transform, x, y, linear, angular);
        b.setName(name);
        b.prev = null;
        // Pushes the body at the list head, so bodyList always holds the newest body first.
        b.next = bodyList;
        if (bodyList != null) {
            bodyList.prev = b;
        }
        bodyList = b;
        ++bodyCount;
        if (Debug2.isEnabled()) {
            logBodies();
        }
        return b;
    }

    public physics2.Joint createJoint(BodyDef def) {
        physics2.Joint j = physics2.Joint.create(this, def);
        // A null from Joint.create adds nothing to either list.
        if (j == null) {
            return null;
        }

        j.prev = null;
        j.next = jointList;
        if (jointList != null) {
            jointList.prev = j;
        }
        jointList = j;
        ++jointCount;

        // Edge A goes in body A's contact list pointing at body B, edge B the reverse, each pushed
        // at its list head.
        ContactEdge edgeA = j.edgeA;
        edgeA.joint = j;
        edgeA.other = j.getBodyB();
        edgeA.prev = null;
        edgeA.next = j.getBodyA().contactList;
        if (j.getBodyA().contactList != null)
            j.getBodyA().contactList.prev = j.edgeA;

        j.getBodyA().contactList = j.edgeA;

        ContactEdge edgeB = j.edgeB;
        edgeB.joint = j;
        edgeB.other = j.getBodyA();
        edgeB.prev = null;
        edgeB.next = j.getBodyB().contactList;
        if (j.getBodyB().contactList != null)
            j.getBodyB().contactList.prev = j.edgeB;

        j.getBodyB().contactList = j.edgeB;

        return j;
    }

    public void destroyBody(Body b) {
        // With no bodies recorded the call does nothing.
        if (bodyCount <= 0) {
            return;
        }

        for (ContactEdge ce = b.contactList; ce != null;) {
            ContactEdge ce0 = ce;
            // Advanced before destroyJoint, which nulls the removed edge's links; contactList is
            // reassigned each pass because destroyJoint also relinks the head.
            ce = ce.next;
            if (ce0.joint != null)
                destroyJoint(ce0.joint);

            b.contactList = ce;
        }

        b.contactList = null;

        Body b0 = b.prev;
        Body b1 = b.next;
        if (b0 != null) {
            b0.next = b.next;
        }
        if (b1 != null) {
            b1.prev = b0;
        }

        if (b == bodyList) {
            bodyList = b1;
        }

        --bodyCount;
    }

    /**
     * Unlinks the joint from the world list and each of its edges from its body's contact list,
     * moving list heads when the removed node was first, and leaves both edges with null links.
     */
    public void destroyJoint(physics2.Joint j) {
        if (jointCount <= 0) {
            return;
        }

        physics2.Joint j0 = j.prev;
        physics2.Joint j1 = j.next;
        if (j0 != null) {
            j0.next = j.next;
        }
        if (j1 != null) {
            j1.prev = j0;
        }
        if (j == jointList) {
            jointList = j1;
        }

        Body a1 = j.getBodyA();
        Body a2 = j.getBodyB();

        ContactEdge ceA0 = j.edgeA.prev;
        ContactEdge ceA1 = j.edgeA.next;
        if (ceA0 != null) {
            ceA0.next = j.edgeA.next;
        }
        if (ceA1 != null) {
            ceA1.prev = j.edgeA.prev;
        }
        if (j.edgeA == a1.contactList) {
            a1.contactList = ceA1;
        }
        j.edgeA.prev = null;
        j.edgeA.next = null;

        ContactEdge ceB0 = j.edgeB.prev;
        ContactEdge ceB1 = j.edgeB.next;
        if (ceB0 != null) {
            ceB0.next = j.edgeB.next;
        }
        if (ceB1 != null) {
            ceB1.prev = j.edgeB.prev;
        }
        if (j.edgeB == a2.contactList) {
            a2.contactList = ceB1;
        }
        j.edgeB.prev = null;
        j.edgeB.next = null;

        --jointCount;
    }

    public Vec2 getGravity() {
        return gravity;
    }

    public void step(float timeStep) {
        solve(timeStep);
    }
}
