/*
 * Saves a user id as the "uid" property in an app-private file and reads it back. A stored "0", a
 * missing key or a failed read falls back to MainService.uid.
 */
package nc.com.util;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import nc.com.logic.MainService;

public class UIDManager {

    /**
     * Replaces the whole file. A write failure is only printed, so the caller cannot tell it
     * failed.
     */
    public static void setDefaultUID(Context context,String uid){
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("jiujiang_uid.cfg",
                    Context.MODE_PRIVATE);
            Properties properties = new Properties();
            properties.setProperty("uid", uid);
            properties.store(outputStream, "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        Log.d("uid","设置了默认uid---"+uid);
    }

    public static String getDefaultUID(Context context){
        String uid = "0";
        InputStream inputStream;
        try {
            inputStream = context.openFileInput("jiujiang_uid.cfg");
        } catch (FileNotFoundException e) {
            Log.d("uid","读取了默认uid--1--0");
            // A missing file returns "0" without consulting MainService.uid, unlike the other
            // unset cases below.
            return "0";
        }
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            uid = properties.getProperty("uid", "0");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("uid","读取了默认uid--2--"+e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // "0" marks an unset id; a missing key or a load error also leaves "0", so both reach this
        // fallback.
        if(uid.equals("0")){
            uid = String.valueOf(MainService.uid);
        }
        Log.d("uid","读取了默认uid--"+uid);
        return uid;
    }


}
