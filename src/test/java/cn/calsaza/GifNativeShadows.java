/*
 * Stand-in for the native part of android-gif-drawable (pl.droidsonroids.gif), whose decoder is
 * an Android library (libpl_droidsonroids_gif.so) that can't load on the JVM. Robolectric shadows,
 * registered for every run in robolectric.properties: nothing is loaded, and every GIF opens as
 * the same one-frame 1x1 picture. The library's Java code (GifImageView, GifDrawable) runs as it
 * is.
 */
package cn.calsaza;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Shadows of the GIF library's native loader and decoder calls.
 */
public final class GifNativeShadows {

    /** The handle of the open picture; the library takes 0 for a recycled one. */
    private static final long PICTURE = 1;

    /**
     * This only groups the shadow classes and is never instantiated.
     */
    private GifNativeShadows() {
    }

    /**
     * LibraryLoader: GifInfoHandle's static initializer loads the native library through it.
     */
    @Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
    public static class ShadowLibraryLoader {

        /** Loads nothing: the calls that need the library are shadowed below. */
        @Implementation
        protected static void loadLibrary() {
        }
    }

    /**
     * GifInfoHandle: the native open, size, frame-count and render calls, answering one 1x1 frame.
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {

        /**
         * This is the GifInfoHandle instance being shadowed, so the field write lands on the real
         * object.
         */
        @RealObject
        private Object realHandle;

        /**
         * The constructor GifDrawable(Resources, int) reaches, which a GifImageView's
         * android:src takes. The real one hands the descriptor's number to the native open,
         * which the JVM's FileDescriptor can't give; this one calls the open without it (-1) and
         * closes the descriptor, as the real one does.
         */
        @Implementation
        protected void __constructor__(AssetFileDescriptor afd) throws IOException {
            try {
                // The real constructor body never runs, so gifInfoPtr is set by reflection here.
                ReflectionHelpers.setField(realHandle, "gifInfoPtr",
                        openNativeFileDescriptor(-1, afd.getStartOffset()));
            } finally {
                // The descriptor is closed even if the open throws.
                afd.close();
            }
        }

        /** The native open of a file descriptor: the one picture. */
        @Implementation
        protected static long openNativeFileDescriptor(int fd, long offset) {
            // fd and offset are ignored, and every open answers the same picture.
            return PICTURE;
        }

        /** Width and height of 1: GifDrawable makes its frame bitmap this size, which can't be 0. */
        @Implementation
        protected static int getWidth(long gifInfoPtr) {
            return 1;
        }

        @Implementation
        protected static int getHeight(long gifInfoPtr) {
            return 1;
        }

        /** One frame; the app reads the count to rest a voice GIF on its last frame. */
        @Implementation
        protected static int getNumberOfFrames(long gifInfoPtr) {
            return 1;
        }

        /**
         * Answers -1, no next frame, as the native call does for a one-frame picture, so a
         * started drawable renders once and stops. An answer of 0 would mean a next frame is due
         * at once, and a running drawable would render and redraw on every frame.
         */
        @Implementation
        protected static long renderFrame(long gifInfoPtr, Bitmap frameBuffer) {
            return -1;
        }
    }
}
