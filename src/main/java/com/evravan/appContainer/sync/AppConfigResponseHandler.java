/*
 * Reads an app configuration reply listing apps and their database files, and moves each listed
 * file from a subfolder of the app's private files directory into the app's database directory.
 * parseAppConfig walks appList and each app's DB_List, checks the resolved source path, copies the
 * file through copyFile and deletes the source; any exception ends the whole walk and is only
 * logged.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>Handle App config response.</b>
 * <p>
 * It used to move the database files from the application files folder to the database folder.
 * </p>
 *
 */
public class AppConfigResponseHandler
{

    private String TAG = "AppConfigResponseHandler";
    private Context mContext;

    public AppConfigResponseHandler(Context context)
    {
        mContext = context;
    }

    public void parseAppConfig(String response)
    {
        try
        {
            JSONObject rootObject = new JSONObject(response);
            JSONArray appListArray = rootObject.getJSONArray("appList");
            for (int i = 0; i < appListArray.length(); i++)
            {
                JSONObject appListObj = appListArray.getJSONObject(i);
                String appName = appListObj.getString("appName");
                String appId = appListObj.getString("appId");
                int DB_Count = appListObj.getInt("DB_Count");
                // DB_List is read only when DB_Count is positive; the inner loop then follows the
                // array's own length, not DB_Count.
                if (DB_Count > 0)
                {
                    JSONArray DB_List = appListObj.getJSONArray("DB_List");
                    for (int j = 0; j < DB_List.length(); j++)
                    {
                        JSONObject dbObj = DB_List.getJSONObject(j);
                        String DB_Name = dbObj.getString("DB_Name");
                        String DB_Source_Path = dbObj.getString("DB_Source_Path");

                        String dbPath = DB_Source_Path + "/" + DB_Name;

                        ContextWrapper cw = new ContextWrapper(mContext);
                        File directory = cw.getFilesDir();
                        File assetFile = new File(directory.getPath() + "/" + dbPath);

                        // A DB_Name with a directory part, such as "x/app.db", fails the first
                        // check, and a source path resolving outside the files directory, for
                        // example through "..", fails the second; such entries are logged and
                        // skipped while the rest continue.
                        if (!new File(DB_Name).getName().equals(DB_Name) || !isInsideDirectory(directory, assetFile))
                        {
                            Log.e(TAG, "Invalid database path: " + dbPath);
                            continue;
                        }

                        File newFile = mContext.getDatabasePath(DB_Name);
                        newFile.setWritable(true);
                        try (FileInputStream assetStream = new FileInputStream(assetFile))
                        {
                            copyFile(assetStream, new FileOutputStream(newFile));
                        }
                        // Deleting the source after the copy makes this a move; if the copy
                        // throws, the outer catch ends parsing and the source file stays.
                        assetFile.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException
    {
        // The trailing separator keeps a sibling folder from passing as inside: "/d/files2/a" does
        // not start with "/d/files/".
        String basePath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
    {
        try (FileChannel fromChannel = fromFile.getChannel(); final FileChannel toChannel = toFile.getChannel())
        {
            // Copies from position 0 over the source's full size into the destination channel;
            // both channels close when the block ends.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        }
    }

}
