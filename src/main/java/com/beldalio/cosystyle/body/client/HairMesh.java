/*
 * Holds hair geometry as flat float arrays: one array of head-space cap vertices and, per hanging
 * chain, vertices placed by distance along the chain with two offsets from its centreline.
 * Building code appends through capVertex and chainVertex, whose buffers grow by doubling, then
 * calls finish once to trim each array to its used length. Until finish, cap stays empty and the
 * cap data sits in a private buffer. quadCount counts vertices in groups of four.
 */
package com.beldalio.cosystyle.body.client;

/**
 * A hair style as a mesh: a <b>cap</b> of quads over the head and a list of hanging
 * <b>chains</b>, each with its own vertex array along a rest centreline.
 */
public final class HairMesh {

    /** {@code x, y, z, u, v, nx, ny, nz, shade, hairline} per cap vertex. */
    public static final int CAP_STRIDE = 10;
    /** {@code t, a, b, u, v, na, nb, shade, hairline} per chain vertex. */
    public static final int CHAIN_STRIDE = 9;

    /** The cap over the top of the head. */
    public float[] cap = new float[0];
    /**
     * Cap vertices written so far; after finish, cap holds capVerts times CAP_STRIDE floats.
     */
    public int capVerts;

    /** The hanging chains. */
    public final java.util.List<Chain> chains = new java.util.ArrayList<>();

    /** Vertex range of the bun. */
    public int bunFrom = -1, bunTo = -1;

    /** One strand: a rest centreline plus the vertices around it. */
    public static final class Chain {
        /**
         * Node 0 of the rest centreline sits at 0, so rest positions read as offsets from this
         * point.
         */
        public final float ax, ay, az;        // anchor, head space
        public final int nodes;
        public final float seg;               // segment length
        public final float[] restX, restY, restZ;  // the rest centreline
        public final float stiff;
        public final boolean followYaw;
        public float[] verts = new float[0];
        public int vertCount;
        /**
         * -1 means no tie colour is set.
         */
        public int tieColour = -1;

        public Chain(float ax, float ay, float az, int nodes, float seg,
                     float stiff, boolean followYaw, float[] dirs) {
            this.ax = ax; this.ay = ay; this.az = az;
            this.nodes = nodes; this.seg = seg;
            this.stiff = stiff; this.followYaw = followYaw;
            restX = new float[nodes];
            restY = new float[nodes];
            restZ = new float[nodes];
            // Node 0 stays at the origin; each later node steps seg along a normalised direction.
            float x = 0, y = 0, z = 0;
            for (int i = 1; i < nodes; i++) {
                // Once the table runs out, the last direction repeats.
                int di = Math.min(i - 1, dirs.length / 3 - 1) * 3;
                float dx = dirs[di], dy = dirs[di + 1], dz = dirs[di + 2];
                float l = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Normalising keeps only each direction's angle: (0, -2, 0) with seg 0.1 moves y
                // by -0.1.
                x += dx / l * seg; y += dy / l * seg; z += dz / l * seg;
                restX[i] = x; restY[i] = y; restZ[i] = z;
            }
        }
    }

    // mesh builders, used while the mesh is being made
    private float[] capBuf = new float[4096];

    void capVertex(float x, float y, float z, float u, float v,
                   float nx, float ny, float nz, float shade, float hairline) {
        int o = capVerts * CAP_STRIDE;
        // Doubling from 4096 floats keeps appends amortised constant time; the data stays here
        // until finish copies it into cap.
        if (o + CAP_STRIDE > capBuf.length) capBuf = java.util.Arrays.copyOf(capBuf, capBuf.length * 2);
        capBuf[o] = x; capBuf[o + 1] = y; capBuf[o + 2] = z;
        capBuf[o + 3] = u; capBuf[o + 4] = v;
        capBuf[o + 5] = nx; capBuf[o + 6] = ny; capBuf[o + 7] = nz;
        capBuf[o + 8] = shade; capBuf[o + 9] = hairline;
        capVerts++;
    }

    static void chainVertex(Chain c, float t, float offsetA, float offsetB, float u, float v,
                            float normalA, float normalB, float shade, float hairline) {
        int o = c.vertCount * CHAIN_STRIDE;
        if (o + CHAIN_STRIDE > c.verts.length) {
            // Chain buffers start empty and grow to at least 1024 floats on the first write.
            c.verts = java.util.Arrays.copyOf(c.verts, Math.max(1024, c.verts.length * 2));
        }
        float[] q = c.verts;
        q[o] = t; q[o + 1] = offsetA; q[o + 2] = offsetB;
        q[o + 3] = u; q[o + 4] = v;
        q[o + 5] = normalA; q[o + 6] = normalB;
        q[o + 7] = shade;
        q[o + 8] = hairline;
        c.vertCount++;
    }

    /** Trim the buffers to their used length. */
    HairMesh finish() {
        // This must be the last build step: capBuf is set to null here, and capVertex writes into
        // it.
        cap = java.util.Arrays.copyOf(capBuf, capVerts * CAP_STRIDE);
        capBuf = null;
        for (Chain c : chains) c.verts = java.util.Arrays.copyOf(c.verts, c.vertCount * CHAIN_STRIDE);
        return this;
    }

    public int quadCount() {
        // Cap and chain vertices are summed and divided by four, so a partial group of vertices is
        // dropped.
        int n = capVerts;
        for (Chain c : chains) n += c.vertCount;
        return n / 4;
    }
}
