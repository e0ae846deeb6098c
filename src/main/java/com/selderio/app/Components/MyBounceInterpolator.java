/*
 * An interpolator for bounce effects: a cosine wave whose swing decays exponentially, starting at
 * 0 and settling towards 1.
 */
package com.selderio.app.Components;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        // Computes 1 - e^(-t/amplitude)·cos(frequency·t); at t = 0 it is 0. A larger amplitude
        // decays more slowly, and a larger frequency gives more bounces.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
