/*
 * Simulates hair strands as chains of nodes using Verlet integration on quarter-tick substeps,
 * keeping one Body per integer key in a shared static map. step runs once per frame for a key. It
 * rebuilds and settles the strands when the body is new or has jumped. Otherwise it turns the
 * body's movement and turn since the last call into a shift and rotation of the nodes, then runs
 * as many substeps as have built up. Each substep moves nodes, pulls them toward their rest shape,
 * limits their stretch and segment lengths, and pushes them out of a head sphere and body boxes.
 * sweep drops bodies that have not been stepped for 20 seconds.
 */
package com.beldalio.cosystyle.body.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Hair strands simulated as chains of nodes that are pulled toward their rest shape and kept
 * out of the head and body.
 */
public final class HairSim {
	/**
	 * Applied as GRAVITY * H * H per substep on +y, which points down in this space: the head sits
	 * at negative y above body boxes spanning y 0 to 12.
	 */
	static final float GRAVITY = 0.55F;
	/**
	 * Raised to the power H per substep, so four substeps together damp velocity by exactly 0.86
	 * per tick.
	 */
	static final float DAMP = 0.86F;
	static final float MARGIN = 1.15F;
	/**
	 * Substep length in ticks, so one tick of age gives four substeps.
	 */
	static final float H = 0.25F;

	private HairSim() {
	}

	/**
	 * The p arrays hold current node positions and the o arrays the previous ones, indexed
	 * [chain][node]; velocity is p minus o.
	 */
	public static final class Body {
		int hair = -1;
		/**
		 * NaN until the first build, so the first step sees dt as 0.
		 */
		float age = Float.NaN;
		double x, y, z;
		float yaw;
		/**
		 * Ticks left over that are shorter than one substep, carried into the next step.
		 */
		float acc;
		/**
		 * nanoTime of the last step, which sweep compares against.
		 */
		long seen;
		float[][] px, py, pz, ox, oy, oz;
		/** Largest distance of a strand tip from its rest position. */
		public float swing;

		/** Strand tips in model space, x3 per strand. */
		public float[] tips() {
			// Takes the last node of each chain, so the result is only valid once step has built
			// the arrays.
			float[] t = new float[px.length * 3];
			for (int c = 0; c < px.length; c++) {
				int e = px[c].length - 1;
				t[c * 3] = px[c][e];
				t[c * 3 + 1] = py[c][e];
				t[c * 3 + 2] = pz[c][e];
			}
			return t;
		}
	}

	/**
	 * Entries are created only by step and removed only by sweep.
	 */
	private static final Map<Integer, Body> BODIES = new HashMap<>();
	/**
	 * Counts every rebuild across all bodies.
	 */
	public static int resets;

	public static Body get(int key) {
		return BODIES.get(key);
	}

	/** Convert a head-local offset to model space. */
	static void headToModel(ModelPart head, float x, float y, float z, Vector3f out) {
		out.set(x, y, z);
		// Scales, then rotates Z, then Y, then X, then translates by the head pivot.
		if (head.xScale != 1.0F || head.yScale != 1.0F || head.zScale != 1.0F) {
			out.mul(head.xScale, head.yScale, head.zScale);
		}
		new Quaternionf().rotationZYX(head.zRot, head.yRot, head.xRot).transform(out);
		out.add(head.x, head.y, head.z);
	}

