/*
 * Holds two replaceable providers behind static getters and setters: one for how much of the head
 * a helmet covers, and one for body proportions. Readers call hairMask() or bodyShape() and then
 * query the returned object for each player. A provider registered through a setter replaces the
 * previous one for every later reader. Until a setter runs, the fields hold lambdas that answer
 * zero coverage and non-slim arms, and the interfaces' defaults fill in the rest.
 */
package com.beldalio.cosystyle.api;

import net.minecraft.world.entity.player.Player;

/**
 * Small seam through which other mods can read how a player's head and body
 * are shaped: the {@link #hairMask()} reports how much of the head a worn
 * helmet covers, and the {@link #bodyShape()} reports the body's proportions.
 * No provider set means the defaults (no coverage, the arms as before).
 */
public final class CosyStyleApi {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private CosyStyleApi() {
    }

    /**
     * Only coverage has to be implemented; crownHeight falls back to 0, so a one-method lambda is
     * a complete provider.
     */
    public interface HairMask {
        /**
         * Which part of the head a worn helmet covers: 1 = the full dome,
         * 0 = none.
         *
         * @param player The player whose head is asked about.
         * @return A coverage fraction in 0..1.
         */
        float coverage(Player player);

        /**
         * Where the helmet's opening sits on the head.
         *
         * @param player The player whose head is asked about.
         * @return The opening height; 0 by default.
         */
        default float crownHeight(Player player) {
            return 0.0F;
        }
    }

    /**
     * Only slimArms is abstract, which is why the initial provider can be a single lambda; height,
     * chest and hip then fall back to 1, 0 and 0.
     */
    public interface BodyShape {
        /**
         * Whether the player's arms draw with the slim layout.
         *
         * @param player Whose body is asked about.
         * @return Whether the arms are slim.
         */
        boolean slimArms(Player player);

        /**
         * A vertical stretch for the whole body: 1.0 is the normal body.
         *
         * @param player Whose body is being measured.
         * @return A height multiplier; 1.0 by default.
         */
        default float heightScale(Player player) {
            return 1.0F;
        }

        /**
         * A horizontal push for the chest: positive widens, negative narrows.
         *
         * @param player Whose body is being measured.
         * @return A chest bias; 0 by default.
         */
        default float chestOffset(Player player) {
            return 0.0F;
        }

        /**
         * A horizontal push for the hips: positive widens.
         *
         * @param player Whose body is being measured.
         * @return A hip bias; 0 by default.
         */
        default float hipOffset(Player player) {
            return 0.0F;
        }
    }

    /**
     * Volatile, so a provider swapped in on one thread is seen by reads on other threads without
     * locking.
     */
    private static volatile HairMask hairMask = p -> 0.0F;
    private static volatile BodyShape bodyShape = p -> false;

    public static HairMask hairMask() {
        return hairMask;
    }

    public static BodyShape bodyShape() {
        return bodyShape;
    }

    /**
     * A null argument is ignored and the current provider stays, so the getters never hand back
     * null; each non-null call replaces the one before.
     */
    public static void setHairMask(HairMask m) {
        if (m != null) {
            hairMask = m;
        }
    }

    public static void setBodyShape(BodyShape s) {
        if (s != null) {
            bodyShape = s;
        }
    }
}
