// Stand-in for Minecraft's RenderType (the host is not served here): a named pipeline bound to one texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
