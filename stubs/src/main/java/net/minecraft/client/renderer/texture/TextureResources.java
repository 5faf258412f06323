// Stand-in for Minecraft's TextureResources (the host is not served here): the uploaded copy of an image, kept in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public final class TextureResources implements AutoCloseable {
    private final String label;
    private final NativeImage image;
    private boolean closed;

    private TextureResources(String label, NativeImage image) {
        this.label = label;
        this.image = image;
    }

    /** Copies the pixels, as an upload would, so the caller may close its image afterwards. */
    public static TextureResources from2dImage(Supplier<String> label, NativeImage src) {
        NativeImage copy = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++) copy.setPixel(x, y, src.getPixel(x, y));
        return new TextureResources(label.get(), copy);
    }

    public String label() { return label; }

    public NativeImage image() { return image; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() {
        closed = true;
        image.close();
    }
}
