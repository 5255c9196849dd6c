/*
 * Keeps login, server and language settings in a private SharedPreferences file and builds the web
 * service address from them. Every method reopens the file through the Context it is passed and
 * stores that handle in pref, so pref holds whatever the last call opened. Writes use apply(),
 * which updates the in-memory values at once and writes to disk in the background. GetServiceURL
 * depends on GetDomain, which reads IsSecure and DomainIP, so those should be saved first or the
 * address is built from their defaults.
 */
package com.welrorix.arcmate.DataAdapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrorix.arcmate.Model.SessionLanguage;

public class ConfigurationManager {
	
	/**
	 * Public and reassigned by each method here, so it stays null until one of them has run.
	 */
	public SharedPreferences pref;
	
	public static final String PREFS_NAME = "MyPrefsFile"; 
	public static final String DOMAIN = "arcmateDroidSvc";
	public static final String SERVICE_URL = "/WebServices/AmDroidSvc.asmx";
	public static final int LongOperationTimeOut = 300000;
    /**
     * Only opens the preferences file into pref; nothing is read or written.
     */
    public  void RefreshConfig(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    /**
     * Each key gets its own editor and apply(), so Username and Password are committed as two
     * separate edits.
     */
    public void Save(Context contxt,String username ,String password)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	pref.edit().putString("Username", username).apply();
    	pref.edit().putString("Password", password).apply();
    
    }
    public void SaveDomainIP(Context contxt, String domainIP)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	pref.edit().putString("DomainIP", domainIP).apply();
    	
    }
    
    public void SaveSecureConnection(Context context, Boolean isSecureConnection)
    {
    	pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
       	pref.edit().putBoolean("IsSecure", isSecureConnection).apply();
    }
    
    public void Remember(Context contxt)
    {
        pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean("IsRemember", true).apply();
    }
    public void DontRemember(Context contxt)
    {
        pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
        pref.edit().putBoolean("IsRemember", false).apply();
    }
    public String GetUsername(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return pref.getString("Username", "");
    }
    public String GetPassword(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return pref.getString("Password", "");
    }
    
    /**
     * Defaults to false, so when nothing was saved GetDomain builds a plain http address.
     */
    public boolean IsSecureConnection(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return pref.getBoolean("IsSecure", false);
    }
    
    public String GetDomainIP(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return pref.getString("DomainIP", "");
    }
    
    public String GetDomain(Context contxt)
    {
    	if(IsSecureConnection(contxt))
    	{
    		return "https://" + GetDomainIP(contxt) + "/" + DOMAIN;
    	}
    	
    	return "http://" + GetDomainIP(contxt) + "/" + DOMAIN;
    }
    
    public String GetServiceURL(Context contxt)
    {
    	return GetDomain(contxt) + SERVICE_URL;
    }
    
    public boolean IsRemember(Context contxt)
    {
        pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("IsRemember", false);
    }
    
    /**
     * Blanks the credentials and turns off IsRemember, but leaves DomainIP, IsSecure and Language
     * as they were.
     */
    public void ClearAll(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	pref.edit().putString("Username", "").apply();
    	pref.edit().putString("Password", "").apply();
    	pref.edit().putBoolean("IsRemember", false).apply();
    }
    
    public void ChangePassword(Context contxt,String password)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	pref.edit().putString("Password", password).apply();
    }
    
    /**
     * Stores the language as its getInt() code; GetLanguage hands back that raw int, or 0 when
     * none was saved.
     */
    public void SaveLanguage(Context contxt, SessionLanguage language)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	pref.edit().putInt("Language", language.getInt()).apply();
    }
    
    public int GetLanguage(Context contxt)
    {
    	pref = contxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return pref.getInt("Language", 0);
    }
    
}
