/*
 * Stores the welcome-page flag as the "wel_show" property in an app-private file and reads it back
 * as a string.
 */
package nc.com.util;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 标记 又没有引导页文件
 */
public class WelcomePageManager {
    /**
     * 默认值
     */
    public static void setDefaultValue(Context context,String value){
        // Replaces the whole file with the given value. Errors are printed but not reported to the
        // caller.
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("nc8ffv4_wel.cfg",
                    Context.MODE_PRIVATE);
            Properties properties = new Properties();
            properties.setProperty("wel_show", value);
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
        Log.d("uid","设置了默认值---"+value);
    }

    /**
     * 获取默认值
     */
    public static String getDefaultValue(Context context){
        // Returns "0" when the file is missing or cannot be read. A file without the "wel_show"
        // key gives null.
        InputStream inputStream;
        try {
            inputStream = context.openFileInput("nc8ffv4_wel.cfg");
        } catch (FileNotFoundException e) {
            Log.d("uid","读取了默认值--1--0");
            return "0";
        }
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("uid","读取了默认值--2--0");
            return "0";
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        Log.d("uid","读取了默认uid--"+properties.get("wel_show"));
        return (String)properties.get("wel_show");
    }


}
