/*
 * Pairs a key string with a value string, both filled in by the constructor.
 */
package com.welrorix.arcmate.Model;

public class AttachsResult {

        public String Key;
        public String Value;

    public AttachsResult(String Key, String Value){
        this.Key = Key;
        this.Value = Value;
    }
}
