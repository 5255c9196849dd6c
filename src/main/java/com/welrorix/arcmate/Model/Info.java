/*
 * Holds three strings, the middleware version, server version and licensee, behind plain getters
 * and setters. Each stays null until its setter is called, and nothing here checks the values.
 */
package com.welrorix.arcmate.Model;

public class Info {

    private String middleWareVersion;
    private String serverVersion;
    private String licencedTo;

    public String getMiddleWareVersion() {
        return middleWareVersion;
    }

    public void setMiddleWareVersion(String middleWareVersion) {
        this.middleWareVersion = middleWareVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getLicencedTo() {
        return licencedTo;
    }

    public void setLicencedTo(String licencedTo) {
        this.licencedTo = licencedTo;
    }
}
