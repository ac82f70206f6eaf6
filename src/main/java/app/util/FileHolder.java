/*
 * Mutable holder for a File, which ImageStore.insertImage fills with the path it chose so the
 * saved file's size can be read later.
 */
package app.util;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FileHolder {

    public File file;

    public FileHolder(File file, int defaultMask, DefaultConstructorMarker marker) {
        // Kotlin default-argument constructor: mask bit 1 replaces file with null.
        this((defaultMask & 1) != 0 ? null : file);
    }

    public final File getFile() {
        return this.file;
    }

    public final void setFile(File file) {
        this.file = file;
    }


    public FileHolder(File file) {
        this.file = file;
    }
}
