// Stand-in for the document service the app com.welrorix.arcmate is a client of:
// the service's operations (sessions, browsing, search, files and pages, signing, check-in/out,
// routing, internal mail). Every reply is computed from the Store; all calls are serialized on this object.
package com.welrorix.stub;

import com.welrorix.stub.Store.Attachment;
import com.welrorix.stub.Store.Category;
import com.welrorix.stub.Store.Doc;
import com.welrorix.stub.Store.DocType;
import com.welrorix.stub.Store.FileEntry;
import com.welrorix.stub.Store.Folder;
import com.welrorix.stub.Store.Group;
import com.welrorix.stub.Store.Job;
import com.welrorix.stub.Store.Mail;
import com.welrorix.stub.Store.Operation;
import com.welrorix.stub.Store.Repo;
import com.welrorix.stub.Store.Signature;
import com.welrorix.stub.Store.User;
import com.welrorix.stub.Store.Version;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {
    static final long SESSION_IDLE_MS = 60L * 60 * 1000;
    private static final String[] EDIT = {"EditAnnotation", "EditDocument", "EditFile", "EditImage"};
    private static final String[] PRIVILEGES = {"AddFile", "EditAnnotation", "EditDocument", "EditFile", "EditImage", "FileHistory"};
    /** Routing operations that finish the job and need no recipient. */
    private static final List<String> FINISHING = Arrays.asList("prvFlowApprove", "prvFlowPublish", "prvFlowDelete");
    /** Family A methods whose reply has no Result. */
    private static final List<String> NO_RESULT = Arrays.asList("logout", "refresh", "isfileviewable",
            "setroutingoperation", "signfile", "signfilewithhand", "changepassword", "internalemailsend", "internalemaildelete");

    /** A refused call: the Status and Message to answer, and the HTTP code for the handlers. */
    static final class Refusal extends RuntimeException {
        final String status;
        final int http;

        Refusal(String status, String message, int http) {
            super(message);
            this.status = status;
            this.http = http;
        }
    }

    static final class Session {
        final String id;
        final User user;
        Repo repo;
        long lastSeen = System.currentTimeMillis();

        Session(String id, User user) {
            this.id = id;
            this.user = user;
        }
    }

    /** One list row, as the app's Model.Result reads it. */
    static final class Item {
        String ItemId;
        String ItemTypeId = "";
        int ItemCategory;
        String ItemParentId = "";
        String ItemTitle = "";
        String ItemIcon = "";
        String ItemComments = "";
        String ItemType = "";
        String ItemOrginalName = "";
        String ItemCreationDate = "";
        Boolean CheckedOut = false;
        String CheckedOutUser = "";
        Boolean Versioning = false;
    }

    private final Store store;
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- family A: AmDroidSvc.asmx/<Method>

    synchronized Map<String, Object> call(String method, Map<String, String> p) {
        String m = method.toLowerCase(Locale.ROOT);
        try {
            if (m.equals("login")) {
                return login(p);
            }
            if (m.equals("logout")) {
                sessions.remove(nz(p.get("sessionId")));
                return reply("OK", "Logged out");
            }
            Session s = session(p.get("sessionId"));
            User u = s.user;
            switch (m) {
                case "refresh":
                    return reply("OK", "");
                case "getrepos":
                    return ok(repoRows(u, false));
                case "getroutingrepos":
                    return ok(repoRows(u, true));
                case "getrepocontent":
                    s.repo = repoByTitle(u, p.get("repoTitle"));
                    return ok(folderRows(s.repo, Store.ROOT));
                case "getfoldercontent":
                    return ok(folderContent(s, p.get("folderID")));
                case "getcategoryfilecontent":
                    return ok(categoryRows(doc(u, p.get("documentId")), p.get("categoryFileId")));
                case "getdocumentcontent":
                    return ok(categoryRows(doc(u, p.get("documentId")), Store.ROOT));
                case "getdocumentmetadata":
                    return ok(metadata(doc(u, p.get("documentID"))));
                case "getfileinfo":
                    return ok(fileInfo(file(u, p.get("fileId"))));
                case "getrepodocumenttypes":
                    return ok(docTypeRows(nz(p.get("repoTitle")).isEmpty() ? current(s) : repoByTitle(u, p.get("repoTitle"))));
                case "isfileviewable":
                    refuseIf(pages(file(u, p.get("fileId")), u).isEmpty(), "This file type cannot be viewed");
                    return reply("OK", "");
                case "getfilepagescount":
                    return ok(String.valueOf(pages(file(u, p.get("fileId")), u).size()));
                case "searchfolder":
                    return ok(search(s, p));
                case "getuserjobs":
                    s.repo = repoByTitle(u, p.get("repoTitle"));
                    return ok(jobRows(s.repo, u));
                case "operationsbydoctypeget":
                    return ok(operations(s, p.get("docTypeName")));
                case "groupsbyoperationsget":
                    return ok(groups(operation(docTypeByTitle(s, p.get("docTypeName")), p.get("operation"))));
                case "setroutingoperation":
                    return setRoutingOperation(u, p);
                case "getusersignatures":
                    return ok(signatureRows(s));
                case "signfile":
                    return sign(u, p, signatureImage(u, p.get("signature")));
                case "signfilewithhand":
                    return sign(u, p, drawnSignature(p.get("signture")));
                case "changepassword":
                    return changePassword(u, p);
                case "internalemailgetuserinbox":
                    return ok(inbox(mailUser(u)));
                case "internalemailreportget":
                    return ok(report(u));
                case "internalemailgetattachsandsetreaded":
                    return ok(openMail(mailUser(u), p.get("emailId")));
                case "internalemailgetattachmentmetadata":
                    return ok(metadata(attachedDoc(u, p.get("repo"), p.get("documentID"))));
                case "internalemailgetattachmentcontent":
                    Doc d = attachedDoc(u, p.get("repo"), p.get("documentId"));
                    s.repo = d.repo;
                    return ok(categoryRows(d, p.get("categoryFileId")));
                case "internalemailsend":
                    return send(mailUser(u), p);
                case "internalemaildelete":
                    return deleteMail(mailUser(u), p.get("emailId"));
                case "internalemailgetaddressbook":
                    return ok(addressBook());
                default:
                    throw refusal("Unknown method " + method);
            }
        } catch (Refusal r) {
            Map<String, Object> out = reply(r.status, r.getMessage());
            if (m.equals("getfilepagescount")) {
                out.put("Result", "");
            } else if (m.equals("internalemailreportget")) {
                out.put("Result", counts(0, 0));
            } else if (!NO_RESULT.contains(m)) {
                out.put("Result", new ArrayList<>());
            }
            return out;
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = store.users.get(nz(p.get("username")));
        if (u == null || !u.password.equals(nz(p.get("password")))) {
            Map<String, Object> out = reply("ERROR", "Invalid user name or password");
            out.put("SessionId", "");
            out.put("Result", new ArrayList<>());
            return out;
        }
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        Session s = new Session(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes), u);
        sessions.put(s.id, s);
        Map<String, Object> out = ok(repoRows(u, false));
        out.put("SessionId", s.id);
        return out;
    }

    private List<Item> folderContent(Session s, String folderId) {
        if (Store.ROOT.equals(folderId)) {
            return folderRows(current(s), Store.ROOT);
        }
        Folder f = store.folders.get(nz(folderId));
        refuseIf(f == null || !Store.canSee(s.user, f.repo), "Folder not found");
        return folderRows(f.repo, f.id);
    }

    private List<Item> search(Session s, Map<String, String> p) {
        Repo r = current(s);
        String folder = nz(p.get("folderId")).isEmpty() ? Store.ROOT : p.get("folderId");
        refuseIf(!folder.equals(Store.ROOT) && (!store.folders.containsKey(folder) || store.folders.get(folder).repo != r),
                "Folder not found");
        List<String> within = new ArrayList<>(Collections.singletonList(folder));
        if (bool(p.get("includeSubFolder"))) {
            for (int i = 0; i < within.size(); i++) {
                for (Folder f : r.folders) {
                    if (f.parent.equals(within.get(i))) {
                        within.add(f.id);
                    }
                }
            }
        }
        String value = nz(p.get("searchVaule")).trim().toLowerCase(Locale.ROOT);
        String type = nz(p.get("docType")).trim();
        List<Item> rows = new ArrayList<>();
        for (Doc d : r.documents) {
            DocType t = Store.docType(d);
            if (within.contains(d.folder) && (type.isEmpty() || (t != null && t.title.equals(type)))
                    && titleMatches(d.title.toLowerCase(Locale.ROOT), value, bool(p.get("matchAllWords")), bool(p.get("exactMach")))) {
                rows.add(docRow(d));
            }
        }
        return rows;
    }

    private static boolean titleMatches(String title, String value, boolean allWords, boolean exact) {
        if (value.isEmpty()) {
            return true;
        }
        if (exact) {
            return title.equals(value);
        }
        for (String w : value.split("\\s+")) {
            if (title.contains(w) != allWords) {
                return !allWords;
            }
        }
        return allWords;
    }

    // ---------------------------------------------------------------- routing

    private List<Item> jobRows(Repo r, User u) {
        List<Item> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Job j : store.jobs) {
            Doc d = store.docs.get(j.document);
            if (j.open && j.assignee.equals(u.name) && d != null && d.repo == r && !seen.contains(d.id)) {
                seen.add(d.id);
                Item i = docRow(d);
                i.ItemComments = j.comments;
                i.ItemCreationDate = j.created;
                rows.add(i);
            }
        }
        return rows;
    }

    private List<Map<String, String>> operations(Session s, String docTypeName) {
        DocType t = docTypeByTitle(s, docTypeName);
        refuseIf(t.operations.isEmpty(), "No routing operations for " + t.title);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Operation o : t.operations) {
            rows.add(pair(o.key, o.value));
        }
        return rows;
    }

    private List<Map<String, Object>> groups(Operation o) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : o.groups) {
            Group g = store.groups.get(id);
            if (g != null) {
                List<Map<String, String>> members = new ArrayList<>();
                for (String name : g.users) {
                    members.add(one("UserName", name));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("GroupId", g.id);
                row.put("GroupName", g.name);
                row.put("GroupUsers", members);
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, Object> setRoutingOperation(User u, Map<String, String> p) {
        Doc d = doc(u, p.get("docId"));
        Job job = null;
        for (Job j : store.jobs) {
            if (j.open && j.assignee.equals(u.name) && j.document.equals(d.id)) {
                job = j;
            }
        }
        refuseIf(job == null, "This document is not waiting for you");
        DocType t = Store.docType(d);
        refuseIf(t == null || !t.id.equals(p.get("docTypeId")), "Wrong document type");
        Operation o = operation(t, p.get("operationKey"));
        String to = nz(p.get("userTo")).trim();
        String comments = nz(p.get("comments"));
        if (FINISHING.contains(o.key)) {
            job.open = false;
            d.workflow = o.value + " by " + u.name + " on " + now();
            return reply("OK", o.value + " done");
        }
        refuseIf(to.isEmpty(), "Choose the user to send the document to");
        refuseIf(!store.users.containsKey(to), "Unknown user " + to);
        boolean allowed = o.groups.isEmpty();
        for (String g : o.groups) {
            allowed |= store.groups.containsKey(g) && store.groups.get(g).users.contains(to);
        }
        refuseIf(!allowed, to + " may not receive this operation");
        job.open = false;
        Job next = new Job();
        next.id = store.newId("J");
        next.document = d.id;
        next.assignee = to;
        next.from = u.name;
        next.operation = o.key;
        next.comments = comments;
        next.created = now();
        store.jobs.add(next);
        d.workflow = o.value + " by " + u.name + " to " + to + " on " + next.created;
        return reply("OK", "Sent to " + to);
    }

    private DocType docTypeByTitle(Session s, String title) {
        List<Repo> order = new ArrayList<>(store.repos);
        if (s.repo != null) {
            order.add(0, s.repo);
        }
        for (Repo r : order) {
            for (DocType t : r.docTypes) {
                if (Store.canSee(s.user, r) && t.title.equals(title)) {
                    return t;
                }
            }
        }
        throw refusal("Unknown document type " + nz(title));
    }

    private Operation operation(DocType t, String key) {
        for (Operation o : t.operations) {
            if (o.key.equals(key)) {
                return o;
            }
        }
        throw refusal("Unknown operation " + nz(key));
    }

    // ---------------------------------------------------------------- signing, check-in/out

    private List<Map<String, String>> signatureRows(Session s) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Signature sig : s.user.signatures) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("SignatureImage", "/Handlers/SignatureImageHandler.ashx?sessionId=" + s.id + "&key=" + sig.key);
            row.put("SignatureKey", sig.key);
            rows.add(row);
        }
        return rows;
    }

    private BufferedImage signatureImage(User u, String key) {
        for (Signature sig : u.signatures) {
            if (sig.key.equals(key)) {
                try {
                    return Pages.read(sig.png);
                } catch (IOException e) {
                    break;
                }
            }
        }
        throw refusal("Choose one of your signatures");
    }

    private static BufferedImage drawnSignature(String base64) {
        try {
            return Pages.read(Base64.getMimeDecoder().decode(nz(base64)));
        } catch (IOException | IllegalArgumentException e) {
            throw refusal("The drawn signature is not a PNG image");
        }
    }

    private Map<String, Object> sign(User u, Map<String, String> p, BufferedImage signature) {
        FileEntry f = file(u, p.get("fileId"));
        Repo r = f.doc.repo;
        refuseIf(!Store.has(u, r, EDIT), "You may not sign files in " + r.title);
        refuseIf(f.lockUser != null && !f.lockUser.equals(u.name), "The file is checked out by " + f.lockUser);
        List<byte[]> pages = pages(f, u);
        int n = integer(p.get("pageNumber"));
        refuseIf(n < 1 || n > pages.size(), "No page " + nz(p.get("pageNumber")));
        try {
            byte[] signed = Pages.burn(pages.get(n - 1), signature, p.get("toBeBurnedAnn"));
            if (r.versioning) {
                if (f.lockUser == null) {
                    checkOut(f, u);
                }
                f.working.set(n - 1, signed);
            } else {
                pages.set(n - 1, signed);
                commit(f, pages);
            }
        } catch (IOException e) {
            throw refusal("The page cannot be signed");
        }
        return reply("OK", "Signed");
    }

    private static void checkOut(FileEntry f, User u) {
        f.lockUser = u.name;
        f.working = new ArrayList<>(f.committed);
    }

    private static void commit(FileEntry f, List<byte[]> pages) {
        f.committed = new ArrayList<>(pages);
        if (Pages.canEncode(f.ext)) {
            f.bytes = null;
        }
    }

    /** The pages a user sees: the working copy for the check-out owner, else the committed version. */
    private static List<byte[]> pages(FileEntry f, User u) {
        return u.name.equals(f.lockUser) && f.working != null ? f.working : f.committed;
    }

    // ---------------------------------------------------------------- password, mail

    private Map<String, Object> changePassword(User u, Map<String, String> p) {
        refuseIf(!u.password.equals(nz(p.get("oldPassword"))), "The old password is wrong");
        String next = nz(p.get("newPassword"));
        refuseIf(next.isEmpty(), "The new password is empty");
        refuseIf(!next.equals(nz(p.get("confirmPassword"))), "The new password and its confirmation differ");
        u.password = next;
        return reply("OK", "Password changed");
    }

    private static User mailUser(User u) {
        refuseIf(!u.internalMail, "You have no internal mail privilege");
        return u;
    }

    private List<Mail> mailbox(User u) {
        List<Mail> box = new ArrayList<>();
        for (Mail m : store.mails) {
            if ((m.to.contains(u.name) || m.cc.contains(u.name) || m.bcc.contains(u.name)) && !m.deletedBy.contains(u.name)) {
                box.add(0, m);
            }
        }
        return box;
    }

    private Mail mail(User u, String id) {
        for (Mail m : mailbox(u)) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw refusal("Email not found");
    }

    private List<Map<String, Object>> inbox(User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Mail m : mailbox(u)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Id", m.id);
            row.put("From", m.from);
            row.put("To", String.join(";", m.to));
            row.put("RealTo", String.join(";", m.to));
            row.put("CC", String.join(";", m.cc));
            row.put("BCC", "");
            row.put("Date", m.date);
            row.put("Subject", m.subject);
            row.put("Body", m.body);
            row.put("IsReaded", m.readBy.contains(u.name));
            row.put("Repo", m.repo);
            row.put("IconPath", "");
            rows.add(row);
        }
        return rows;
    }

    private Map<String, String> report(User u) {
        int unread = 0;
        List<Mail> box = mailbox(u);
        for (Mail m : box) {
            unread += m.readBy.contains(u.name) ? 0 : 1;
        }
        return counts(box.size(), unread);
    }

    private List<Map<String, String>> openMail(User u, String id) {
        Mail m = mail(u, id);
        if (!m.readBy.contains(u.name)) {
            m.readBy.add(u.name);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Attachment a : m.attachments) {
            rows.add(pair(a.document, a.name));
        }
        return rows;
    }

    private Doc attachedDoc(User u, String repo, String id) {
        Doc d = doc(u, id);
        refuseIf(!nz(repo).isEmpty() && !d.repo.title.equals(repo), "Document not found in " + repo);
        return d;
    }

    private Map<String, Object> send(User u, Map<String, String> p) {
        Mail m = new Mail();
        m.to = names(p.get("toEmails"));
        m.cc = names(p.get("ccEmails"));
        m.bcc = names(p.get("bccEmails"));
        refuseIf(m.to.isEmpty(), "Add at least one recipient");
        List<String> all = new ArrayList<>(m.to);
        all.addAll(m.cc);
        all.addAll(m.bcc);
        for (String name : all) {
            User r = store.users.get(name);
            refuseIf(r == null, "Unknown recipient " + name);
            refuseIf(!r.internalMail, name + " cannot receive internal mail");
        }
        m.id = store.newId("M");
        m.from = u.name;
        m.date = now();
        m.subject = nz(p.get("subject"));
        m.body = nz(p.get("body"));
        store.mails.add(m);
        return reply("OK", "Email sent");
    }

    private Map<String, Object> deleteMail(User u, String id) {
        mail(u, id).deletedBy.add(u.name);
        return reply("OK", "Email deleted");
    }

    private List<Map<String, String>> addressBook() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.internalMail) {
                rows.add(one("UserName", u.name));
            }
        }
        return rows;
    }

    private static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        for (String n : nz(list).split("[;,]")) {
            if (!n.trim().isEmpty() && !names.contains(n.trim())) {
                names.add(n.trim());
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- family B: ArcMate.ashx?action=<Action>

    synchronized Map<String, Object> action(String action, Map<String, String> p) {
        try {
            Session s = session(p.get("session_id"));
            User u = s.user;
            switch (nz(action).toLowerCase(Locale.ROOT)) {
                case "globalprivilegesget":
                    return ok(one("InternalEmailPrivilege", u.internalMail));
                case "repositoryprivilegesget":
                    Map<String, Boolean> privileges = new LinkedHashMap<>();
                    for (String name : PRIVILEGES) {
                        privileges.put(name + "Privilege", Store.has(u, current(s), name));
                    }
                    return ok(privileges);
                case "filecheckout":
                    return checkOut(u, file(u, p.get("file_id")));
                case "filecheckin":
                    return checkIn(u, file(u, p.get("file_id")), nz(p.get("version_number")).trim(), nz(p.get("comment")));
                case "fileundocheckout":
                    return undoCheckOut(u, file(u, p.get("file_id")));
                default:
                    throw refusal("Unknown action " + nz(action));
            }
        } catch (Refusal r) {
            Map<String, Object> out = reply(r.status, r.getMessage());
            out.put("Result", "");
            return out;
        }
    }

    private Map<String, Object> checkOut(User u, FileEntry f) {
        Repo r = f.doc.repo;
        refuseIf(!r.versioning, r.title + " does not keep versions");
        refuseIf(!Store.has(u, r, EDIT), "You may not check out files in " + r.title);
        refuseIf(f.lockUser != null && !f.lockUser.equals(u.name), "The file is checked out by " + f.lockUser);
        if (f.lockUser == null) {
            checkOut(f, u);
        }
        return ok("Checked out", "");
    }

    private Map<String, Object> checkIn(User u, FileEntry f, String number, String comment) {
        Version last = f.versions.get(f.versions.size() - 1);
        if (f.lockUser == null && f.versions.size() > 1 && last.user.equals(u.name) && last.comment.equals(comment)
                && (number.isEmpty() || last.number.equals(number))) {
            return ok("Checked in as version " + last.number, "");
        }
        refuseIf(!u.name.equals(f.lockUser), f.lockUser == null ? "The file is not checked out"
                : "The file is checked out by " + f.lockUser);
        String next = number;
        for (int i = f.versions.size() + 1; next.isEmpty() || versionExists(f, next); i++) {
            refuseIf(!number.isEmpty(), "Version " + number + " already exists");
            next = i + ".0";
        }
        commit(f, f.working);
        f.working = null;
        f.lockUser = null;
        f.versions.add(new Version(next, comment, u.name, now()));
        return ok("Checked in as version " + next, "");
    }

    private static boolean versionExists(FileEntry f, String number) {
        for (Version v : f.versions) {
            if (v.number.equals(number)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> undoCheckOut(User u, FileEntry f) {
        refuseIf(f.lockUser == null, "The file is not checked out");
        refuseIf(!f.lockUser.equals(u.name) && !Store.has(u, f.doc.repo, "FileHistory"),
                "The file is checked out by " + f.lockUser);
        f.working = null;
        f.lockUser = null;
        return ok("Check-out undone", "");
    }

    // ---------------------------------------------------------------- family C: handlers

    synchronized byte[] pageImage(String sessionId, String fileId, String pageNumber, boolean thumbnail) {
        User u = session(sessionId).user;
        List<byte[]> pages = pages(file(u, fileId), u);
        int n = integer(pageNumber);
        if (n < 1 || n > pages.size()) {
            throw new Refusal("ERROR", "No page " + nz(pageNumber), 404);
        }
        try {
            return thumbnail ? Pages.thumbnail(pages.get(n - 1)) : pages.get(n - 1);
        } catch (IOException e) {
            throw new Refusal("ERROR", "Page image unreadable", 500);
        }
    }

    /** The file's name (title and extension) and bytes. */
    synchronized Object[] download(String sessionId, String fileId) {
        User u = session(sessionId).user;
        FileEntry f = file(u, fileId);
        if (f.bytes == null) {
            try {
                f.bytes = Pages.encodeFile(f.ext, f.committed);
            } catch (IOException e) {
                throw new Refusal("ERROR", "File unreadable", 500);
            }
        }
        return new Object[] {f.title + f.ext, f.bytes};
    }

    synchronized byte[] signaturePng(String sessionId, String key) {
        for (Signature sig : session(sessionId).user.signatures) {
            if (sig.key.equals(key)) {
                return sig.png;
            }
        }
        throw new Refusal("ERROR", "Signature not found", 404);
    }

    /** Adds the uploaded file to the category of the document; its pages are the file's images. */
    synchronized Map<String, Object> upload(String sessionId, String docId, String categoryId, String fileName, byte[] data) {
        User u = session(sessionId).user;
        Doc d = doc(u, docId);
        String category = nz(categoryId).isEmpty() ? Store.ROOT : categoryId;
        if (!category.equals(Store.ROOT) && category(d, category) == null) {
            throw new Refusal("ERROR", "File category not found", 404);
        }
        if (!Store.has(u, d.repo, "EditDocument", "AddFile")) {
            throw new Refusal("ERROR", "You may not add files in " + d.repo.title, 403);
        }
        String name = nz(fileName).substring(Math.max(nz(fileName).lastIndexOf('/'), nz(fileName).lastIndexOf('\\')) + 1);
        if (name.isEmpty() || data == null) {
            throw new Refusal("ERROR", "No file part named upload", 400);
        }
        int dot = name.lastIndexOf('.');
        FileEntry f = new FileEntry();
        f.id = store.newId("FL");
        f.category = category;
        f.title = dot > 0 ? name.substring(0, dot) : name;
        f.ext = dot > 0 ? name.substring(dot) : "";
        f.originalName = name;
        f.creator = u.name;
        f.created = now();
        f.doc = d;
        f.bytes = data;
        f.committed = Pages.decode(data);
        f.versions.add(new Version("1.0", "Uploaded", u.name, f.created));
        d.files.add(f);
        store.files.put(f.id, f);
        return reply("OK", "Uploaded");
    }

    // ---------------------------------------------------------------- rows

    private List<Item> repoRows(User u, boolean routingOnly) {
        List<Item> rows = new ArrayList<>();
        for (Repo r : store.repos) {
            if (Store.canSee(u, r) && (r.routing || !routingOnly)) {
                Item i = item(r.id, 0, "", r.title);
                i.ItemComments = r.comments;
                i.ItemCreationDate = r.created;
                i.Versioning = r.versioning;
                rows.add(i);
            }
        }
        return rows;
    }

    private static List<Item> folderRows(Repo r, String folderId) {
        List<Item> rows = new ArrayList<>();
        for (Folder f : r.folders) {
            if (f.parent.equals(folderId)) {
                rows.add(item(f.id, 1, f.parent, f.title));
            }
        }
        for (Doc d : r.documents) {
            if (d.folder.equals(folderId)) {
                rows.add(docRow(d));
            }
        }
        return rows;
    }

    private static Item docRow(Doc d) {
        Item i = item(d.id, 2, d.folder, d.title);
        DocType t = Store.docType(d);
        i.ItemTypeId = t == null ? "" : t.id;
        i.ItemType = t == null ? "" : t.title;
        i.ItemCreationDate = d.created;
        i.Versioning = d.repo.versioning;
        return i;
    }

    private static List<Item> categoryRows(Doc d, String categoryId) {
        String id = nz(categoryId).isEmpty() ? Store.ROOT : categoryId;
        refuseIf(!id.equals(Store.ROOT) && category(d, id) == null, "File category not found");
        List<Item> rows = new ArrayList<>();
        for (Category c : d.categories) {
            if (c.parent.equals(id)) {
                rows.add(item(c.id, 3, c.parent, c.title));
            }
        }
        for (FileEntry f : d.files) {
            if (f.category.equals(id)) {
                Item i = item(f.id, 4, f.category, f.title);
                i.ItemComments = f.ext;
                i.ItemOrginalName = f.originalName;
                i.ItemCreationDate = f.created;
                i.CheckedOut = f.lockUser != null;
                i.CheckedOutUser = f.lockUser == null ? "" : f.lockUser;
                i.Versioning = d.repo.versioning;
                rows.add(i);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> docTypeRows(Repo r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DocType t : r.docTypes) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ItemId", t.id);
            row.put("ItemTitle", t.title);
            row.put("ItemIcon", "");
            row.put("ItemParentId", r.id);
            row.put("ItemComments", "");
            row.put("ItemCategory", 0);
            row.put("ItemType", "");
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, String>> metadata(Doc d) {
        DocType t = Store.docType(d);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(pair("Title", d.title));
        rows.add(pair("Document type", t == null ? "" : t.title));
        rows.add(pair("Creator", d.creator));
        rows.add(pair("Creation date", d.created));
        List<String> fields = new ArrayList<>(t == null ? Collections.<String>emptyList() : t.fields);
        for (String k : d.metadata.keySet()) {
            if (!fields.contains(k)) {
                fields.add(k);
            }
        }
        for (String k : fields) {
            rows.add(pair(k, nz(d.metadata.get(k))));
        }
        if (!d.workflow.isEmpty()) {
            rows.add(pair("Workflow", d.workflow));
        }
        return rows;
    }

    private static List<Map<String, String>> fileInfo(FileEntry f) {
        Version v = f.versions.get(f.versions.size() - 1);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(pair("Name", f.title + f.ext));
        rows.add(pair("Original name", f.originalName));
        rows.add(pair("Pages", String.valueOf(f.committed.size())));
        rows.add(pair("Created", f.created));
        rows.add(pair("Created by", f.creator));
        rows.add(pair("Version", v.number));
        rows.add(pair("Version comment", v.comment));
        rows.add(pair("Versions", String.valueOf(f.versions.size())));
        rows.add(pair("Checked out by", f.lockUser == null ? "" : f.lockUser));
        return rows;
    }

    private static Item item(String id, int category, String parent, String title) {
        Item i = new Item();
        i.ItemId = id;
        i.ItemCategory = category;
        i.ItemParentId = parent;
        i.ItemTitle = title;
        return i;
    }

    // ---------------------------------------------------------------- lookups

    private Session session(String id) {
        Session s = sessions.get(nz(id));
        long now = System.currentTimeMillis();
        if (s == null || now - s.lastSeen > SESSION_IDLE_MS) {
            sessions.remove(nz(id));
            throw new Refusal("EXPIRED", "Session expired, please log in again", 401);
        }
        s.lastSeen = now;
        return s;
    }

    private static Repo current(Session s) {
        refuseIf(s.repo == null, "No repository is open");
        return s.repo;
    }

    private Repo repoByTitle(User u, String title) {
        for (Repo r : store.repos) {
            if (r.title.equals(title) && Store.canSee(u, r)) {
                return r;
            }
        }
        throw refusal("Repository not found: " + nz(title));
    }

    private Doc doc(User u, String id) {
        Doc d = store.docs.get(nz(id));
        if (d == null || !Store.canSee(u, d.repo)) {
            throw new Refusal("ERROR", "Document not found", 404);
        }
        return d;
    }

    private FileEntry file(User u, String id) {
        FileEntry f = store.files.get(nz(id));
        if (f == null || !Store.canSee(u, f.doc.repo)) {
            throw new Refusal("ERROR", "File not found", 404);
        }
        return f;
    }

    private static Category category(Doc d, String id) {
        for (Category c : d.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> reply(String status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Status", status);
        out.put("Message", message == null ? "" : message);
        return out;
    }

    private static Map<String, Object> ok(Object result) {
        return ok("", result);
    }

    private static Map<String, Object> ok(String message, Object result) {
        Map<String, Object> out = reply("OK", message);
        out.put("Result", result);
        return out;
    }

    private static Map<String, String> pair(String key, String value) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("Key", key);
        row.put("Value", value == null ? "" : value);
        return row;
    }

    private static <T> Map<String, T> one(String key, T value) {
        Map<String, T> row = new LinkedHashMap<>();
        row.put(key, value);
        return row;
    }

    private static Map<String, String> counts(int all, int unread) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("EmailCountAll", String.valueOf(all));
        row.put("EmailCountUnread", String.valueOf(unread));
        return row;
    }

    private static Refusal refusal(String message) {
        return new Refusal("ERROR", message, 400);
    }

    private static void refuseIf(boolean condition, String message) {
        if (condition) {
            throw refusal(message);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean bool(String s) {
        return "true".equalsIgnoreCase(nz(s).trim());
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }
}
