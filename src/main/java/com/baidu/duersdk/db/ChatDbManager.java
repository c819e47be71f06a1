/*
 * Keeps one shared FinalDb handle for the "duersdk.db" database behind a lazily created singleton.
 * getFinalDb goes through getInstance to getmFinalDb, which creates the handle on first use and
 * rebuilds it if the underlying SQLiteDatabase has been closed. destory releases the handle and
 * drops the singleton, so the next getInstance starts from scratch.
 */
package com.baidu.duersdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.robot.thirdparty.afinal.FinalDb;

public class ChatDbManager {
    private FinalDb mFinalDb;
    public static final int initialDbVer = 1;
    /**
     * Volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile ChatDbManager chatDbManager = null;

    public FinalDb getmFinalDb(Context context) {
        if(null == mFinalDb){
            mFinalDb = getFinalDbInstance(context, initialDbVer);
        }
        // If the SQLiteDatabase was closed, the stale FinalDb is released and replaced, so callers
        // never get a closed handle back.
        if (!mFinalDb.getDb().isOpen()) {
            mFinalDb.clearResource();
            mFinalDb = getFinalDbInstance(context, initialDbVer);
        }
        return mFinalDb;
    }

    public static ChatDbManager getInstance(){
        if(null == chatDbManager){
            synchronized (ChatDbManager.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if(null == chatDbManager){
                    chatDbManager = new ChatDbManager();
                }
            }
        }
        return chatDbManager;
    }

    public void destory() {
        if(getInstance().mFinalDb != null){
            getInstance().mFinalDb.clearResource();
            getInstance().mFinalDb = null;
        }
        
        if(chatDbManager != null){
            chatDbManager = null;
        }
    }

    public static FinalDb getFinalDb(Context context){
        return getInstance().getmFinalDb(context);
    }

    public static FinalDb getFinalDbInstance(Context context, int version){
        // The onUpgrade body is empty, so a version increase runs no schema migration.
        return FinalDb.create(context, "duersdk.db", false, version,new FinalDb.DbUpdateListener() {
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }
}
