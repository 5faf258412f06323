// Stand-in for Minecraft's EntityRenderState (the host is not served here), with Fabric's RenderStateDataKey data storage.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight, eyeHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public int outlineColor;
    public int lightCoords = 0xF000F0;
    public Component nameTag;
    public final List<Object> shadowPieces = new ArrayList<>();
    private final Map<RenderStateDataKey<?>, Object> data = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) { return (T) data.get(key); }

    /** A null value removes the entry. */
    public <T> void setData(RenderStateDataKey<T> key, T value) {
        if (value == null) data.remove(key);
        else data.put(key, value);
    }

    public void clearData() { data.clear(); }
}