	public static Body step(int key, HairMesh mesh, int hair, AvatarRenderState st, ModelPart head) {
		long now = System.nanoTime();
		Body b = BODIES.get(key);
		int n = mesh.chains.size();
		// A rebuild is needed for a new key, a different hair id or a changed chain count.
		boolean reset = b == null || b.hair != hair || b.px.length != n;
		if (b == null) {
			b = new Body();
			BODIES.put(key, b);
		}
		b.seen = now;

		float dt = Float.isNaN(b.age) ? 0 : st.ageInTicks - b.age;
		double dx = st.x - b.x, dy = st.y - b.y, dz = st.z - b.z;
		float dyaw = wrap(st.bodyRot - b.yaw);
		// A gap of more than 8 ticks, a move of more than 3 units (9 is the squared distance) or a
		// turn of over 100 degrees rebuilds the strands instead of simulating one huge jump.
		if (!reset && (dt < -8 || dt > 8 || dx * dx + dy * dy + dz * dz > 9.0 || Math.abs(dyaw) > 100)) {
			reset = true;
		}

		Vector3f anchor = new Vector3f();
		if (reset) {
			resets++;
			b.hair = hair;
			b.px = new float[n][];
			b.py = new float[n][];
			b.pz = new float[n][];
			b.ox = new float[n][];
			b.oy = new float[n][];
			b.oz = new float[n][];
			for (int c = 0; c < n; c++) {
				HairMesh.Chain ch = mesh.chains.get(c);
				b.px[c] = new float[ch.nodes];
				b.py[c] = new float[ch.nodes];
				b.pz[c] = new float[ch.nodes];
				headToModel(head, ch.ax, ch.ay, ch.az, anchor);
				// Chains marked followYaw turn their rest offsets about y with the head.
				float cy = (float) Math.cos(ch.followYaw ? head.yRot : 0);
				float sy = (float) Math.sin(ch.followYaw ? head.yRot : 0);
				for (int i = 0; i < ch.nodes; i++) {
					b.px[c][i] = anchor.x + ch.restX[i] * cy + ch.restZ[i] * sy;
					b.py[c][i] = anchor.y + ch.restY[i];
					b.pz[c][i] = anchor.z - ch.restX[i] * sy + ch.restZ[i] * cy;
				}
				// Copying current positions into the previous ones starts every node at zero
				// velocity.
				b.ox[c] = b.px[c].clone();
				b.oy[c] = b.py[c].clone();
				b.oz[c] = b.pz[c].clone();
			}
			b.age = st.ageInTicks;
			b.x = st.x;
			b.y = st.y;
			b.z = st.z;
			b.yaw = st.bodyRot;
			b.swing = 0;
			b.acc = 0;
			// 24 substeps is 6 ticks of settling with no shift or turn, so the strands already
			// hang when first shown.
			simulate(b, mesh, head, 24, 0, 0, 0, 0, st);
			return b;
		}
		// A repeated or slightly earlier age leaves the body untouched, including its stored
		// position and yaw.
		if (dt <= 0) {
			return b;
		}

		// Wind forces from the body's motion, in the body's frame, kept mild.
		float th = (float) Math.toRadians(180.0F - b.yaw);
		float k = 17.066668F;
		// The world displacement is rotated into the body's frame using 180 minus the yaw, then
		// scaled by k.
		float mx = -(float) (Math.cos(th) * dx - Math.sin(th) * dz) * k;
		float my = -(float) dy * k;
		float mz = (float) (Math.sin(th) * dx + Math.cos(th) * dz) * k;
		float drag = 0.55F;
		// Limits the force to 2.2 per elapsed tick; with dt 0.5 the cap is 1.1, so a length of 3.3
		// is scaled by a third.
		float cap = 2.2F * dt;
		mx *= drag;
		my *= drag;
		mz *= drag;
		float ml = (float) Math.sqrt(mx * mx + my * my + mz * mz);
		if (ml > cap) {
			mx *= cap / ml;
			my *= cap / ml;
			mz *= cap / ml;
		}
		// Undoes the body's turn so the nodes keep their world direction in model space.
		float rot = (float) Math.toRadians(-dyaw);

		b.age = st.ageInTicks;
		b.x = st.x;
		b.y = st.y;
		b.z = st.z;
		b.yaw = st.bodyRot;
		b.acc += dt;
		// With acc 0.6, this gives 2 substeps and carries 0.1 forward.
		int steps = (int) (b.acc / H);
		b.acc -= steps * H;
		// 40 substeps is 10 ticks; beyond that the remainder is dropped rather than carried.
		if (steps > 40) {
			steps = 40;
			b.acc = 0;
		}
		// Shift and rotation apply even when steps is 0.
		simulate(b, mesh, head, steps, -mx, -my, -mz, rot, st);
		// The roots are pinned again to where the anchors are now.
		for (int c = 0; c < n; c++) {
			HairMesh.Chain ch = mesh.chains.get(c);
			headToModel(head, ch.ax, ch.ay, ch.az, anchor);
			b.px[c][0] = b.ox[c][0] = anchor.x;
			b.py[c][0] = b.oy[c][0] = anchor.y;
			b.pz[c][0] = b.oz[c][0] = anchor.z;
		}
		return b;
	}

	static float blend(float o, float p, float a) {
		// Linear interpolation: a of 0 gives o and 1 gives p.
		return o + (p - o) * a;
	}

