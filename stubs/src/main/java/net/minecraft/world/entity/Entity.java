// Stand-in for Minecraft's Entity (the host is not served here); an object in a level that carries attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.level.Level;

public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Level level;
    private final int id;
    private final UUID uuid;
    private double x, y, z;
    private float xRot;
    private boolean invisible;
    public int tickCount;

    /** A client copy passes the id and UUID of the server entity it mirrors. */
    protected Entity(Level level, int id, UUID uuid) {
        this.level = level;
        this.id = id;
        this.uuid = uuid;
    }

    protected Entity(Level level) {
        this(level, NEXT_ID.getAndIncrement(), UUID.randomUUID());
    }

    @Override
    public Map<AttachmentType<?>, Object> fabric_attachments() {
        return attachments;
    }

    public Level level() { return level; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    /**
     * Size and eye height are fixed for every entity in this stub, whereas Minecraft takes them
     * from the entity's dimensions and pose.
     */
    public float getBbHeight() { return 1.8f; }

    public float getBbWidth() { return 0.6f; }

    public float getEyeHeight() { return 1.62f; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    /**
     * This stub never crouches, while Minecraft reports crouching from the pose.
     */
    public boolean isCrouching() { return false; }

    public void tick() { tickCount++; }
}
