/*
 * Looks up values by key in a config file in the app's private files directory. The file text is
 * cached in the static mConfigStr; the one-argument lookup loads it through ReadTxtFile on first
 * use, while the Context lookup searches only what is already cached and returns null before any
 * load. Text is split into lines on CRLF and each line on "|", the first field being the key and
 * the second the value. When a key appears on several lines the last match wins.
 */
package com.velnerel.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class DataDicUtil {
    private static String TAG = "DataDicUtil";
    @SuppressLint("SdCardPath")
    public static String mConfigFullPath = "/data/data/com.velnerel.activity/files/GD_PDA_CONFIG.conf";

    /**
     * Null means not read yet or the file was missing; a missing file leaves it null, so each
     * later lookup tries reading again.
     */
    static String mConfigStr = null;

    /**
     * Gates the debug logs; with false they never print.
     */
    private static boolean D = false;

    /**
     * The Context argument is not used; lookup runs only on the cached text.
     */
    public static String getValueFromPDAConfig(Context ctx, String key) {
        String reStr = null;

        if(mConfigStr != null){
            // Only "\r\n" separates lines: with bare "\n" endings, "a|1\nb|2" stays one line,
            // splits into ["a","1\nb","2"], and key "a" returns "1\nb".
            String[] configArray = mConfigStr.split("\r\n");

            /** 每一行的关键字信息 */
            String[] keyInfoArray = null;

            for (String oneLineStr : configArray) {
                keyInfoArray = oneLineStr.split("\\|");
                // split never returns null; a line with no "|" or only a trailing one, such as
                // "a|", yields one element after trailing empties are dropped and is skipped.
                if (keyInfoArray == null || keyInfoArray.length <= 1){
                    // 属于注释等没有关键字的信息
                }else{
                    String keyInfo = keyInfoArray[0];
                    // A null key, or a one-character key equal to the line's key, never matches:
                    // key "x" returns null even if "x|1" is present.
                    if (key == null || (key.length() == 1 && key.equals(keyInfo) )) {
                        // 单字符的关键字不取值
                    } else if (key != null && key.length() > 0 && key.equals(keyInfo)){
                        // No break, so a later line with the same key overwrites this; a value
                        // containing "|" is cut, "k|a|b" giving "a".
                        reStr = keyInfoArray[1];
                    }
                }
            }
        }
        // Logs at error level on every call, regardless of D.
        Log.e(TAG, "get" + reStr + "From  Config = " + reStr);
        return reStr;
    }

    public static String getValueFromPDAConfig(String key){
        String reStr = null;

        // The first call fills the cache, then searches it like every later call.
        if(mConfigStr == null){
            // 只需要进来一次，执行耗时的操作
            ReadTxtFile(mConfigFullPath);
        }
        // Still null when the file is missing.
        if(mConfigStr != null){
            String[] configArray = mConfigStr.split("\r\n");

            /** 每一行的关键字信息 */
            String[] keyInfoArray = null;

            for (String oneLineStr : configArray) {
                keyInfoArray = oneLineStr.split("\\|");
                if (keyInfoArray == null || keyInfoArray.length <= 1){
                    // 属于注释等没有关键字的信息
                    if(D){
                        Log.e(TAG, "in this line, keyInfo <= 1");
                    }
                }else{
                    String keyInfo = keyInfoArray[0];
                    // Unlike the Context overload, one-character keys match here; an empty key
                    // never does.
                    if (key != null && key.length() > 0 && key.equals(keyInfo)){
                        reStr = keyInfoArray[1];
                    }
                }
            }
        }
        if(D){
            Log.e(TAG, "getValueFromAndoridConfig 2 = " + reStr);
        }
        return reStr;
    }

    /**
     * 读取txt文件的内容
     * @param strFilePath 想要读取的文件对象
     * @return 返回文件内容
     */
    public static String readFileText4UnStatic(String strFilePath) {
        // Reads like ReadTxtFile but never touches the cache; returns "" when the file is missing,
        // a directory or unreadable.
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.exists()) {
            System.err.println("Can't Find Android Config File for proj183: " + file);
        }else{
            if (file.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(file);
                    byte[] b=inputStream2Byte(instream);
                    // Decodes with the platform default charset.
                    content=new String(b);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(D){
                Log.e(TAG, "content = " + content);
            }
        }
        return content;
    }

    /**
     * 读取txt文件的内容
     * @param strFilePath 想要读取的文件对象
     * @return 返回文件内容
     */
    public static String ReadTxtFile(String strFilePath) {
        String content = ""; //文件内容字符串

        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.exists()) {
            System.err.println("Can't Find Android Config File for proj183: " + file);
        }else{
            if (file.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(file);
                    byte[] b=inputStream2Byte(instream);
                    content=new String(b);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(D){
                Log.e(TAG, "content = " + content);
            }
            // Set even to "" after a directory or read failure, and an empty non-null cache is
            // never reloaded.
            mConfigStr = content;
        }
        return content;
    }

    /**
     * Copies 1024-byte chunks until read returns -1, then closes both streams.
     */
    private static byte[] inputStream2Byte(InputStream in) throws Exception{
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len=in.read(buf))!=-1){
            bout.write(buf, 0, len);
        }
        bout.close();
        in.close();
        return bout.toByteArray();
    }
}
