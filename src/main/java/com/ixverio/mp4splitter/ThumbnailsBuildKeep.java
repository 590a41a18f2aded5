/*
 * Holds one static thumbnail-building thread reference that any class in the package can read or
 * replace.
 */
package com.ixverio.mp4splitter;

public class ThumbnailsBuildKeep {
    public static ThumbnailsBuildThread thread = null;
}
