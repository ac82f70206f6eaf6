/*
 * Small file helpers behind one shared instance: reading and writing whole text files, and copying
 * a bundled asset into a geo folder under the app cache directory. getCacheDirPath uses the
 * external cache when external storage reports mounted and the internal cache otherwise.
 * copyAssetToCache builds its target folder from that path. The read and write helpers catch
 * errors and print them, while the asset copy lets IOException reach the caller.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import kotlin.io.ByteStreamsKt;
import kotlin.io.TextStreamsKt;

public final class FileHelper {
    public static final FileHelper instance=new FileHelper();


    /**
     * 从文件中读取数据
     *
     * @param filePath 文件路径
     * @return string
     */
    public final String readFileText(String filePath) {
        // Returned unchanged when opening or reading fails, so to the caller a failure looks the
        // same as an empty file.
        String fileContent = "";
        try (FileInputStream fileInputStream = new FileInputStream(filePath);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream)) {
            // The reader uses the platform default charset; writeFileText writes with the same
            // default.
            fileContent = TextStreamsKt.readText(inputStreamReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * 往文件中写入文本
     *
     * @param filePathAndName  路径
     * @param fileContent 内容
     */
    public final void writeFileText(String filePathAndName, String fileContent) {
        // FileOutputStream truncates an existing file, so the new text replaces all old content;
        // the writer and the stream both close when the block ends.
        try (FileOutputStream fos = new FileOutputStream(filePathAndName);
             OutputStreamWriter osw = new OutputStreamWriter(fos)) {
            osw.write(fileContent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void copyAssetToCache(Context context, String fileName) throws IOException {
        final AssetManager assetManager = context.getAssets();
        // The path is resolved on each call, so the folder is external or internal depending on
        // the storage state at that moment.
        String GEO_PATH = getCacheDirPath(context) + "/geo";
        File cacheDir = new File(GEO_PATH);
        if (!cacheDir.exists()) {
            // mkdirs also creates any missing parent folders, so the output file below can be
            // opened inside them.
            cacheDir.mkdirs();
        }
        // in and out
        try (InputStream inputStream = assetManager.open(fileName);
             FileOutputStream outputStream = new FileOutputStream(new File(GEO_PATH, fileName))) {
            // 8192 is Kotlin's default copy buffer size
            ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
        }
    }

    //获取缓存目录
    public final String getCacheDirPath(Context context) {
        if (isExternalStorageMounted()) {
            // /sdcard/Android/data/<application package>/cache/
            return context.getExternalCacheDir().getPath();
        } else {
            // /data/data/<application package>/cache/
            return context.getCacheDir().getPath();
        }
    }
    public final boolean isExternalStorageMounted() {

        // Only the exact mounted state counts; read-only or absent media fall back to the internal
        // cache.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
