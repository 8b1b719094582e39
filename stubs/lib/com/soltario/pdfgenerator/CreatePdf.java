// Stand-in of the outside library com.soltario.pdfgenerator for this app: renders XHTML into a PDF
// file with openhtmltopdf and reports the file's path through a callback.
package com.soltario.pdfgenerator;

import android.content.Context;
import android.print.PrintAttributes;

import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Collects the settings fluently; create() writes pdfName + ".pdf" into filePath and calls the
 * listener on the calling thread.
 */
public class CreatePdf {

    private String pdfName;
    private boolean openPrintDialog;
    private String contentBaseUrl;
    private PrintAttributes.MediaSize pageSize;
    private String content;
    private String filePath;
    private PdfCallbackListener callbackListener;

    /**
     * The rendering needs no Context; the app passes one as the call form asks.
     */
    public CreatePdf(Context context) {
    }

    public CreatePdf setPdfName(String pdfName) {
        this.pdfName = pdfName;
        return this;
    }

    /**
     * Kept but not acted on: the app always passes false, so no print dialog is ever opened.
     */
    public CreatePdf openPrintDialog(boolean openPrintDialog) {
        this.openPrintDialog = openPrintDialog;
        return this;
    }

    /**
     * Base against which relative links in the content resolve; null leaves them unresolved.
     */
    public CreatePdf setContentBaseUrl(String contentBaseUrl) {
        this.contentBaseUrl = contentBaseUrl;
        return this;
    }

    public CreatePdf setPageSize(PrintAttributes.MediaSize pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * The content must be well-formed XHTML.
     */
    public CreatePdf setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The folder the PDF is written into; it must exist.
     */
    public CreatePdf setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public CreatePdf setCallbackListener(PdfCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
        return this;
    }

    /**
     * Renders synchronously. Any error while rendering or writing goes to onFailure with its
     * message; a partly written file may stay behind.
     */
    public void create() {
        File file = new File(filePath, pdfName + ".pdf");
        try (OutputStream out = new FileOutputStream(file)) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.withHtmlContent(content, contentBaseUrl);
            // MediaSize is measured in mils, thousandths of an inch.
            builder.useDefaultPageSize(pageSize.getWidthMils() / 1000f, pageSize.getHeightMils() / 1000f,
                    BaseRendererBuilder.PageSizeUnits.INCHES);
            builder.toStream(out);
            builder.run();
        } catch (Exception e) {
            callbackListener.onFailure(e.getMessage());
            return;
        }
        callbackListener.onSuccess(file.getAbsolutePath());
    }

    public interface PdfCallbackListener {
        void onFailure(String errorMsg);

        void onSuccess(String filePath);
    }
}
