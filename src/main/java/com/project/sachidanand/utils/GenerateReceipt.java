/*
 * Builds a fee receipt or ledger PDF for a student from the last-paid fee data. The constructor
 * copies the year name, the fee rows and the amount strings out of JsonLastPaidFee, defaulting
 * each undefined amount to "0". doInBackground turns them into page content with
 * Utils.generatePdfData, and onPostExecute hands the XHTML form of that content to CreatePdf to
 * write an A4 file in the fee directory. The progress dialog is closed either in the null-content
 * branch or in the CreatePdf callback, after which the finished file is opened.
 */
package com.project.sachidanand.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.print.PrintAttributes;

import com.project.sachidanand.R;
import com.project.sachidanand.jsonModels.JsonLastPaidFee;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.models.OldFee;
import com.project.sachidanand.models.Students;
import com.soltario.pdfgenerator.CreatePdf;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class GenerateReceipt extends AsyncTask<Void,Void,String> {
    private ProgressDialog pdialog;
    private final WeakReference<Context> context;
    private final String feeType, type;
    private final Students students;
    private final OldFee oldFee;

    private List<FeeStudent> paidFeeList;
    /**
     * finYear starts as an empty string, so it is never null even when no year list arrives.
     */
    private String total,discount,specCon,payable,finYear="",
            paid,remain,minimum;

    public GenerateReceipt(Context context, String type, String feeType, JsonLastPaidFee jsonLastPaidFee,
                           Students students, OldFee oldFee) {
        this.context = new WeakReference<>(context);
        this.feeType = feeType;
        this.type = type;
        this.students = students;
        this.oldFee = oldFee;
        // With a null jsonLastPaidFee, paidFeeList and every amount stay null and are passed to
        // generatePdfData as null.
        if(null!=jsonLastPaidFee){
            if(Utils.isListNotEmpty(jsonLastPaidFee.getYearList())){
                // Only the first entry of the year list is used.
                finYear = jsonLastPaidFee.getYearList().get(0).getFyName();
            }
            paidFeeList = jsonLastPaidFee.getFeeStudentList();
            // The same fallback applies to each amount below; for example, an undefined discount
            // becomes "0".
            total = Utils.isDefined(jsonLastPaidFee.getTotal())? jsonLastPaidFee.getTotal() : "0";
            discount = Utils.isDefined(jsonLastPaidFee.getDiscount())? jsonLastPaidFee.getDiscount() : "0";
            specCon =   Utils.isDefined(jsonLastPaidFee.getSpecCon())? jsonLastPaidFee.getSpecCon() : "0";
            payable =   Utils.isDefined(jsonLastPaidFee.getPayable())? jsonLastPaidFee.getPayable() : "0";
            paid =  Utils.isDefined(jsonLastPaidFee.getPaid())? jsonLastPaidFee.getPaid() : "0";
            remain =   Utils.isDefined(jsonLastPaidFee.getRemain())? jsonLastPaidFee.getRemain() : "0";
            minimum =   Utils.isDefined(jsonLastPaidFee.getMinimum())? jsonLastPaidFee.getMinimum() : "0";
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs off the UI thread; a null result sends onPostExecute to its failure branch.
        return Utils.generatePdfData(type,feeType,finYear,students,paidFeeList,total,specCon,
                payable,paid,remain,discount,minimum, oldFee);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //show dialog
        pdialog = Utils.showProgressDialog(context.get(), context.get().getResources().getString(R.string.dWait));
        // The dialog is not dismissed when this method ends; it stays visible while CreatePdf
        // renders the file.
        pdialog.show();
    }

    @Override
    protected void onPostExecute(String pdfData) {
        super.onPostExecute(pdfData);
        if(pdfData!=null){
            File path = Utils.generateFeeDirectory(context.get());
            String pdfName;
            // The comparison is exact and case-sensitive: only "receipts" gives a name such as
            // "RECPT_" plus the current time in milliseconds, and every other type gets "LEDGR_".
            if(type.equals("receipts")){
                pdfName = "RECPT"+"_"+Utils.getCurrentDateTimeInMills();
            }else{
                pdfName = "LEDGR"+"_"+Utils.getCurrentDateTimeInMills();
            }
            // No print dialog is shown and no base URL is set for the content. The PDF is written
            // under the fee directory, and the result arrives asynchronously through the listener
            // after create().
            new CreatePdf(context.get())
                    .setPdfName(pdfName)
                    .openPrintDialog(false)
                    .setContentBaseUrl(null)
                    .setPageSize(PrintAttributes.MediaSize.ISO_A4)
                    .setContent(Utils.toXHTML(pdfData))
                    .setFilePath(path.getAbsolutePath())
                    .setCallbackListener(new CreatePdf.PdfCallbackListener() {
                        @Override
                        public void onFailure(String errorMsg) {
                            Utils.dismissProgressdialog(pdialog);
                            Utils.showToast(context.get(),"Unable to generate receipt");
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            Utils.dismissProgressdialog(pdialog);
                            // Opens the path reported by the library, not one built here.
                            Utils.openPdfFile(context.get(), filePath);
                        }
                    })
                    .create();
        }else{
            Utils.dismissProgressdialog(pdialog);
            Utils.showToast(context.get(),"Unable to generate pdf");
        }
    }
}
