// Stand-in for Fabric's KeyMappingHelper (the host is not served here); adds mappings to the options list.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** The mappings the options screen would list, in registration order. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping m : REGISTERED) {
            if (m.getName().equals(mapping.getName())) {
                throw new IllegalArgumentException("Attempted to register two key mappings with equal ID: " + m.getName() + "!");
            }
        }
        REGISTERED.add(mapping);
        return mapping;
    }
}
