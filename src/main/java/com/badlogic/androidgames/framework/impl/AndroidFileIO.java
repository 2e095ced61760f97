/*
 * Opens files in the app's assets through the Android AssetManager, and the caller must close each
 * stream it gets, as Texture does with try-with-resources. The constructor is package-private, so
 * only code in this package, such as GLGame, can make one.
 */
package com.badlogic.androidgames.framework.impl;

import android.content.res.AssetManager;

import com.badlogic.androidgames.framework.FileIO;

import java.io.IOException;
import java.io.InputStream;

public class AndroidFileIO implements FileIO {
    private final AssetManager assets;

    AndroidFileIO(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        return assets.open(fileName);
    }
}
