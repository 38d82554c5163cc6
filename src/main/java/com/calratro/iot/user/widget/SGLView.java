/*
 * Shows frames from the infrared camera on an OpenGL ES 2 surface. Another thread passes each
 * frame to SGLRender.setImageBuffer, which only stores it under a lock. On the GL thread,
 * onDrawFrame takes the stored frame, uploads it into one texture whose format is chosen from the
 * frame's length, and draws that texture on a quad filling the viewport. onSurfaceCreated builds
 * the shader program and texture before any draw, and until a frame of a known length has been
 * uploaded each draw only clears to black.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2 surface that shows the infrared camera's frames through its {@link SGLRender},
 * drawing only when asked to (a new frame).
 */
public class SGLView extends GLSurfaceView {

    public SGLView(Context context) {
        this(context, null);
    }

    public SGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ES 2 client version has to be set before setRenderer, which starts the render
        // thread, and setRenderMode comes after it because the mode is handed to that thread. With
        // RENDERMODE_WHEN_DIRTY a stored frame appears only at the next requestRender() or surface
        // change.
        setEGLContextClientVersion(2);
        setRenderer(new SGLRender(context));
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Draws the latest frame as a texture over the whole surface. A frame is the camera image of
     * 288 x 384 pixels, its format told by its length: 4 bytes a pixel (RGBA), 3 (RGB) or 1
     * (grey). Frames of another length are skipped.
     */
    public static class SGLRender implements GLSurfaceView.Renderer {

        private static final int IMAGE_WIDTH = 288;
        private static final int IMAGE_HEIGHT = 384;

        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTexCoord = aTexCoord;\n"
                        + "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                        + "}\n";
        /**
         * Two triangles drawn as a strip over the whole clip space, in the order bottom-left,
         * bottom-right, top-left, top-right.
         */
        private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        /**
         * Texture t runs against y, so the bottom vertices take t = 1 and the frame's first row,
         * uploaded at t = 0, appears at the top of the surface.
         */
        private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

        private final Context context;
        private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
        private final FloatBuffer texBuffer = floatBuffer(TEX_COORDS);
        private final Object frameLock = new Object();
        /**
         * Holds the latest frame not yet uploaded. A newer frame replaces it, so frames arriving
         * between two draws are dropped. It is guarded by frameLock because it is written from the
         * caller's thread and read on the GL thread.
         */
        private byte[] pendingFrame;
        private int program;
        private int textureId;
        private boolean hasTexture;

        public SGLRender(Context context) {
            this.context = context;
        }

        private static FloatBuffer floatBuffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        /** Hands over a new frame; it is uploaded at the next draw. May be called from any thread. */
        public void setImageBuffer(byte[] frame) {
            synchronized (frameLock) {
                pendingFrame = frame;
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // 288 x 384 is not a power of two, and OpenGL ES 2 then allows only non-mipmap filters
            // and CLAMP_TO_EDGE wrapping. Without these settings the texture would sample as
            // black.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A newly created surface comes with a new GL context that holds no frame yet, so
            // drawing waits for the next upload.
            hasTexture = false;
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            byte[] frame;
            // Taking the frame and clearing the slot in one locked step uploads each frame at most
            // once. Without a new frame, the last uploaded texture is drawn again.
            synchronized (frameLock) {
                frame = pendingFrame;
                pendingFrame = null;
            }
            if (frame != null) {
                upload(frame);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!hasTexture) {
                return;
            }
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }

        /**
         * The format follows the length, with 288 x 384 = 110592 pixels: 442368 bytes is RGBA,
         * 331776 is RGB and 110592 is grey. Any other length returns before touching the texture,
         * so the previous image stays.
         */
        private void upload(byte[] frame) {
            int pixels = IMAGE_WIDTH * IMAGE_HEIGHT;
            int format;
            if (frame.length == pixels * 4) {
                format = GLES20.GL_RGBA;
            } else if (frame.length == pixels * 3) {
                format = GLES20.GL_RGB;
            } else if (frame.length == pixels) {
                format = GLES20.GL_LUMINANCE;
            } else {
                return;
            }
            // Rows are read tightly packed. At this width every format's row (1152, 864 or 288
            // bytes) is already a multiple of the default alignment of 4, so this setting matters
            // only if the width changes.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, IMAGE_WIDTH, IMAGE_HEIGHT, 0, format,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));
            hasTexture = true;
        }
    }
}
