/*
 * Carries one operation request from the fragment's Send button to OperationRunnable: operation
 * key, recipient user, document id and type, and comments, each set and read through plain
 * accessors.
 */
package com.welrorix.arcmate.View.MyJobs;

public class OperationItem {
    private String operationKey;
    /**
     * Empty, not null, when the sender picked no user.
     */
    private String user;
    private String docType;
    private String docId;
    private String comments;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getComments() {
        return comments;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public String getUser() {
        return user;
    }
}
