/*
 * Holds fixed tables of packed 0xRRGGBB colours for skin, eyes, hair, lips and outfits, with
 * helpers that read channels as 0 to 1 and derive an eyebrow colour from a hair index and a skin
 * tone index.
 */
package com.beldalio.cosystyle.body.client;

/**
 * Packed RGB colour tables and channel helpers.
 */
public final class Palette {
	private Palette() {
	}

	/** Skin ramp from pale to deep, 16 tones. */
	public static final int[] TONES = {
		0xFBE3D3, 0xF6D3BE, 0xF0C6A8, 0xE8B796, 0xDFA987, 0xD49A78, 0xC68863, 0xB87754,
		0xA86A4A, 0x96593C, 0x865036, 0x74432D, 0x633826, 0x532E20, 0x45261B, 0x3A2017
	};
	/** Eye colours. */
	public static final int[] EYES = {
		0x3B2416, 0x5A3A22, 0x7A6034, 0x9A6A2A, 0x4F7A43, 0x6A7D6B, 0x4A7BAF, 0x7EA6CF,
		0x8A9298, 0x2F5786
	};
	/** Hair colours: natural shades dark to light, then bright ones from index 10. */
	public static final int[] HAIR = {
		0x1E1915, 0x3A2618, 0x5B3A24, 0x7A4127, 0x8E3B1E, 0xB0532A, 0x9A7748, 0xC9A267,
		0xE3D6B8, 0xA9A7A3, 0xE88AB5, 0xB597D9, 0x5D86D6, 0x3FA6A0, 0x8FD4B1, 0x7A4FB0,
		0xD99A87, 0xC8343A
	};
	/** Lip tints. */
	public static final float[][] LIP_TINT = {
		{0.90F, 0.64F, 0.62F}, {0.96F, 0.56F, 0.62F}, {1.00F, 0.68F, 0.56F}
	};
	/** Outfit colour sets, three colours each. */
	public static final int[][] OUTFITS = {
		{0x2E3F66, 0x3B4A5E, 0xEDEBE6}, {0x7FB4E0, 0x34465C, 0xF2F0EA}, {0x8FAE8B, 0x4A4239, 0x6B4A33},
		{0xA8325E, 0x2F3644, 0xEDEBE6}, {0xD9A93A, 0x3E5470, 0x5A3E2B}, {0xEDE4D0, 0x5C6B7A, 0x7A5A3E},
		{0x3A3D42, 0x22252A, 0xEFEFEF}, {0xEF7F6E, 0x3A4C66, 0xF4F1EA}
	};

	/** Channels of a packed RGB colour, from 0 to 1. */
	public static float r(int c) {
		// Shifts the channel down to the low byte and masks it; for 0xFF8000 this gives r 1.0, g
		// about 0.502 and b 0.
		return ((c >> 16) & 0xFF) / 255F;
	}

	public static float g(int c) {
		return ((c >> 8) & 0xFF) / 255F;
	}

	public static float b(int c) {
		return (c & 0xFF) / 255F;
	}

	public static int browColour(int hairColour, int tone) {
		// Bright hair colours get a fixed brow instead: the first choice for tone index 10 and
		// above, the second otherwise.
		if (hairColour >= 10) {
			return tone >= 10 ? 0x1E1915 : 0x4A3324;
		}
		int c = HAIR[hairColour];
		// The light shades at indices 7 to 9 are darkened more than the rest.
		float k = (hairColour >= 7) ? 0.78F : 0.9F;
		// Each channel is scaled back to 0 to 255 and truncated by the int cast before repacking.
		return (((int) (r(c) * k * 255)) << 16)
			| (((int) (g(c) * k * 255)) << 8)
			| (int) (b(c) * k * 255);
	}
}
