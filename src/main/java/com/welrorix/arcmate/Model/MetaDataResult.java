/*
 * Holds one key string and one value string, each null until assigned.
 */
package com.welrorix.arcmate.Model;

public class MetaDataResult {
    public String Key;
    public String Value;
}
