// Stand-in for com.github.barteksc.pdfviewer.listener.OnErrorListener (android-pdf-viewer, not
// served): told when PDFView cannot open or render a file.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
