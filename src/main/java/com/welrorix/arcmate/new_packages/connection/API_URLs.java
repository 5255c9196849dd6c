package com.welrorix.arcmate.new_packages.connection;

import android.content.Context;

import com.welrorix.arcmate.DataAdapter.Session;

/**
 * <p>
 * This class is for managing API urls
 */

public class API_URLs {
    public static final String BASE_URL = "/ArcmateDroidSvc/ArcMate.ashx?action=";
    public static final String UNDO_CHECK_OUT = "FileUndoCheckOut";
    public static final String CHECK_OUT ="FileCheckOut";
    public static final String CHECK_IN ="FileCheckIn";
    public static final String REPOSITORY_PRIVILEGES = "RepositoryPrivilegesGet";
    public static final String GLOBAL_PRIVILEGES = "GlobalPrivilegesGet";

    /**
     * @param context is the context of called activity
     * @param url   is the action name of the API, one of the constants of this class
     * @return a full API url path
     */
    public static String getAPI_URL(Context context, String url) {
        if(Session.getSession().Conf.IsSecureConnection(context)){
            return "https://"+ Session.getSession().Conf.GetDomainIP(context) + BASE_URL + url;
        }else{
            return "http://"+ Session.getSession().Conf.GetDomainIP(context) + BASE_URL + url;
        }
    }
}
