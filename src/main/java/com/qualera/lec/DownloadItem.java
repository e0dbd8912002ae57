/*
 * Tracks the download of one lecture material and the status text shown for it. startDownload
 * stops early when a download under the same name is running or when the material needs none.
 * Otherwise it submits a one-file DownloadRequest to MaterialDownloader, whose progress and
 * completion callbacks update the status. Every status change passes through setStatus, which
 * notifies the listener that DownloadAdapter.addItem installs. The silent flag suppresses all
 * toasts and alerts.
 */
package com.qualera.lec;

import format.NumberFormatter;

import P3.LectureMaterial;

import android.content.Context;
import android.widget.Toast;

import f4.DownloadRequest;
import f4.MaterialDownloader;

import feedback.ToastHelper;

import j4.AnalysisResult;

import ui.AlertHelper;

import T1.ValueListener;

public class DownloadItem
{
    public String name = "";
    private String status = "Download";
    public boolean downloaded = false;
    public LectureMaterial material;
    public ValueListener listener = null;

    public DownloadItem(LectureMaterial item)
    {
        material = item;
        name = material.getFileName();
        setStatus("Download");
    }

    private void onDownloadResult(boolean silent, Context context, AnalysisResult result)
    {
        if(result.isSuccess())
        {
            downloaded = true;
            setStatus("Downloaded");
            if (!silent)
                ToastHelper.show(context, "Download Material", result.getMessage());
        }
        else
        {
            setStatus("Download");
            if (!silent)
                AlertHelper.showMessage(context, result.getMessage(), "Download Material");
        }
    }

    private void onDownloadProgress(Double value)
    {
        // Progress arrives as a fraction: 0.25 becomes 25.0 before formatting and then gets a
        // percent sign.
        setStatus(NumberFormatter.format(value * 100.0, 3) + "%");
    }

    public String getStatus(){
        return status;
    }

    public void startDownload(boolean silent, Context context)
    {
        // The in-progress check is keyed by file name, so two items with the same name block each
        // other.
        if (MaterialDownloader.isDownloading(name))
        {
            if (!silent)
                Toast.makeText(context, "Download In Progress",
                        Toast.LENGTH_SHORT).show();

            return;
        }

        downloaded = false;

        if (!material.needsDownload()) {
            downloaded = true;
            setStatus("Downloaded");

            if (!silent)
                AlertHelper.showMessage(context, name +
                        " has already been downloaded.", "Download Material");

            return;
        }

        var request = new DownloadRequest();
        request.fileName = name;
        request.directory = context.getFilesDir().getAbsolutePath();

        // The request's files map pairs the download URL with a label made of the material path, "
        // > " and the title.
        request.files.put(material.getDownloadUrl(), material.getPath() +
                " > " + material.title);

        request.onComplete = (result) -> {
            onDownloadResult(silent, context, (AnalysisResult) result);
        };

        request.onProgress = (value) -> {
            onDownloadProgress((Double) value);
        };

        // Pending stays on the button until the first progress callback replaces it.
        setStatus("Pending");
        MaterialDownloader.start(context, request);
    }

    public void setStatus(String value){
        status = value;
        if(listener != null)  listener.onValue(this);
    }
}
