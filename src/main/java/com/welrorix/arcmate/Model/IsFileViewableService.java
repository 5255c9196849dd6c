/*
 * Holds only a status string and a message string.
 */
package com.welrorix.arcmate.Model;

public class IsFileViewableService {
        public String Status;
        public String Message;
}
