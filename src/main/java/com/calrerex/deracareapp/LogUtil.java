/*
 * Appends app log lines to a text file on external storage, only when the output-log flag in
 * LocalInfoData is true. Each of v, d, i, w and e passes its level to outputLogFile. That method
 * sets a static busy flag, makes sure the folder exists, reads the current file into fileText, and
 * appends the new line. Once the file reaches MAX_LOG_LINE lines it is deleted and rewritten
 * without its oldest line before the new entry is added. getTag builds a caller description from
 * the stack to use as the tag.
 */
package com.calrerex.deracareapp;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.calrerex.deracareapp.data.LocalInfoData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class LogUtil {
    /**
     * Path relative to the external storage root; getFileName supplies the file name inside it.
     */
    private final static String FILE_PATH = "/Android/data/com.calrerex.deracareapp/files";
    /**
     * In-memory copy of the log file's lines, replaced on each read and left unchanged when the
     * file does not exist.
     */
    private static ArrayList<String> fileText = new ArrayList<String>();
    /**
     * Line count that triggers rotation; after rotation the file again holds this many lines,
     * counting the new entry.
     */
    private static final int MAX_LOG_LINE = 100;
    /**
     * True while a write is in progress. Calls that arrive meanwhile are dropped, not queued.
     * writeLogToLocalFile or a catch block sets it back to false.
     */
    private static Boolean lock = false;

    public static String getTag() {
        //呼び出し元のClass名、メソッド名、行を取得
        StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
        // Index 3 is taken as the frame of the method that called getTag, so getTag must be called
        // directly from the method it should describe, not through a helper.
        StackTraceElement stackTraceElement = stackTraceElements[3];
        String className = stackTraceElement.getClassName();
        int lastDot = className.lastIndexOf(".");
        // Strips the package, so com.calrerex.deracareapp.ImageCache becomes ImageCache; with no
        // dot, lastIndexOf gives -1 and the whole name is kept.
        className = className.substring(lastDot + 1);
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        StringBuilder builder = new StringBuilder();
        builder.append(" Class:<").append(className);
        builder.append(">, Method:<").append(methodName);
        // The result looks like " Class:<ImageCache>, Method:<clearCache>, Line:<n>".
        builder.append(">, Line:<").append(lineNumber).append(">");

        return builder.toString();
    }

    /**
     * ログファイルに出力(V)
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        //ログファイルにログを出力
        outputLogFile("VERBOSE", tag, msg);
    }

    /**
     * ログファイルに出力(D)
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
         //ログファイルにログを出力
        outputLogFile("DEBUG", tag, msg);
    }

    /**
     * ログファイルに出力(I)
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg){
        //ログファイルにログを出力
        outputLogFile("INFO", tag, msg);
    }

    /**
     * ログファイルに出力(W)
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
         //ログファイルにログを出力
        outputLogFile("WARN", tag, msg);
    }

    /**
     * ログファイルに出力(E)
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
         //ログファイルにログを出力
        outputLogFile("ERROR", tag, msg);
    }

    /**
     * ログファイルにログを出力
     *
     * @param level
     * @param tag
     * @param msg
     */
    private static void outputLogFile(String level, String tag, String msg) {
        try {
            //ログ出力可否を取得(初期値は出力しない)
            LocalInfoData localInfo = LocalInfoData.getInstance();
            // A null flag counts as off, so nothing is written until the setting is explicitly
            // true.
            if (localInfo.getOutputLog() == null || localInfo.getOutputLog() == false){
                return;
            }

            //ロック中の場合は処理を抜ける
            if(lock){
                // The message is discarded while another write still holds the flag.
                return;
            }
            //ログ出力中の間はロックを行う（排他制御）
            lock = true;

            // The folder must exist before FileOutputStream can create a file inside it.
            createFolder();

            //ログファイルを取得
            String fileName = getFileName();
            String filePath = Environment.getExternalStorageDirectory().getPath() + FILE_PATH;
            //ログファイルをMemoryにコピー
            readLogToLocalFile(fileName);
            //行数が最大行以上のときはそのファイルを削除する
            if (fileText != null && fileText.size() >= MAX_LOG_LINE) {
                // After the delete, the append-mode stream in writeLogToLocalFile creates a new
                // file, which is then refilled from fileText.
                deleteLogFile(filePath + "/" + fileName);
            }

            //ログをログファイルに保存
            writeLogToLocalFile(filePath + "/" + fileName, level, tag, msg);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Releases the flag so that a failure does not block all later logging.
            lock = false;
        }
    }

    /**
     * ログをログファイルに記録
     *
     * @param filePath
     * @param level
     * @param tag
     * @param msg
     */
    private static void writeLogToLocalFile(String filePath, String level, String tag, String msg) {
        try {
            //日付取得
            Date date = new Date();
            // kk is the hour-of-day field numbered 1 to 24, so midnight prints as 24.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy'年'MM'月'dd'日'kk'時'mm'分'ss'秒'");
            //Byte型にデータを出力
            OutputStream os = new FileOutputStream(filePath, true);
            // オブジェクト操作が可能なように PrintWriter#print等 で出力
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
            //最大出力件数以上の場合（ローテーション）
            if(fileText.size() >= MAX_LOG_LINE){
                // Drops the oldest line. With 100 lines read, 99 remain; i starts at 99 - 100 =
                // -1, clamped to 0, so all 99 lines are written and the new entry makes 100.
                fileText.remove(0);
                int i = fileText.size() - MAX_LOG_LINE;
                if(i < 0) i = 0;
                for (; i < fileText.size(); i++) {
                    String line = fileText.get(i);
                    pw.append(line + "\n");

                }
            }
            // Line format: [LEVEL] : timestamp : tag : message.
            pw.append(String.format("[%s] : %s : %s : %s\n", level, simpleDateFormat.format(date), tag, msg));
            pw.close();
            os.close();
            //ログ出力中のロックを解除する
            lock = false;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            lock = false;
        }
    }

    /**
     * 出力するログファイル名を取得
     *
     * @return
     */
    private static String getFileName() {
        //ファイル名を取得（空の場合は初期値が入る）
        String setFileName = LocalInfoData.getInstance().getLogName();
        String fileName = "DeraCare.log";
        // An empty name falls back to DeraCare.log; a null name throws here, and outputLogFile's
        // catch handles it.
        if (!setFileName.equals("")) {
            fileName = setFileName;
        }

        return fileName;
    }

    /**
     * ログフォルダを作成
     */
    private static void createFolder() {
        try {
            String filePath = Environment.getExternalStorageDirectory().getPath() + FILE_PATH;
            //拡張ストレージのファイルをオブジェクトを作成
            File file = new File(filePath);
            //データパスを作成
            if(!file.exists()){
                // mkdirs also creates any missing parent folders; its boolean result is not
                // checked.
                file.mkdirs();
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * ログファイルを削除
     *
     * @param filePath
     */
    private static void deleteLogFile(String filePath) {
        try {
            //ログファイルを指定
            File file = new File(filePath);

            //ファイルの有無を確認
            if(file.exists()) {
                file.delete();

            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ログファイルの中身を読み取る
     *
     * @param fileName
     */
    private static void readLogToLocalFile(String fileName) {
        try{
            //ログファイルを指定
            String filePath = Environment.getExternalStorageDirectory().getPath() + FILE_PATH;
            File file = new File(filePath + "/" + fileName);

            //ファイルの有無を確認
            if(!file.exists()) {
                return;
            }

            FileReader fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);

            // A new list is made only when the file exists, so its lines replace the earlier ones
            // instead of being added to them.
            fileText = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {//1行ずつ読み取り
                fileText.add(line);
            }

            reader.close();
            fileReader.close();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
