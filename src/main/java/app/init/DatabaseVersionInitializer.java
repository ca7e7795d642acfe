/*
 * Brings the database schema up to date by running numbered SQL scripts stored in an asset
 * directory. runSqlFiles reads each file name up to its first dot as an integer version and sorts
 * the versions in ascending order. Each version is compared with the one stored in the first
 * schema-version row. Scripts at or below that version are skipped; each newer one is read,
 * executed, and then recorded as the stored version before the next script runs.
 */
package app.init;

import android.content.Context;
import android.content.res.AssetManager;

import app.db.SchemaVersionDao;
import app.db.SchemaVersionDao.SchemaVersion;
import app.db.SqlScriptRunner;
import app.listener.InitContext;
import jp.co.alravel.macaron.libs.initialize.TaskItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能概要：DB 版本管理テーブルを初期化する 
 * 
 */
public class DatabaseVersionInitializer extends TaskItem {

    private Context           context;
    private SqlScriptRunner   sqlExecutor;
    private SchemaVersionDao  versionRepository;
    private String            sqlDir;

    /**
     * コンストラクター
     * 
     * @param applicationContext
     *            アプリケーションコンテキスト
     * @param sqlRunner
     *            SQL 実行クラス
     * @param schemaVersionDao
     *            版番号データアクセスクラス
     * @param sqlDir
     *            SQL ファイル格納ディレクトリ
     */
    public DatabaseVersionInitializer(
            Context applicationContext,
            SqlScriptRunner sqlRunner,
            SchemaVersionDao schemaVersionDao,
            String sqlDir) {
        this.context = applicationContext;
        this.sqlExecutor = sqlRunner;
        this.versionRepository = schemaVersionDao;
        this.sqlDir = sqlDir;
    }

    @Override
    public void run(InitContext initContext) throws IOException {
        runSqlFiles();
    }

    void runSqlFiles() throws IOException {
        String[] sqlFiles = context.getAssets().list(sqlDir);

        List<Integer> sqlVersions = new ArrayList<>();
        for (String fileName : sqlFiles) {
            // A file named "3.sql" gives version 3. A prefix that is not an integer makes parseInt
            // throw NumberFormatException, which stops the whole run before any script executes.
            String ver = fileName.split("\\.")[0];
            sqlVersions.add(Integer.parseInt(ver));
        }
        // The sort is numeric, so 10 runs after 2. The order depends only on the file names, not
        // on the order in which list returns them.
        Collections.sort(sqlVersions);

        List<SchemaVersion> schemaVersions = versionRepository.getAll();
        // Only the first row is read and updated, so getAll must return at least one row; an empty
        // list makes get(0) throw IndexOutOfBoundsException.
        SchemaVersion schemaVersion = schemaVersions.get(0);
        for (int ver : sqlVersions) {
            // For example, with a stored version of 2 and files 1, 2, 3 and 4, versions 1 and 2
            // are skipped and 3 then 4 are executed.
            if (schemaVersion.getVersion() >= ver) {
                new StringBuilder().append("DatabaseVersionInitializer#initializeInternalSqlFile SKIP sql version ")
                        .append(ver);
                continue;
            } else {
                new StringBuilder().append("DatabaseVersionInitializer#initializeInternalSqlFile: update sql version ")
                        .append(ver);
            }

            AssetManager assetManager = context.getResources().getAssets();

            BufferedReader br = null;
            try {
                br = new BufferedReader(
                        new InputStreamReader(assetManager.open(sqlDir + "/" + ver + ".sql")), 8192);
                StringBuilder stringBuilder = new StringBuilder();

                for (String line = null; (line = br.readLine()) != null;) {
                    // Lines are joined with no separator between them, so the whole script reaches
                    // executeScript as a single line.
                    stringBuilder.append(line);
                }
                new StringBuilder().append("sql = ").append(stringBuilder.toString());

                sqlExecutor.executeScript(stringBuilder.toString());

                // The version is saved after each script succeeds. If a later script throws, the
                // earlier ones stay recorded and are skipped on the next run.
                schemaVersion.setVersion(ver);
                versionRepository.update(schemaVersion);
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        }
    }

    @Override
    public int getVolume() {
        return 0;
    }

}
