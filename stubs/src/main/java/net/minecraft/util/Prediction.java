// Stand-in for Minecraft's Prediction (the host is not served here); only the members Cosy Style calls.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
