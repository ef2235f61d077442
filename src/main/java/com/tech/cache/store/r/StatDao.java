/*
 * Holds one lazily created LogDB per process. The database file name is derived from the current
 * process name, and getInstance returns that database's IStatDao.
 */
package com.tech.cache.store.r;

import androidx.room.Room;

import com.blankj.utilcode.util.ProcessUtils;
import com.belrovex.ss.tools.Utils;

public class StatDao {

    public static IStatDao getInstance(){
        return getInstanceDatabase().statDao();
    }
   /**
    * The first caller builds the instance under the class lock, and the volatile field publishes
    * it to other threads.
    */
   public static LogDB getInstanceDatabase(){
       if (sInstance == null) {
           synchronized (StatDao.class) {
               if (sInstance == null) {
                   sInstance=new StatDao();
               }
           }
       }
       return sInstance.mDatabase;
   }

    private static volatile StatDao sInstance;
    private final LogDB mDatabase;
    private StatDao(){
        String processName = ProcessUtils.getCurrentProcessName();
        // If the process name cannot be found, the package name is used instead, which is the
        // default main-process name.
        if (processName == null) {
            processName = Utils.getApp().getPackageName();
        }
        // One database file per process, named after the process
        String instanceName = processName.replaceAll("\\.", "_").replaceAll(":", "-");
        // For example, process "com.app:push" gives file "db_log_com_app-push", and "com.app"
        // gives "db_log_com_app". No migrations are registered with the builder.
        mDatabase= Room.databaseBuilder(Utils.getApp(), LogDB.class,"db_log_"+instanceName).build();
    }


}
