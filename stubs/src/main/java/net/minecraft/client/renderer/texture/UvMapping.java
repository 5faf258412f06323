// Stand-in for Minecraft's UvMapping (the host is not served here): remaps a model's texture coordinates.
package net.minecraft.client.renderer.texture;

public interface UvMapping {
    float getU(float u);

    float getV(float v);
}
