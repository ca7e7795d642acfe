/*
 * Loads a resource ZIP archive into memory when constructed: named text entries become string
 * fields, two JSON entries become string maps, numbered .sql entries become versioned scripts, and
 * a version entry sets the version. The archive is opened again later by extractImages to write
 * its PNG entries into the app's images folder, and loadImage then decodes images from that
 * folder. applySqlResources runs, in ascending order, only the scripts numbered above the stored
 * schema version. A static cached instance is filled from the ResourceDao by getInstance and
 * cleared by discard, which first saves this resource through the same DAO. Ordering uses only the
 * version string, while equals and hashCode cover every field.
 */
package jp.co.alravel.macaron.ark.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.dao.ResourceDao;

import app.db.SchemaVersionDao;
import app.db.SqlScriptRunner;
import app.security.FileUtils;
import app.core.ServiceContainer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

import app.db.SqlEntityDao;

public class ResourceFile implements Comparable<ResourceFile> {

    /**
     * ファイル。
     */
    private File file;

    /**
     * Raw contents of resource_version.txt, decoded with the platform default charset and kept as
     * stored; null when the archive has no such entry, and the only field compareTo looks at.
     */
    private String version;

    /**
     * Key/value pairs from message.json; null when that entry is absent.
     */
    private Map<String, String> stringTable;

    /**
     * Holds one item per entry named digits plus .sql. It is created in the constructor and never
     * reassigned, so it is never null, and applySqlResources sorts it in place.
     */
    private List<SqlResource> sqlResourceList;

    /**
     * This and the following text fields each hold one named .txt entry decoded as UTF-8, and each
     * stays null when its entry is missing.
     */
    private String agreementText;

    private String attentionText;

    private String customerSupportText;

    private String seldaRexAgreementText;

    private String speedChartOrderAgreementText;

    private String streamingOrderAgreementText;

    private String tradeAgreementText;

    private String bitMatchOrderAgreementText;

    private String bitMatchStreamingOrderAgreementText;

    /**
     * Key/value pairs from url.json; null when absent.
     */
    private Map<String, String> urlMap;

    /**
     * Process-wide cache returned by getInstance; filled from the DAO's cached resource and reset
     * to null by discard.
     */
    private static ResourceFile instance;

    /**
     * コンストラクタ。
     * @param file リソースのZIPファイル
     */

    public ResourceFile(File file) {
        this.file = file;
        // The list must exist before load runs, because readZipEntries appends scripts to it.
        this.sqlResourceList = new ArrayList<ResourceFile.SqlResource>();
        // Parsing is eager, so a missing, unreadable or malformed archive makes the constructor
        // throw IllegalArgumentException.
        this.load();
    }

