/*
 * Keeps one process-wide cache of the init configuration and the login, backed by SpHelper strings
 * under "test" and "user". Each getter loads lazily from storage on first use and builds a default
 * object when the stored string is empty. The setters write through to storage before updating the
 * cache. clear empties both stored strings and nulls both caches, so the next get rebuilds
 * defaults.
 */
package cn.cw.unionsdk.session;

import android.content.Context;

import cn.cw.unionsdk.callback.VersionCallback;
import cn.cw.unionsdk.util.SpHelper;
import cn.cw.unionsdk.util.StringUtil;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.open.UnionLogin;

/**
 * 用于存储联动登录信息
 */

public class SessionManager {

    private static SessionManager instance;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    private InitConfig init;

    /**
     * VersionCallback.applyInit runs only when a saved configuration is restored, not when a blank
     * default is created.
     */
    public InitConfig getInit(Context context) {
        if (init == null) {
            String save = SpHelper.getInstance(context).getString("test");
            if (StringUtil.isEmpty(save)) {
                init = new InitConfig();
            } else {
                init = new InitConfig(save);
                VersionCallback.applyInit(init);
            }
        }
        return init;
    }

    /**
     * Passing null stores "" and clears the cache, so the next getInit returns a fresh default
     * InitConfig.
     */
    public void setInit(Context context, InitConfig init) {
        if (init != null) {
            SpHelper.getInstance(context).saveString("test", init.toSave());
        } else {
            SpHelper.getInstance(context).saveString("test", "");
        }
        this.init = init;
    }

    private UnionLogin login;

    public UnionLogin getLogin(Context context) {
        if (login == null) {
            // Loads the init configuration first, so a stored configuration is restored and
            // applied before the login is read.
            getInit(context);
            String save = SpHelper.getInstance(context).getString("user");
            if (StringUtil.isEmpty(save)) {
                login = new UnionLogin();
            } else {
                login = new UnionLogin(save);
            }
        }
        return login;
    }

    public void setLogin(Context context, UnionLogin login) {
        if (login != null) {
            SpHelper.getInstance(context).saveString("user", login.toSave());
        } else {
            SpHelper.getInstance(context).saveString("user", "");
        }
        this.login = login;
    }

    /**
     * Clears the login before the configuration; both end up stored as empty strings.
     */
    public void clear(Context context) {
        setLogin(context, null);
        setInit(context, null);
    }
}
