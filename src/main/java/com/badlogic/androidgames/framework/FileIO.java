package com.badlogic.androidgames.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read access to the files shipped in the app's assets.
 */
public interface FileIO {

    public InputStream readAsset(String fileName) throws IOException;
}
