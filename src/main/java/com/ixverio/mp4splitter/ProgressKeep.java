/*
 * Holds one ProgressThread in a static field that any class can read.
 */
package com.ixverio.mp4splitter;

public class ProgressKeep {
    static public ProgressThread thread;
}
