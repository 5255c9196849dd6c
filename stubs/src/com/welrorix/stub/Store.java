// Stand-in for the document service the app com.welrorix.arcmate is a client of:
// the service's data (users, repositories, folders, documents, files, routing jobs, internal mails),
// read fresh from the seed folder's JSON files by each started instance and then kept in memory
// (users.json and repositories.json are required; jobs.json and mails.json may be left out).
package com.welrorix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    /** Reserved id: the repository root folder, and every document's root file category. */
    static final String ROOT = "1";

    static final class User {
        String name;
        String password;
        boolean internalMail;
        /** Repository id to privilege names (AddFile, EditAnnotation, ...); a repository not listed is not visible. */
        Map<String, List<String>> privileges = new LinkedHashMap<>();
        List<Signature> signatures = new ArrayList<>();
    }

    static final class Signature {
        String key;
        String text;
        String colour;
        transient byte[] png;
    }

    static final class Group {
        String id;
        String name;
        List<String> users = new ArrayList<>();
    }

    static final class Repo {
        String id;
        String title;
        String comments = "";
        String created = "";
        boolean versioning;
        boolean routing;
        List<DocType> docTypes = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
        List<Doc> documents = new ArrayList<>();
    }

    static final class DocType {
        String id;
        String title;
        List<String> fields = new ArrayList<>();
        List<Operation> operations = new ArrayList<>();
    }

    static final class Operation {
        String key;
        String value;
        /** Groups whose users may receive the document by this operation. */
        List<String> groups = new ArrayList<>();
    }

    static final class Folder {
        String id;
        String parent = ROOT;
        String title;
        transient Repo repo;
    }

    static final class Doc {
        String id;
        String folder = ROOT;
        String type;
        String title;
        String creator = "";
        String created = "";
        Map<String, String> metadata = new LinkedHashMap<>();
        List<Category> categories = new ArrayList<>();
        List<FileEntry> files = new ArrayList<>();
        String workflow = "";
        transient Repo repo;
    }

    static final class Category {
        String id;
        String parent = ROOT;
        String title;
    }

    static final class FileEntry {
        String id;
        String category = ROOT;
        String title;
        String ext = "";
        String originalName;
        String creator = "";
        String created = "";
        /** Seed only: number of generated pages, their colour, or the text content of a file without pages. */
        int pages;
        String colour;
        String text;
        List<Version> versions = new ArrayList<>();
        transient Doc doc;
        /** The file's bytes; null means "encode again from the committed pages". */
        transient byte[] bytes;
        transient List<byte[]> committed = new ArrayList<>();
        /** Pages of the check-out owner's working copy; null when not checked out. */
        transient List<byte[]> working;
        transient String lockUser;
    }

    static final class Version {
        String number;
        String comment;
        String user;
        String date;

        Version(String number, String comment, String user, String date) {
            this.number = number;
            this.comment = comment;
            this.user = user;
            this.date = date;
        }
    }

    static final class Job {
        String id;
        String document;
        String assignee;
        String from = "";
        String operation = "";
        String comments = "";
        String created = "";
        boolean open = true;
    }

    static final class Mail {
        String id;
        String from;
        String date = "";
        String subject = "";
        String body = "";
        /** Title of the repository holding the attachments, "" if none. */
        String repo = "";
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();
        List<String> readBy = new ArrayList<>();
        List<String> deletedBy = new ArrayList<>();
    }

    static final class Attachment {
        String document;
        String name;
    }

    private static final class UsersSeed {
        List<User> users = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Repo> repos = new ArrayList<>();
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Doc> docs = new LinkedHashMap<>();
    final Map<String, FileEntry> files = new LinkedHashMap<>();
    final List<Job> jobs = new ArrayList<>();
    /** Oldest first. */
    final List<Mail> mails = new ArrayList<>();
    private final Set<String> ids = new HashSet<>();
    private int counter = 100;

    Store(File seedDir) throws IOException {
        UsersSeed us = read(seedDir, "users.json", UsersSeed.class);
        for (User u : us.users) {
            users.put(u.name, u);
            for (Signature s : u.signatures) {
                id(s.key);
                s.png = Pages.signature(s.text, s.colour);
            }
        }
        for (Group g : us.groups) {
            groups.put(id(g.id), g);
        }
        for (Repo r : read(seedDir, "repositories.json", Repo[].class)) {
            id(r.id);
            repos.add(r);
            for (DocType t : r.docTypes) {
                id(t.id);
            }
            for (Folder f : r.folders) {
                f.repo = r;
                folders.put(id(f.id), f);
            }
            for (Doc d : r.documents) {
                d.repo = r;
                docs.put(id(d.id), d);
                for (Category c : d.categories) {
                    id(c.id);
                }
                for (FileEntry f : d.files) {
                    load(d, f);
                }
            }
        }
        if (new File(seedDir, "jobs.json").exists()) {
            jobs.addAll(Arrays.asList(read(seedDir, "jobs.json", Job[].class)));
        }
        for (Job j : jobs) {
            id(j.id);
        }
        for (Mail m : new File(seedDir, "mails.json").exists() ? read(seedDir, "mails.json", Mail[].class) : new Mail[0]) {
            mails.add(m);
            id(m.id);
        }
    }

    private void load(Doc d, FileEntry f) throws IOException {
        f.doc = d;
        files.put(id(f.id), f);
        if (f.originalName == null) {
            f.originalName = f.title + f.ext;
        }
        for (int i = 1; i <= f.pages; i++) {
            f.committed.add(Pages.page(f.title, i, f.pages, f.colour));
        }
        f.bytes = f.pages > 0 ? null : (f.text == null ? "" : f.text).getBytes(StandardCharsets.UTF_8);
        if (f.versions.isEmpty()) {
            f.versions.add(new Version("1.0", "Created", f.creator, f.created));
        }
    }

    /** Records a seed id, which must be URL-safe and unique. */
    private String id(String id) throws IOException {
        if (id == null || !id.matches("[A-Za-z0-9_-]+") || id.equals(ROOT) || !ids.add(id)) {
            throw new IOException("seed id missing, not URL-safe, reserved or repeated: " + id);
        }
        return id;
    }

    /** A new URL-safe id no seed item uses. */
    String newId(String prefix) {
        String id;
        do {
            id = prefix + (++counter);
        } while (!ids.add(id));
        return id;
    }

    static boolean canSee(User u, Repo r) {
        return u.privileges.containsKey(r.id);
    }

    static boolean has(User u, Repo r, String... privileges) {
        List<String> held = u.privileges.get(r.id);
        return held != null && held.containsAll(Arrays.asList(privileges));
    }

    static DocType docType(Doc d) {
        for (DocType t : d.repo.docTypes) {
            if (t.id.equals(d.type)) {
                return t;
            }
        }
        return null;
    }

    private static <T> T read(File dir, String name, Class<T> type) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            T value = new Gson().fromJson(in, type);
            if (value == null) {
                throw new IOException("empty seed file " + name);
            }
            return value;
        } catch (JsonParseException e) {
            throw new IOException("bad seed file " + name + ": " + e.getMessage(), e);
        }
    }
}