    /**
     * Reads each entry fully and dispatches on its exact name; unmatched entries are read and
     * dropped. A repeated name overwrites the earlier value, except .sql entries, which are all
     * appended. Names must match exactly, so folder/message.json matches nothing.
     */
    private void readZipEntries(InputStream is) throws IOException, JSONException {
        ZipInputStream zis = new ZipInputStream(is);
        try {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = zipEntry.getName();
                byte[] buffer = readEntry(zis);

                if (name.equals("message.json")) {
                    // A JSONException here propagates and aborts the whole load.
                    stringTable = parseStringMap(new String(buffer, "UTF-8"));
                }

                if (name.equals("agreement.txt")) {
                    agreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("attention.txt")) {
                    attentionText = new String(buffer, "UTF-8");
                }

                if (name.equals("customer_support.txt")) {
                    customerSupportText = new String(buffer, "UTF-8");
                }

                if (name.equals("speed_order_attention.txt")) {
                    seldaRexAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("speed_chart_order_attention.txt")) {
                    speedChartOrderAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("streaming_order_attention.txt")) {
                    streamingOrderAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("trade_attention.txt")) {
                    tradeAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("bit_match_order_attention.txt")) {
                    bitMatchOrderAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("bit_match_streaming_order_attention.txt")) {
                    bitMatchStreamingOrderAgreementText = new String(buffer, "UTF-8");
                }

                if (name.equals("url.json")) {
                    urlMap = parseStringMap(new String(buffer, "UTF-8"));
                }

                // matches needs the whole name to fit, e.g. 12.sql passes while 12.sql.bak or
                // v12.sql do not.
                if (name.matches("^\\d+\\.sql")) {
                    String sql = new String(buffer);
                    // The digits before the first dot become the script number, e.g. 0012.sql
                    // gives 12; more digits than an int holds throw NumberFormatException, which
                    // load wraps.
                    int versionNo = Integer.parseInt(name.split("\\.")[0]);
                    sqlResourceList.add(new SqlResource(sql, versionNo));
                }

                if (name.equals("resource_version.txt")) {
                    version = new String(buffer);
                }
            }
        } finally {
            // Closing the zip stream also closes the stream passed in.
            zis.close();
        }
    }

    /**
     * Copies the current entry 8 KB at a time until read returns -1, returning the whole
     * uncompressed entry, so memory use grows with entry size.
     */
    private static byte[] readEntry(ZipInputStream zis) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = zis.read(chunk)) != -1) {
            bos.write(chunk, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * Writes each entry whose full name matches the regex into dir under that name, replacing any
     * existing file; non-matching entries are skipped unread.
     */
    private void extractMatchingEntries(File dir, InputStream is, String pattern) throws IOException {
        try (
                ZipInputStream zis = new ZipInputStream(is)) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (name.matches(pattern)) {
                    byte[] buffer = readEntry(zis);
                    // Entry names may contain path separators, so the target is resolved against
                    // dir before the containment check.
                    File file = new File(dir, zipEntry.getName());
                    // 展開先ディレクトリの外を指すエントリは書き出さない
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(buffer);
                    }
                }
            }
        }
    }

    /**
     * Copies every top-level key of the JSON object into a HashMap via getString; text that is not
     * a JSON object throws JSONException, and {} gives an empty map.
     */
    private Map<String, String> parseStringMap(String s) throws JSONException {
        Map<String, String> strMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(s);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            strMap.put(key, jsonObject.getString(key));
        }
        return strMap;
    }

    /**
     * The container's preference store, typed as ResourceDao, provides storage for getLatest,
     * getInstance and discard.
     */
    private static ResourceDao getDao() {
        return ServiceContainer.getInstance().getPreferenceStore();
    }

    /**
     * Any failure, from opening the file to parsing JSON or script numbers, is rethrown as
     * IllegalArgumentException with the cause attached; a failing close is ignored.
     */
    private void load() {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            readZipEntries(is);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e2) {
                    // Do Nothing
                }
        }
    }

    /**
     * Delegates to downloadResource and leaves the cached instance alone, so getInstance keeps
     * returning the old one until discard clears it.
     */
    public static ResourceFile getLatest() {
        ResourceDao dao = getDao();
        return dao.downloadResource();
    }

    /**
     * Synchronized so concurrent first calls make one DAO lookup; if the DAO returns null, the
     * cache stays null and the next call asks again.
     */
    public static synchronized ResourceFile getInstance() {
        // すでにある場合はそのまま返す
        if (instance != null)
            return instance;

        ResourceDao dao = getDao();
        instance = dao.getCachedResource();

        return instance;
    }

    private SqlScriptRunner getSqlDatabase() {
        return ServiceContainer.getInstance().getMarketDaoForSession();
    }

    /**
     * extractImages writes to this images folder under the app's internal files directory, and
     * loadImage reads from it.
     */
    private String getImagesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "images";
    }

    private SchemaVersionDao getSchemaStore() {
        // The session quote DAO serves as the schema store whose first row holds the current
        // schema version.
        return ServiceContainer.getInstance().getQuoteDaoForSession();
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Saves this resource through the DAO, then drops the static cache so the next getInstance
     * fetches again via getCachedResource.
     */
    public void discard() {
        ResourceDao dao = getDao();
        dao.saveResource(this);

        // インスタンスキャッシュをクリアする
        instance = null;
    }
    /**
     * Example: with stored version 3 and scripts 2, 4 and 5, script 2 is skipped, then 4 runs and
     * the version becomes 4, then 5 runs and it becomes 5.
     */
    public void applySqlResources() {

        SqlScriptRunner scriptRunner = this.getSqlDatabase();
        SqlEntityDao<SchemaVersionDao.SchemaVersion> schemaStore = this.getSchemaStore();
        // The first row from getAll is mutated and written back after each script.
        SchemaVersionDao.SchemaVersion currentVersion = schemaStore.getAll().get(0);

        // Sorting first makes scripts run by ascending number so the stored version only rises;
        // the field's list is reordered in place.
        Collections.sort(this.getSqlResourceList());

        for (SqlResource sqlResource: getSqlResourceList()) {

            // Equal or lower numbers are skipped, so a second call runs nothing, and of two
            // scripts with the same number only the first runs.
            if (currentVersion.getVersion() >= sqlResource.version) {
                continue;
            }

            scriptRunner.executeScript(sqlResource.sql);

            // Saving after each script, not at the end, means that if a later script throws,
            // scripts already run are not repeated next time.
            currentVersion.setVersion(sqlResource.version);
            schemaStore.update(currentVersion);
        }
    }

    /**
     * Replaces the folder's files with the archive's .png entries: existing files are deleted,
     * then matches are written. Failure to open or read the archive becomes
     * IllegalArgumentException.
     */
    public void extractImages(Context context) {
        File imagesDir = new File(getImagesDir(context));
        if (!imagesDir.exists())
            imagesDir.mkdirs();

        // Only direct children are deleted; File.delete leaves a non-empty subfolder in place.
        for (File file: imagesDir.listFiles())
            file.delete();

        try (InputStream is = new FileInputStream(file)) {
            extractMatchingEntries(imagesDir, is, ".*\\.png");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int compareTo(ResourceFile o) {
        // Two archives with equal version strings compare as 0 even when equals tells them apart.
        return StringUtils.compareVersions(this.version, o.version);
    }

    /**
     * Lombok supplies equals, hashCode, toString and getters, so list equality in
     * ResourceFile.equals compares scripts by text and number.
     */
    @EqualsAndHashCode
    @ToString
    private static class SqlResource implements Comparable<SqlResource> {
        @Getter
        String sql;
        @Getter
        int version;

        SqlResource(String sql, int version) {
            this.sql = sql;
            this.version = version;
        }

        @Override
        public int compareTo(SqlResource o) {
            // Ascending by script number; 4 compared with 5 gives -1, so Collections.sort puts 4
            // first.
            return this.version - o.version;
        }
    }

    /**
     * Lets equals reject an object whose subclass overrides this to narrow the match; here any
     * ResourceFile qualifies.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ResourceFile;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ResourceFile))
            return false;
        final ResourceFile other = (ResourceFile) o;
        if (!other.canEqual((Object) this))
            return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version))
            return false;
        final Object this$stringTable = this.getStringTable();
        final Object other$stringTable = other.getStringTable();
        if (this$stringTable == null ? other$stringTable != null : !this$stringTable.equals(other$stringTable))
            return false;
        final Object this$sqlResourceList = this.getSqlResourceList();
        final Object other$sqlResourceList = other.getSqlResourceList();
        if (this$sqlResourceList == null ? other$sqlResourceList != null
                : !this$sqlResourceList.equals(other$sqlResourceList))
            return false;
        final Object this$agreementText = this.getAgreementText();
        final Object other$agreementText = other.getAgreementText();
        if (this$agreementText == null ? other$agreementText != null : !this$agreementText.equals(other$agreementText))
            return false;
        final Object this$attentionText = this.getAttentionText();
        final Object other$attentionText = other.getAttentionText();
        if (this$attentionText == null ? other$attentionText != null : !this$attentionText.equals(other$attentionText))
            return false;
        final Object this$customerSupportText = this.getCustomerSupportText();
        final Object other$customerSupportText = other.getCustomerSupportText();
        if (this$customerSupportText == null ? other$customerSupportText != null
                : !this$customerSupportText.equals(other$customerSupportText))
            return false;
        final Object this$seldaRexAgreementText = this.getSeldaRexAgreementText();
        final Object other$seldaRexAgreementText = other.getSeldaRexAgreementText();
        if (this$seldaRexAgreementText == null ? other$seldaRexAgreementText != null
                : !this$seldaRexAgreementText.equals(other$seldaRexAgreementText))
            return false;
        final Object this$speedChartOrderAgreementText = this.getSpeedChartOrderAgreementText();
        final Object other$speedChartOrderAgreementText = other.getSpeedChartOrderAgreementText();
        if (this$speedChartOrderAgreementText == null ? other$speedChartOrderAgreementText != null
                : !this$speedChartOrderAgreementText.equals(other$speedChartOrderAgreementText))
            return false;
        final Object this$streamingOrderAgreementText = this.getStreamingOrderAgreementText();
        final Object other$streamingOrderAgreementText = other.getStreamingOrderAgreementText();
        if (this$streamingOrderAgreementText == null ? other$streamingOrderAgreementText != null
                : !this$streamingOrderAgreementText.equals(other$streamingOrderAgreementText))
            return false;
        final Object this$tradeAgreementText = this.getTradeAgreementText();
        final Object other$tradeAgreementText = other.getTradeAgreementText();
        if (this$tradeAgreementText == null ? other$tradeAgreementText != null
                : !this$tradeAgreementText.equals(other$tradeAgreementText))
            return false;
        final Object this$bitMatchOrderAgreementText = this.getBitMatchOrderAgreementText();
        final Object other$bitMatchOrderAgreementText = other.getBitMatchOrderAgreementText();
        if (this$bitMatchOrderAgreementText == null ? other$bitMatchOrderAgreementText != null
                : !this$bitMatchOrderAgreementText.equals(other$bitMatchOrderAgreementText))
            return false;
        final Object this$bitMatchStreamingOrderAgreementText = this.getBitMatchStreamingOrderAgreementText();
        final Object other$bitMatchStreamingOrderAgreementText = other.getBitMatchStreamingOrderAgreementText();
        if (this$bitMatchStreamingOrderAgreementText == null ? other$bitMatchStreamingOrderAgreementText != null
                : !this$bitMatchStreamingOrderAgreementText.equals(other$bitMatchStreamingOrderAgreementText))
            return false;
        final Object this$urlMap = this.getUrlMap();
        final Object other$urlMap = other.getUrlMap();
        if (this$urlMap == null ? other$urlMap != null : !this$urlMap.equals(other$urlMap))
            return false;
        final Object this$file = this.getFile();
        final Object other$file = other.getFile();
        if (this$file == null ? other$file != null : !this$file.equals(other$file))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $stringTable = this.getStringTable();
        result = result * PRIME + ($stringTable == null ? 43 : $stringTable.hashCode());
        final Object $sqlResourceList = this.getSqlResourceList();
        result = result * PRIME + ($sqlResourceList == null ? 43 : $sqlResourceList.hashCode());
        final Object $agreementText = this.getAgreementText();
        result = result * PRIME + ($agreementText == null ? 43 : $agreementText.hashCode());
        final Object $attentionText = this.getAttentionText();
        result = result * PRIME + ($attentionText == null ? 43 : $attentionText.hashCode());
        final Object $customerSupportText = this.getCustomerSupportText();
        result = result * PRIME + ($customerSupportText == null ? 43 : $customerSupportText.hashCode());
        final Object $seldaRexAgreementText = this.getSeldaRexAgreementText();
        result = result * PRIME + ($seldaRexAgreementText == null ? 43 : $seldaRexAgreementText.hashCode());
        final Object $speedChartOrderAgreementText = this.getSpeedChartOrderAgreementText();
        result = result * PRIME
                + ($speedChartOrderAgreementText == null ? 43 : $speedChartOrderAgreementText.hashCode());
        final Object $streamingOrderAgreementText = this.getStreamingOrderAgreementText();
        result = result * PRIME + ($streamingOrderAgreementText == null ? 43 : $streamingOrderAgreementText.hashCode());
        final Object $tradeAgreementText = this.getTradeAgreementText();
        result = result * PRIME + ($tradeAgreementText == null ? 43 : $tradeAgreementText.hashCode());
        final Object $bitMatchOrderAgreementText = this.getBitMatchOrderAgreementText();
        result = result * PRIME + ($bitMatchOrderAgreementText == null ? 43 : $bitMatchOrderAgreementText.hashCode());
        final Object $bitMatchStreamingOrderAgreementText = this.getBitMatchStreamingOrderAgreementText();
        result = result * PRIME + ($bitMatchStreamingOrderAgreementText == null ? 43
                : $bitMatchStreamingOrderAgreementText.hashCode());
        final Object $urlMap = this.getUrlMap();
        result = result * PRIME + ($urlMap == null ? 43 : $urlMap.hashCode());
        final Object $file = this.getFile();
        result = result * PRIME + ($file == null ? 43 : $file.hashCode());
        return result;
    }

    public String getAgreementText() {
        return this.agreementText;
    }

    public String getAttentionText() {
        return this.attentionText;
    }

    public String getBitMatchOrderAgreementText() {
        return this.bitMatchOrderAgreementText;
    }

    public String getBitMatchStreamingOrderAgreementText() {
        return this.bitMatchStreamingOrderAgreementText;
    }

    public String getCustomerSupportText() {
        return this.customerSupportText;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Returns null when name plus .png is missing from the images folder, else the result of
     * BitmapFactory.decodeFile, which is also null if decoding fails; every lookup misses until
     * extractImages has run.
     */
    public Bitmap loadImage(Context context, String name) {
        String imageFilePath = getImagesDir(context) + File.separator + name + ".png";

        if (!FileUtils.exists(imageFilePath)) {
            return null;
        }

        return BitmapFactory.decodeFile(imageFilePath);
    }

    public String getSpeedChartOrderAgreementText() {
        return this.speedChartOrderAgreementText;
    }

    @Override
    public String toString() {
        // Starts with Object's own toString, giving class name and identity hash, before listing
        // every field.
        return "ResourceFile(super=" + super.toString() + ", version=" + this.getVersion() + ", stringTable="
                + this.getStringTable() + ", sqlResourceList=" + this.getSqlResourceList() + ", agreementText="
                + this.getAgreementText() + ", attentionText=" + this.getAttentionText() + ", customerSupportText="
                + this.getCustomerSupportText() + ", seldaRexAgreementText=" + this.getSeldaRexAgreementText()
                + ", speedChartOrderAgreementText=" + this.getSpeedChartOrderAgreementText()
                + ", streamingOrderAgreementText=" + this.getStreamingOrderAgreementText() + ", tradeAgreementText="
                + this.getTradeAgreementText() + ", bitMatchOrderAgreementText="
                + this.getBitMatchOrderAgreementText() + ", bitMatchStreamingOrderAgreementText="
                + this.getBitMatchStreamingOrderAgreementText() + ", urlMap=" + this.getUrlMap() + ", file="
                + this.getFile() + ")";
    }

    public String getSeldaRexAgreementText() {
        return this.seldaRexAgreementText;
    }

    /**
     * Returns the live list, so changes by callers and the sort in applySqlResources show in this
     * object's equals and hashCode.
     */
    public List<SqlResource> getSqlResourceList() {
        return this.sqlResourceList;
    }

    public String getStreamingOrderAgreementText() {
        return this.streamingOrderAgreementText;
    }

    public Map<String, String> getStringTable() {
        return this.stringTable;
    }

    public String getTradeAgreementText() {
        return this.tradeAgreementText;
    }

    public Map<String, String> getUrlMap() {
        return this.urlMap;
    }
}
