/*
 * Downloads one image over HTTP to a local path on a background thread and reports start, byte
 * progress and the outcome through the abstract listener callbacks. Each AsyncTask hook delegates
 * to an overridable protected method: doInBackground goes to runDownload and then downloadImage,
 * onProgressUpdate to reportProgress, onPostExecute to handleResult, and onPreExecute calls
 * onStart. downloadImage records the declared size in contentLength, and reportProgress reads it
 * on the UI thread to pair with each published byte total.
 */
package com.lorririx.yeelion.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.HttpClientHolder;
import com.lorririx.yeelion.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class ImageDownloadTask extends AsyncTask<Void, Long, Boolean> 
                                        implements DownloadManager2.DownloadListener2 {

    /**
     * Running total of bytes written, reset to zero before the copy loop and published after each
     * chunk.
     */
    private long downloadedBytes;
    /**
     * Length declared by the response entity; it stays zero until a response arrives and can be
     * negative when the server sends no length, and progress consumers receive it as is.
     */
    private long contentLength;
    private String url;
    private String filePath;

    public ImageDownloadTask(String url, String filePath){
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runDownload(params);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected Boolean runDownload(Void... params) {
        return downloadImage(url, filePath);
    }

    /**
     * Returns true when the target file already exists, without making a request, or when the body
     * was fully copied and renamed into place. It returns false for an empty or non-http(s) URL, a
     * null response, a non-200 status, no entity or content, failed temp-file creation, a failed
     * rename or any caught exception.
     */
    private boolean downloadImage(String imgUrl, String srcPath) {

        long timeStart = System.currentTimeMillis();
        boolean result = false;
        if (TextUtils.isEmpty(imgUrl) || !URLUtil.isNetworkUrl(imgUrl)) {
            return false;
        }
        if (new File(srcPath).exists()) {
            Logger.logDebug("whb", "doGetImage, file is exst: " + new File(srcPath).getAbsolutePath());
            return true;
        }

        HttpResponse response = null;
        HttpEntity entity = null;
        Logger.logDebug("whb", "doGetImage download url=" + imgUrl + " Thead = " + Thread.currentThread().getName());
        InputStream bais = null;
        FileOutputStream baos = null;
        try {
            HttpGet request = new HttpGet(imgUrl);
            response = HttpClientHolder.getClient().execute(request);
            if(response == null){
                Logger.logWarn("whb", "doGetImage, response is null.");
                return false;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            entity = response.getEntity();
            if(statusCode != 200 || entity == null){
                Logger.logWarn("whb", "doGetImage, statusCode: " + statusCode + " ,entity: " + entity);
                return false;
            }
            contentLength = entity.getContentLength();

            bais = entity.getContent();
            if (bais == null || !FileUtils.createFile(srcPath+".tmp")) {
                Logger.logWarn("whb", "doGetImage, inputStream is null.");
                return false;
            }
            // Download into a temporary file first, then rename it into place
            File file = new File(srcPath+".tmp");
            baos = new FileOutputStream(file);
            int count = -1;
            byte[] buffer = new byte[8192];
            downloadedBytes = 0;
            // Progress is published once per read; if every read fills the buffer, a 20000-byte
            // body yields totals 8192, 16384 and 20000.
            while ((count = bais.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
                baos.flush();

                downloadedBytes += count;
                publishProgress(downloadedBytes);
            }

            
            Logger.logDebug("whb", "doGetImage download success time = "+(System.currentTimeMillis()-timeStart));
            // The rename result becomes the task result, so a body that downloaded fully but could
            // not be moved into place still counts as a failure.
            result = file.renameTo(new File(srcPath));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (ProtocolException e) {
            e.printStackTrace();
            result = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (entity != null) {
                    entity.consumeContent();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This also runs after the early returns inside the try, so a temp file created before
            // a failed step is removed; after a successful rename nothing remains at the temp
            // path.
            File file = new File(srcPath + ".tmp");
            if(file.exists()){
                file.delete();
            }
        }
        return result;
    }

    protected void reportProgress(Long... values){
        super.onProgressUpdate(values);
        // Passes the latest total with the declared length, for example (16384, 20000); values
        // holds the single total given to publishProgress.
        onProgress(values[0], contentLength);
    }

    protected void handleResult(Boolean result){
        super.onPostExecute(result);
        onComplete(url, filePath, result);     
    }

    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
        onStart();
    }

}
