// Stand-in for Fabric Loader's mixin start-up (the host is not served here): weaves the mods' mixins into the
// compiled stand-in classes with sponge-mixin itself, once, after compiling.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Rewrites each class file under the output's net/minecraft folder with sponge-mixin's transformer
 * in one pass, where Fabric Loader applies mixins while each class is loaded at run time. Files
 * that already hold merged-handler markers are skipped, so a second run leaves them unchanged.
 */
public final class MixinWeaver {
    /** Classes already woven carry this annotation on their merged handlers. */
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    private MixinWeaver() {}

    /** args[0]: the class output directory. Rewrites each host class that a mixin targets. */
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        MixinServiceStandIn.classes = out;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : FabricLoader.getInstance().getMixinConfigs()) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinServiceStandIn) MixinService.getService()).transformer();
        List<Path> files;
        try (Stream<Path> s = Files.walk(out.resolve("net/minecraft"))) {
            files = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        int woven = 0;
        for (Path file : files) {
            byte[] bytes = Files.readAllBytes(file);
            if (new String(bytes, StandardCharsets.ISO_8859_1).contains(MERGED)) continue;
            String name = out.relativize(file).toString().replace('\\', '/').replace('/', '.');
            name = name.substring(0, name.length() - ".class".length());
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            if (result != null && result != bytes) {
                write(file, result);
                woven++;
                System.out.println("Woven mixins into " + name);
            }
        }
        System.out.println("Mixin weaving done: " + woven + " class(es) changed");
    }

    private static void write(Path file, byte[] bytes) {
        try {
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
