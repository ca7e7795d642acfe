/*
 * Copies a tree of files from the app's assets into the app's internal files directory, keeping
 * the same relative paths. run starts the copy at the directory given to the constructor, and
 * copyAssetDir calls itself for each subdirectory it finds. An entry counts as a file only when
 * its path ends in ".json". Files are read line by line and written back out as text.
 */
package app.init;

import android.content.Context;
import android.content.res.AssetManager;

import app.listener.InitContext;
import jp.co.alravel.macaron.libs.initialize.TaskItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 功能概要：asset 目录以下のファイルを内部記憶領域にコピーする
 * 
 */
public class AssetCopyInitializer extends TaskItem {
    private Context context;
    private String  assetDir;

    /**
     * コンストラクター。
     * 
     * @param context
     *            アプリケーションコンテキスト
     * @param assetDir
     *            コピー対象ディレクトリ
     */
    public AssetCopyInitializer(Context context, String assetDir) {
        this.context = context;
        this.assetDir = assetDir;
    }

    private void copyAssetDir(String assetDir) throws IOException {
        // The target mirrors the asset path under getFilesDir; for example, assetDir "charts"
        // becomes <filesDir>/charts. mkdirs also creates any missing parent directories.
        File outputDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + assetDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        AssetManager assetManager = context.getResources().getAssets();
        String[] files = assetManager.list(assetDir);
        for (String fileName : files) {

            String assetFileName = assetDir + File.separator + fileName;
            // The check looks only at the name, so every entry that does not end in ".json" is
            // treated as a directory and is listed and copied recursively.
            if (isDirectory(assetFileName)) {
                copyAssetDir(assetFileName);
            } else {
                BufferedReader br = null;
                FileOutputStream fos = null;
                try {
                    // The list may name nested paths ("theme_BLACK/Chart.json"), so the parent
                    // directory is made first.
                    File out = new File(outputDir, fileName);
                    out.getParentFile().mkdirs();
                    fos = new FileOutputStream(out);

                    // Each line is appended with "\n", so every line written ends with a newline
                    // whatever separator the asset used. The bytes come from getBytes with the
                    // platform default charset.
                    br = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)), 8192);
                    StringBuilder sb = new StringBuilder();
                    for (String line = null; (line = br.readLine()) != null;) {
                        sb.append(line).append("\n");
                    }
                    fos.write(sb.toString().getBytes());
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        }
    }

    private boolean isDirectory(String fileName) {
        return !fileName.endsWith(".json");
    }

    @Override
    public void run(InitContext initContext) throws IOException {

        copyAssetDir(this.assetDir);
    }

    @Override
    public int getVolume() {
        return 0;
    }

}
