/*
 * Builds a small storage tree under the given root, points external storage at it and returns the
 * camera folder. image writes a black image of the given size and takes the format from the file's
 * extension.
 */
package com.test.gallery;

import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's storage for the tests: images in two folders, a folder without any, and a
 * non-image file beside the images.
 */
public final class Pictures {

    public static File storage(File root) throws IOException {
        File camera = new File(root, "DCIM/Camera");
        image(camera, "a.png", 1000, 600);
        image(camera, "b.jpg", 600, 1000);
        // Left out by the image name pattern even though it sits beside images.
        new File(camera, "notes.txt").createNewFile();
        // An upper-case extension and a long name, which the Gear cuts short.
        image(new File(root, "Pictures/Summer holidays in Rome"), "c.PNG", 40, 40);
        new File(root, "Empty").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        return camera;
    }

    public static File image(File folder, String name, int width, int height) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
                name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }
}
