package com.badlogic.androidgames.framework;

/**
 * Sound output. The card game plays no sound, so nothing implements it.
 */
public interface Audio {
}