	private static float wrap(float a) {
		// % keeps the sign, so the result lies within -180 to 180; for example, 350 gives -10 and
		// -190 gives 170.
		a %= 360;
		if (a > 180) {
			a -= 360;
		}
		if (a < -180) {
			a += 360;
		}
		return a;
	}

	private static void simulate(Body b, HairMesh mesh, ModelPart head, int subs, float shx, float shy,
			float shz, float rot, AvatarRenderState st) {
		float cr = (float) Math.cos(rot);
		float sr = (float) Math.sin(rot);
		Vector3f anchor = new Vector3f();
		Vector3f hc = new Vector3f();
		// Head sphere centre, four units above the head pivot in head space.
		headToModel(head, 0, -4, 0, hc);
		float damp = (float) Math.pow(DAMP, H);
		float g = GRAVITY * H * H;
		// The largest tip offset is measured again when substeps run; otherwise the last value is
		// kept.
		float swing = subs > 0 ? 0 : b.swing;

		for (int c = 0; c < mesh.chains.size(); c++) {
			HairMesh.Chain ch = mesh.chains.get(c);
			float[] px = b.px[c], py = b.py[c], pz = b.pz[c];
			float[] ox = b.ox[c], oy = b.oy[c], oz = b.oz[c];
			// p and o get the same transform, so the frame change moves the nodes without adding
			// velocity.
			if (rot != 0 || shx != 0 || shy != 0 || shz != 0) {
				for (int i = 0; i < ch.nodes; i++) {
					float x = px[i] + shx, z = pz[i] + shz;
					px[i] = cr * x + sr * z;
					pz[i] = -sr * x + cr * z;
					py[i] += shy;
					x = ox[i] + shx;
					z = oz[i] + shz;
					ox[i] = cr * x + sr * z;
					oz[i] = -sr * x + cr * z;
					oy[i] += shy;
				}
			}
			headToModel(head, ch.ax, ch.ay, ch.az, anchor);
			float cy = (float) Math.cos(ch.followYaw ? head.yRot : 0);
			float sy = (float) Math.sin(ch.followYaw ? head.yRot : 0);
			// Makes the pull per tick equal ch.stiff; with a stiff of 0.5, each substep pulls by
			// about 0.159 and four substeps leave half the offset.
			float stiff = 1.0F - (float) Math.pow(1.0F - ch.stiff, H);

			for (int s = 0; s < subs; s++) {
				for (int i = 1; i < ch.nodes; i++) {
					float vx = (px[i] - ox[i]) * damp;
					float vy = (py[i] - oy[i]) * damp;
					float vz = (pz[i] - oz[i]) * damp;
					ox[i] = px[i];
					oy[i] = py[i];
					oz[i] = pz[i];
					px[i] += vx;
					py[i] += vy + g;
					pz[i] += vz;
					// Pull toward rest shape.
					float rx = anchor.x + ch.restX[i] * cy + ch.restZ[i] * sy;
					float ry = anchor.y + ch.restY[i];
					float rz = anchor.z - ch.restX[i] * sy + ch.restZ[i] * cy;
					px[i] += (rx - px[i]) * stiff;
					py[i] += (ry - py[i]) * stiff;
					pz[i] += (rz - pz[i]) * stiff;
					// Clamp the distance from the rest shape.
					float ex = px[i] - rx, ey = py[i] - ry, ez = pz[i] - rz;
					// Nodes further along may stray further; with seg 2 and node 3, the limit is
					// 4.3.
					float lim = 1.0F + 0.55F * ch.seg * i;
					float el = ex * ex + ey * ey + ez * ez;
					if (el > lim * lim) {
						float f = lim / (float) Math.sqrt(el);
						px[i] = rx + ex * f;
						py[i] = ry + ey * f;
						pz[i] = rz + ez * f;
					}
				}
				px[0] = ox[0] = anchor.x;
				py[0] = oy[0] = anchor.y;
				pz[0] = oz[0] = anchor.z;
				// Three passes; each pass sets every node exactly seg from the one before it,
				// moving only the outer node and skipping near-zero lengths, then resolves
				// collisions.
				for (int it = 0; it < 3; it++) {
					for (int i = 1; i < ch.nodes; i++) {
						float ddx = px[i] - px[i - 1];
						float ddy = py[i] - py[i - 1];
						float ddz = pz[i] - pz[i - 1];
						float l = (float) Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
						if (l > 0.0001F) {
							float f = ch.seg / l;
							px[i] = px[i - 1] + ddx * f;
							py[i] = py[i - 1] + ddy * f;
							pz[i] = pz[i - 1] + ddz * f;
						}
						float rx = anchor.x + ch.restX[i] * cy + ch.restZ[i] * sy;
						float ry = anchor.y + ch.restY[i];
						float rz = anchor.z - ch.restX[i] * sy + ch.restZ[i] * cy;
						collide(px, py, pz, i, hc, st, rx, ry, rz);
					}
				}
			}
			if (subs != 0) {
				int e = ch.nodes - 1;
				float rx = anchor.x + ch.restX[e] * cy + ch.restZ[e] * sy;
				float ry = anchor.y + ch.restY[e];
				float rz = anchor.z - ch.restX[e] * sy + ch.restZ[e] * cy;
				swing = Math.max(swing, (float) Math.sqrt(
					(px[e] - rx) * (px[e] - rx) + (py[e] - ry) * (py[e] - ry) + (pz[e] - rz) * (pz[e] - rz)));
			}
		}
		b.swing = swing;
	}

