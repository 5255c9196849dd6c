/*
 * Plain holder of Status, Message, SessionId, an int TotalHits count and a SearchResault array of
 * SearchResult entries.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.SearchResult;

public class SearchResponce {

    public String Status;
    public String Message;
    public String SessionId;
    public int TotalHits;
    public SearchResult []SearchResault;
}
