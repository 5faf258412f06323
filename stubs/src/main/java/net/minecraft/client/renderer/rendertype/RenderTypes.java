// Stand-in for Minecraft's RenderTypes (the host is not served here); only the entity types Cosy Style and the avatar renderer use.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entityCutoutZOffset(Identifier texture) { return new RenderType("entity_cutout_z_offset", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }
}