	private static void collide(float[] px, float[] py, float[] pz, int i, Vector3f hc,
			AvatarRenderState st, float rx, float ry, float rz) {
		// Nodes within 4.9 of the head centre are pushed onto that sphere; a node at the exact
		// centre has no direction and stays.
		float dx = px[i] - hc.x, dy = py[i] - hc.y, dz = pz[i] - hc.z;
		float d = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		float rad = 4.9F;
		if (d < rad && d > 0.0001F) {
			px[i] = hc.x + dx / d * rad;
			py[i] = hc.y + dy / d * rad;
			pz[i] = hc.z + dz / d * rad;
		}
		// Crouching moves the first two boxes along z.
		boolean crouch = st.isCrouching;
		box(px, py, pz, i, -4, 0, crouch ? -1 : -2, 4, 12, crouch ? 4 : 2, rx, ry, rz);
		box(px, py, pz, i, -3.6F, -1, crouch ? 1 : 0, 3.6F, 4.5F, crouch ? 4.6F : 3.4F, rx, ry, rz);
		// Side boxes at x -8 to -4 and 4 to 8.
		box(px, py, pz, i, -8, 0, -2, -4, 12, 2, rx, ry, rz);
		box(px, py, pz, i, 4, 0, -2, 8, 12, 2, rx, ry, rz);
	}

	/** Push a node inside a body box out through the face its rest position lies beyond. */
	private static void box(float[] px, float[] py, float[] pz, int i, float x0, float y0, float z0,
			float x1, float y1, float z1, float rx, float ry, float rz) {
		// The bottom face gets no margin.
		x0 -= MARGIN; z0 -= MARGIN; x1 += MARGIN; z1 += MARGIN;
		y0 -= MARGIN;
		float x = px[i], y = py[i], z = pz[i];
		// The test is strict, so a node lying on the padded surface counts as outside.
		if (x <= x0 || x >= x1 || y <= y0 || y >= y1 || z <= z0 || z >= z1) {
			return;
		}
		// How far the rest position lies past each face; a positive value means it is outside that
		// face.
		float oxl = x0 - rx;
		float oxr = rx - x1;
		float ozf = z0 - rz;
		float ozb = rz - z1;
		float oyt = y0 - ry;
		// Only one axis is moved. Ties favour back, front, left, right, then top, and nothing is
		// pushed if the rest position is itself inside the box.
		float out = Math.max(Math.max(Math.max(oxl, oxr), Math.max(ozf, ozb)), oyt);
		if (out > 0) {
			if (out == ozb) {
				pz[i] = z1;
			} else if (out == ozf) {
				pz[i] = z0;
			} else if (out == oxl) {
				px[i] = x0;
			} else if (out == oxr) {
				px[i] = x1;
			} else {
				py[i] = y0;
			}
		}
	}

	public static void sweep() {
		// 20 seconds in nanoseconds.
		long cut = System.nanoTime() - 20_000_000_000L;
		Iterator<Body> it = BODIES.values().iterator();
		while (it.hasNext()) {
			if (it.next().seen < cut) {
				it.remove();
			}
		}
	}

	public static int tracked() {
		return BODIES.size();
	}
}
