/*
 * A Robolectric shadow that replaces DownloadManager.Request.setDestinationInExternalPublicDir for
 * tests that list it in @Config(shadows=...), as FontLibraryTest does. It resolves dirType against
 * external storage, creates that folder and then lets ShadowRequest.setDestinationFromBase build
 * the final file from it and subPath.
 */
package com.example.drawerlayoutdemo;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * DownloadManager.Request as Android treats an app that targets API 23 (legacy storage): a public folder of the app's
 * own naming lies under external storage and is made when missing. Robolectric's own shadow allows only the standard
 * folders from API 29 on and resolves "/RHX/..." against the file-system root.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    /**
     * The real request is returned so that chained builder calls continue on it.
     */
    @RealObject DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // java.io.File joins a parent and a child even when the child starts with a separator. For
        // example, "/RHX/fonts" becomes <external storage>/RHX/fonts, not a path under the
        // file-system root.
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // The result of mkdirs is ignored; it is false both when the folder already exists and
        // when creation fails.
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
