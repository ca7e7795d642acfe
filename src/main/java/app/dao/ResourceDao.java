/*
 * Downloads the resource archive from the market channel, keeps it in the app's private files
 * directory and returns it as a ResourceFile. downloadResource fetches a fresh copy into a
 * temporary file, saveResource copies a file over resource.zip, and getCachedResource returns that
 * saved copy, or null when none exists. It calls the HTTP client directly instead of going through
 * HttpBaseDao, so no meta block or session checks apply.
 */
package app.dao;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;

import app.core.ServiceContainer;
import app.home.tabs.MaintenanceResponseHandler;
import app.net.handler.FileDownloadHandler;
import app.network.HttpRequester;
import app.network.HttpResponse;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import resources.MessageKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * リソースファイルに関するDAO
 */
public class ResourceDao {

    /**
     * Supplies the files directory used for both the temporary download and the saved archive.
     */
    private Context context = null;

    /**
     * コンストラクタ
     * @param context
     */
    public ResourceDao(Context context) {
        this.context = context;
    }

    /**
     * Opening the output stream truncates any existing destination, and the source is passed to a
     * single channel transfer from offset zero; both channels are closed even when the copy fails.
     */
    private void copyFile(File dstFile, File srcFile) throws IOException {
        try (FileChannel outputChannel = new FileOutputStream(dstFile).getChannel();
             FileChannel inputChannel = new FileInputStream(srcFile).getChannel()) {
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        }
    }


    // ================================================================================
    // network
    // ================================================================================

    private File downloadResourceFile() throws IOException, JSONException {
        try {
            ServiceContainer sc = ServiceContainer.getInstance();

            JSONObject req = new JSONObject();
            req.put("event", "resourceFile");
            req.put("data", new JSONObject());

            // createTempFile picks a unique name in the files directory, so separate downloads do
            // not overwrite each other.
            final File file = File.createTempFile("resourceTemp", ".zip", context.getFilesDir());
            // The response is parsed only on a 200 status; any other code is thrown as a status
            // error with the resource-specific message, which the catch below passes through
            // unchanged.
            final HttpRequester requester = new MaintenanceResponseHandler(sc.getClientFor(ConnectionChannel.MARKET)) {
                @Override
                protected boolean shouldParseResponse(HttpURLConnection connection, HttpResponse httpResponse) {
                    boolean shouldParseResponse = super.shouldParseResponse(connection, httpResponse);
                    if (httpResponse.getResponseCode() == 200) {
                        return shouldParseResponse;
                    } else {
                        throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR,
                                                     httpResponse.getResponseCode(), MessageKeys.resourceStatusError);
                    }
                }

            };
            // The download handler writes the body into the temporary file created above, and that
            // file becomes the response content.
            requester.setResponseParser(new FileDownloadHandler() {
                @Override
                protected File createTargetFile() {
                    return file;
                }

            });
            return (File) requester.execute(req).getContent();

        } catch (SocketTimeoutException ex) {
            // Timeouts and all other failures get resource-specific messages, while app exceptions
            // such as the non-200 error keep their original form.
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_TIMEOUT_ERROR,
                    MessageKeys.resourceTimeoutError, ex);
        } catch (BusinessException | HttpErrorException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR,
                    MessageKeys.resourceDownloadError, ex);
        }
    }


    // ================================================================================
    // data
    // ================================================================================

    /**
     * リソースファイルをサーバからダウンロードする。
     * @return リソースファイル
     */
    public ResourceFile downloadResource() {
        try {

            File downloadedResource = downloadResourceFile();
            return new ResourceFile(downloadedResource);

        } catch (IOException | JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * ローカルに存在するリソースファイルを取得する。
     * @return リソースファイル
     */
    public ResourceFile getCachedResource() {
        // Returns null when no archive has been saved yet.
        File loc = getResourceFileLocation();
        if (!loc.exists()) {
            return null;
        }

        return new ResourceFile(loc);
    }


    // ================================================================================
    // save
    // ================================================================================

    protected File getResourceFileLocation() {
        return new File(context.getFilesDir(), "resource.zip");
    }

    /**
     * リソースファイルを保存する。
     * @param resourceFile リソースファイル
     */
    public void saveResource(ResourceFile resourceFile) {
        // Any existing archive is deleted before the copy, so the saved file holds only the new
        // content.
        File loc = getResourceFileLocation();

        if (loc.exists()) {
            loc.delete();
        }

        try {
            copyFile(loc, resourceFile.getFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
