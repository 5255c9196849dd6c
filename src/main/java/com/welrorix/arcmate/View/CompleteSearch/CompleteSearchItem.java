/*
 * A mutable holder for the seven criteria of a full search, all kept as strings, including the
 * three matching options, which the search dialog stores as "true" or "false".
 */
package com.welrorix.arcmate.View.CompleteSearch;

public class CompleteSearchItem {

    private String Title;
    private String Type;
    private String ExactMatching;
    private String IncludeSubfolders;
    private String MatchAllWords;

    public void setSearchTxt(String searchTxt) {
        SearchTxt = searchTxt;
    }

    private String SearchTxt;

    public void setAnnotation(String annotation) {
        Annotation = annotation;
    }

    public String getAnnotation() {
        return Annotation;
    }

    public String getSearchTxt() {
        return SearchTxt;
    }

    private String Annotation;

    /**
     * Parameter order is type, title, match-all-words, exact-matching, include-subfolders, search
     * text, annotation, which differs from the field declaration order, so callers must pass type
     * before title.
     */
    public CompleteSearchItem(String type, String title,
                              String matchAllWords, String exactMatching, String includeSubfolders, String searchTxt, String annotation) {
        Type = type;
        Title = title;
        MatchAllWords = matchAllWords;
        ExactMatching = exactMatching;
        IncludeSubfolders = includeSubfolders;
        SearchTxt = searchTxt;
        Annotation = annotation;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getExactMatching() {
        return ExactMatching;
    }

    public void setExactMatching(String exactMatching) {
        ExactMatching = exactMatching;
    }

    public String getIncludeSubfolders() {
        return IncludeSubfolders;
    }

    public void setIncludeSubfolders(String includeSubfolders) {
        IncludeSubfolders = includeSubfolders;
    }

    public String getMatchAllWords() {
        return MatchAllWords;
    }

    public void setMatchAllWords(String matchAllWords) {
        MatchAllWords = matchAllWords;
    }

}
