// Stand-in for Minecraft's ExternalTextureProvider (the host is not served here): hands texture resources it does not own to the TextureManager.
package net.minecraft.client.renderer.texture;

public record ExternalTextureProvider(TextureResources resources) {}
