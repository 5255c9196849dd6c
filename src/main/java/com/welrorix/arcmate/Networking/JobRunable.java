package com.welrorix.arcmate.Networking;

/**
 * Callback base: view is set once by the constructor, and Data is left to subclasses.
 */
public abstract class JobRunable {
    public Object view;
    public Object Data;


    public JobRunable(Object view) {
        this.view = view;
    }
    public abstract void Run(final Object obj);
}
