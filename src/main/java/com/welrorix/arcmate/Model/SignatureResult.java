/*
 * Holds one signature's image string and its key, both null until assigned.
 */
package com.welrorix.arcmate.Model;

public class SignatureResult {
    public String SignatureImage;
    public String SignatureKey;
}
