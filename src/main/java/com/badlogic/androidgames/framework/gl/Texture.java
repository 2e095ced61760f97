/*
 * Loads an asset image into a GL texture and keeps its GL name, width and height. TextureRegion
 * turns pixel rectangles into texture coordinates from those sizes, and SpriteBatcher binds the
 * texture once per batch. Loading uses the GL10 that GLGame gives GLGraphics, so a texture can be
 * made only once a surface exists. reload runs the whole load again.
 */
package com.badlogic.androidgames.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.badlogic.androidgames.framework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image from the assets loaded into a GL texture.
 */
public class Texture {
    private final GLGraphics glGraphics;
    private final FileIO fileIO;
    private final String fileName;
    private int textureId;
    public int width;
    public int height;

    public Texture(GLGame glGame, String fileName) {
        this.glGraphics = glGame.getGLGraphics();
        this.fileIO = glGame.getFileIO();
        this.fileName = fileName;
        load();
    }

    private void load() {
        GL10 gl = glGraphics.getGL();
        int[] textureIds = new int[1];
        // A new name is made on every load, so reload does not use the name from a lost context.
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];

        try (InputStream in = fileIO.readAsset(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            // GL has its own copy of the pixels after texImage2D, so the bitmap's memory is freed
            // at once.
            bitmap.recycle();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception that names the file.
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        }
    }

    /**
     * Loads the image again, after the GL context that held it was lost.
     */
    public void reload() {
        load();
    }

    public void bind() {
        glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }

    public void dispose() {
        GL10 gl = glGraphics.getGL();
        // The texture is unbound first so that the deleted name is not left bound.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
