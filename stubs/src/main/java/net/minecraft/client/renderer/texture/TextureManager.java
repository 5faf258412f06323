// Stand-in for Minecraft's TextureManager (the host is not served here): a map of registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, ExternalTextureProvider> textures = new HashMap<>();

    public void registerProvider(Identifier id, ExternalTextureProvider provider) { textures.put(id, provider); }

    public void release(Identifier id) { textures.remove(id); }

    /** The registered texture, or null. */
    public ExternalTextureProvider get(Identifier id) { return textures.get(id); }
}
