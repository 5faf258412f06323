// Stand-in for Minecraft's ContainerLevelAccess (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Where a menu was opened: a level and a position, or nowhere. */
public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {
        @Override public <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback) { return fallback; }
    };

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override public <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback) { return f.apply(level, pos); }
        };
    }

    <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback);
}
