/*
 * Keeps a local font directory in step with the font list held in AdState.fontList. syncFiles
 * compares the number of files on disk with the list's length. If they differ, it downloads every
 * listed name from a fixed base URL into the directory. It then replaces the list with the names
 * actually present. lastDownloadedPath is shared static state that tells the error handlers which
 * partly written file to delete.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FileDownloader {

    private static String lastDownloadedPath = "";

    /**
     * Compares only counts, not names, so a directory holding the right number of different files
     * is left alone. The downloads block the calling thread.
     */
    public static void syncFiles(File fontsDir) {
        String[] fileNames = fontsDir.list();
        if (AdState.fontList != null) {
            if (fileNames.length != AdState.fontList.getFonts().size()) {
                downloadMissingFiles(fontsDir.getAbsolutePath());
            }
        }
        refreshFileRegistry(fontsDir);
    }

    /**
     * Overwrites the font list with the current directory listing, so after a sync the list names
     * only files that exist, in the order File.list returns them.
     */
    private static void refreshFileRegistry(File fontsDir) {
        String[] fileNames = fontsDir.list();
        ArrayList<String> files = new ArrayList<>();
        if (fileNames.length != 0) {
            Collections.addAll(files, Arrays.copyOf(fileNames, fileNames.length));
        }
        if (AdState.fontList != null) {
            AdState.fontList.setFonts(files);
        }
    }

    //this is where files are actually downloaded
    private static void downloadMissingFiles(String destinationDir) {
        int count;
        if (AdState.fontList != null) {
            int size = AdState.fontList.getFonts().size();
            // Fetches every name in the list, not just the absent ones, and overwrites files
            // already present. A failure skips only that entry.
            for (int i = 0; i < size; i++) {
                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream fos = null;
                try {
                    // set once this file is opened, so a failure before it leaves the earlier files alone
                    lastDownloadedPath = "";
                    String baseUrl = "http://downloads.example/";
                    String fileUrl = baseUrl + AdState.fontList.getFonts().get(i);
                    URL resource = new URL(fileUrl);
                    // Uri.encode percent-encodes every character not in the allowed set, so spaces
                    // in a font name become escapes. The URL's separators and existing % escapes
                    // stay as they are.
                    String encodedUrl = Uri.encode(resource.toString(), "@#&=*+-_.,:!?()/~'%");
                    URL downloadUrl = new URL(encodedUrl);
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // Requesting identity encoding stops the server from compressing, so
                    // getContentLength matches the number of bytes read below.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    // The whole file is read into one array sized from Content-Length, so a
                    // 40,000-byte font gets a 40,000-byte buffer. A missing or zero length makes
                    // the buffered stream constructors throw, and the catch skips the entry.
                    int lengthOfFile = connection.getContentLength();
                    input = new BufferedInputStream(connection.getInputStream(), lengthOfFile);
                    // The saved name is the URL from its last slash onward, so it starts with the
                    // separator: directory /x/fonts and .../a.ttf give /x/fonts/a.ttf.
                    lastDownloadedPath = destinationDir + fileUrl.substring(fileUrl.lastIndexOf("/"));
                    fos = new FileOutputStream(lastDownloadedPath);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, lengthOfFile);
                    byte data[] = new byte[lengthOfFile];
                    int total = 0;
                    // Loops because read may return fewer bytes than asked. It stops when the
                    // array is full or the stream ends.
                    while (total < data.length && (count = input.read(data, total, data.length - total)) >= 0) {
                        total += count;
                    }
                    // A stream that ends early counts as a failure, so the catch deletes the
                    // truncated file.
                    if (total < data.length) {
                        throw new IOException("Could not completely read file " + lastDownloadedPath);
                    }
                    // The array is as long as the BufferedOutputStream buffer, so the write goes
                    // straight through to fos. Closing fos without flushing bos therefore loses
                    // nothing.
                    bos.write(data);
                    fos.flush();
                    fos.close();
                    input.close();
                } catch (SocketException e) {
                    // On any failure the file at lastDownloadedPath is removed, so
                    // refreshFileRegistry never lists a partial font.
                    new File(lastDownloadedPath).delete();
                } catch (Exception ignored) {
                    new File(lastDownloadedPath).delete();
                } finally {
                    try {
                        // On the success path the streams are closed a second time here; closing
                        // an already closed stream has no further effect.
                        if (input != null) input.close();
                        if (fos != null) fos.close();
                    } catch (IOException ignored) {
                    }
                    if (connection != null) connection.disconnect();
                }
            }
        }
    }

}
