/*
 * Holds global user privileges; the internal-emails flag starts false until a setter changes it.
 */
package com.welrorix.arcmate.new_packages.model;

public class GlobalPrivileges {
    private Boolean internalEmailsPrivilege = false;

    public Boolean getInternalEmailsPrivilege() {
        return internalEmailsPrivilege;
    }

    public void setInternalEmailsPrivilege(Boolean internalEmailsPrivilege) {
        this.internalEmailsPrivilege = internalEmailsPrivilege;
    }
}
