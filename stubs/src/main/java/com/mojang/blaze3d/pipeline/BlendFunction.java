// Stand-in for Minecraft 26.2's BlendFunction (host); not the real class.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.BlendFactor;

/** Source and destination factors for colour and for alpha. */
public record BlendFunction(BlendFactor sourceColor, BlendFactor destColor, BlendFactor sourceAlpha,
                            BlendFactor destAlpha) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction(BlendFactor.SRC_ALPHA,
            BlendFactor.ONE_MINUS_SRC_ALPHA, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
}
