package com.welrorix.arcmate.Networking;

/**
 * Callback base: View is set once by the constructor, and Data is left to subclasses.
 */
public abstract class JobRunable {
    public Object View;
    public Object Data;


    public JobRunable(Object view) {
        View = view;
    }
    public abstract void Run(final Object obj);
}
