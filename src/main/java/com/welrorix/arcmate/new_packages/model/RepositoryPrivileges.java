/*
 * Holds six per-repository permission flags, each starting false, so a right stays denied unless
 * something sets it true; each flag has a plain getter and setter.
 */
package com.welrorix.arcmate.new_packages.model;

public class RepositoryPrivileges {

    /**
     * The fields are boxed Boolean, so a setter given null makes the matching getter return null
     * rather than false, and callers unboxing that result into a boolean would throw
     * NullPointerException.
     */
    private Boolean editDocumentPrivilege = false;
    private Boolean editFilePrivilege = false;
    private Boolean editImagePrivilege = false;
    private Boolean editAnnotationPrivilege = false;
    private Boolean addFilePrivilege = false;
    private Boolean fileHistoryPrivilege = false;



    public Boolean getEditDocumentPrivilege() {
        return editDocumentPrivilege;
    }

    /**
     * No setter validates or links flags: setting edit document true leaves the other five
     * untouched, and the last value written wins.
     */
    public void setEditDocumentPrivilege(Boolean editDocumentPrivilege) {
        this.editDocumentPrivilege = editDocumentPrivilege;
    }

    public Boolean getEditFilePrivilege() {
        return editFilePrivilege;
    }

    public void setEditFilePrivilege(Boolean editFilePrivilege) {
        this.editFilePrivilege = editFilePrivilege;
    }

    public Boolean getEditImagePrivilege() {
        return editImagePrivilege;
    }

    public void setEditImagePrivilege(Boolean editImagePrivilege) {
        this.editImagePrivilege = editImagePrivilege;
    }

    public Boolean getEditAnnotationPrivilege() {
        return editAnnotationPrivilege;
    }

    public void setEditAnnotationPrivilege(Boolean editAnnotationPrivilege) {
        this.editAnnotationPrivilege = editAnnotationPrivilege;
    }

    public Boolean getAddFilePrivilege() {
        return addFilePrivilege;
    }

    public void setAddFilePrivilege(Boolean addFilePrivilege) {
        this.addFilePrivilege = addFilePrivilege;
    }

    public Boolean getFileHistoryPrivilege() {
        return fileHistoryPrivilege;
    }

    public void setFileHistoryPrivilege(Boolean fileHistoryPrivilege) {
        this.fileHistoryPrivilege = fileHistoryPrivilege;
    }


}
