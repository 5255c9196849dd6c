/*
 * Gives one shared Session per process, created on the first getSession call together with its own
 * ConfigurationManager in Conf; the other fields keep Java defaults, null or false, until callers
 * set them.
 */
package com.welrorix.arcmate.DataAdapter;

import com.welrorix.arcmate.Model.SessionLanguage;

public class Session {

	
	static Session _current;
	public String username;
	public String password;
	public boolean isRemember;
	public boolean isRefreshing;
	public String sessionId; 
	public ConfigurationManager Conf;
	public String ItemId;
	public String InboxNumber;
	public SessionLanguage language;
    
    public static Session getSession()
    {
    	if(_current == null)
    	{
    		_current = new Session();
    		_current.Conf = new ConfigurationManager();
    	}
    	
    	return _current;
    }
	
}
