/*
 * Maps animation progress onto a cosine ease-in-out curve: input 0 gives 0, 0.5 gives 0.5, and 1
 * gives 1.
 */
package com.privefen.tienalmusic.tools;

import android.animation.TimeInterpolator;

public class LotteryInterpolator implements TimeInterpolator{
    @Override
    public float getInterpolation(float input) {
        if (input > 10) {
            return 0.5f + (float) (Math.cos((input + 2) * Math.PI) / 2.0);
        }

        return 0.5f + (float) (Math.cos((input + 1) * Math.PI) / 2.0);
    }
}
