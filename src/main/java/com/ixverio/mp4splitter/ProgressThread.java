/*
 * Polls the native engine for trimming progress every 200 ms and passes it to MainActivity until
 * trimming stops.
 */
package com.ixverio.mp4splitter;

public class ProgressThread extends Thread {
    private final Object Sync = new Object();
    private MainActivity parentRef;


    public ProgressThread(MainActivity ref) {
        setParentRef(ref);
    }

    @Override
    public void run (){
        // The loop condition is checked before each sleep; an interrupt during the sleep is
        // rethrown as a RuntimeException, which ends the thread.
        while ( parentRef.IsTrimming())
        {
            synchronized ( Sync )
            {
                try {
                    sleep(200);
                    parentRef.setTrimmingProgressPosition(parentRef.nativeEngineGetProgress());

                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public native void setParentRef(MainActivity activity);
}
