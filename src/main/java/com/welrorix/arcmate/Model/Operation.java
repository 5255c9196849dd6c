/*
 * Holds a key string and a value string, each null until assigned.
 */
package com.welrorix.arcmate.Model;

public class Operation {

    public String Key;
    public String Value;
}
