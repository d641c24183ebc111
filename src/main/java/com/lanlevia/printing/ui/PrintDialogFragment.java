/*
 * Drives one print, from print data to PDF, inside a progress dialog. On first creation loadDesign
 * requests the visit's print data and processor page. show keeps the data as a JSON string and
 * loads the page into a WebView, whose client posts loadJsonData once the page finishes loading.
 * The page's template returns HTML or an error through the HTMLOUT bridge, which notifies this
 * fragment as an Observer. update then either shows an error or sends a PrintRequest, and results
 * that arrive while the fragment is stopped are held in flags and replayed by onStart.
 */
package com.lanlevia.printing.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import dispatch.ConfigProvider;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.PrintJsonBuilder;
import com.lanlevia.printing.service.PrintRequest;
import com.lanlevia.printing.service.PrintResponse;
import com.lanlevia.visits.service.BuildVisitPrintRequest;
import com.lanlevia.visits.service.BuildVisitPrintResponse;
import com.lanlevia.visits.ui.PrintingErrorDialogFragment;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

@SuppressLint("SetJavaScriptEnabled")
public class PrintDialogFragment extends DialogFragment implements Observer {
    public static final String TAG = UIUtils.generateTag(PrintDialogFragment.class);
    private WebView webview;
    @State
    PrintDesign design;
    @State
    UUID visitId;
    @State
    String data;
    @State
    String processorPath;

    private PrintFileStore printingCache;
    private ConfigProvider dispatcher;
    private String pdfPath;
    boolean pdfGenerated;
    boolean pdfErrored;
    boolean isStopped;


    /**
     * Each finished page load, including a reload after recreation, triggers loadJsonData through
     * the dispatcher rather than inside the WebView callback itself.
     */
    private WebViewClient client = new WebViewCookieClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    loadJsonData();
                }
            });
        }
    };

    /**
     * Only design and visitId are set here; data and processorPath are filled in later by show and
     * then kept across recreation.
     */
    public static PrintDialogFragment getInstance(PrintDesign design, UUID visitId) {
        PrintDialogFragment fragment = new PrintDialogFragment();
        fragment.design = design;
        fragment.visitId = visitId;
        return fragment;
    }

    /**
     * Detaches the page client first, so a later page finish cannot run the template again, and
     * drops the result if the fragment is no longer attached. The cache is cleared once the PDF
     * request completes, whatever its outcome.
     */
    private void handleTemplateSuccess(HtmlJSInterface template) {
        webview.setWebViewClient(null);
        if (getActivity() == null) return;
        sendRequest(
                new PrintRequest(template.getHtml(), design),
                new LoadCompleteListener<PrintRequest, PrintResponse>() {
                    @Override
                    public void loadComplete(RequestResult<PrintRequest, PrintResponse> result) {
                        printingCache.clear();
                        if (result.getResponse().getException() != null) {
                            LoggerFactory.getLogger(getClass()).error(result.getResponse().getException());
                            showError();
                        } else {
                            pdfPath = result.getResponse().getPdfPath();
                            // While stopped, no dialog is opened; the flag makes onStart call
                            // showComplete instead.
                            if (isStopped) {
                                pdfGenerated = true;
                            } else {
                                showComplete();
                            }
                        }
                    }
                });
    }

    private void hideDialog() {
        dismiss();
    }

    private void loadDesign()
    {
        sendRequest(
                new BuildVisitPrintRequest(visitId, design),
                new LoadCompleteListener<BuildVisitPrintRequest, BuildVisitPrintResponse>() {
                    @Override
                    public void loadComplete(RequestResult<BuildVisitPrintRequest, BuildVisitPrintResponse> result) {
                        // A detached fragment or missing print data ends the print by dismissing
                        // this dialog, without any error message.
                        if (PrintDialogFragment.this.getActivity() != null && result.getResponse().getPrintData() != null)
                            show(result.getResponse().getProcessorPath(), result.getResponse().getPrintData());
                        else
                            PrintDialogFragment.this.dismiss();
                    }
                });
    }

    // Passes the print data to the template page, then renders it and reports the result through HTMLOUT
    private void loadJsonData() {
        // data is JSON object text, so it can be assigned straight into the script as the page's
        // global context.
        webview.loadUrl("javascript:context=" + data);
        // Errors thrown by the template are caught inside the page and reported through setError
        // instead of being lost.
        webview.loadUrl("javascript:try{ var t = window.template(); window.HTMLOUT.showHTML(t);}catch(err){window.HTMLOUT.setError(err.message);}");
    }

    private void setupWebView(WebView webView) {
        this.webview = webView;
        this.webview.setWebViewClient(client);
        // File access lets the WebView load the processor page from its file path.
        this.webview.getSettings().setAllowFileAccess(true);
        this.webview.getSettings().setJavaScriptEnabled(true);
        HtmlJSInterface jsInterface = new HtmlJSInterface();
        this.webview.addJavascriptInterface(jsInterface, "HTMLOUT");
        jsInterface.addObserver(this);
    }

    private void show(String path, PrintJsonBuilder printData) {
        data = printData.getJsonObject().toString();
        processorPath = path;
        webview.loadUrl(Uri.fromFile(new File(processorPath)).toString());
    }

    /**
     * Closes this dialog and hands the returned file name to the completion dialog, which resolves
     * it under the private files directory.
     */
    private void showComplete() {
        hideDialog();
        PrintCompleteDialogFragment.getInstance(pdfPath, "application/pdf").show(
                getFragmentManager(), null);
    }

    /**
     * While stopped, only the pdfErrored flag is set, so onStart can repeat the call later.
     * Otherwise the flag is reset before the error dialog opens, so the error is shown once.
     */
    private void showError() {
        if (isStopped) {
            pdfErrored = true;
            return;
        }
        pdfErrored = false;
        PrintingErrorDialogFragment.getInstance().show(
                getFragmentManager(), PrintingErrorDialogFragment.TAG);
        hideDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These are looked up on every dialog creation because the fields are not part of the
        // saved state.
        printingCache = ServiceLocator.getDefault().getInstance(PrintFileStore.class);
        dispatcher = ServiceLocator.getDefault().getInstance(ConfigProvider.class);
        View view = View.inflate(getActivity(), R.layout.printing_dialog_fragment, null);
        setupWebView((WebView)view.findViewById(R.id.printingWebView));
        // After recreation processorPath has been restored, so the page is reloaded and
        // onPageFinished reruns the template with the restored data.
        if (processorPath != null) {
            webview.loadUrl(Uri.fromFile(new File(processorPath)).toString());
        }

        TextView tvPrintDescription = (TextView) view.findViewById(R.id.printingTextView);
        if (design != null) {
            String message = String.format(SettingsHolder.getSettings().getString(R.string.printing_generating), design.getDescription());
            tvPrintDescription.setText(message);
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.printing_please_wait);
        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // A restored instance skips loadDesign and relies on the restored processorPath and data
        // instead.
        if (savedInstanceState == null)
            loadDesign();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the print cache on every dismissal, whether the print finished, failed or was
        // abandoned.
        if (printingCache != null)
            printingCache.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebDataCleaner.clearWebData(webview);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        // Replays a completion or an error that arrived while the fragment was stopped.
        if (pdfGenerated) {
            showComplete();
        }
        if (pdfErrored) {
            showError();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until onStart, results are recorded in flags instead of opening dialogs.
        isStopped = true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof HtmlJSInterface) {
            final HtmlJSInterface jsInterface = (HtmlJSInterface) observable;
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // errored is never reset, so once the page reports an error this interface
                    // keeps reporting failure.
                    if (jsInterface.isErrored()) {
                        showError();
                    } else {
                        handleTemplateSuccess(jsInterface);
                    }
                }
            });
        }
    }


    /**
     * Bridge object exposed to the page as HTMLOUT. Each call stores its value and marks the
     * observable as changed before notifying, because notifyObservers does nothing unless the
     * observable has been marked changed.
     */
    public class HtmlJSInterface extends Observable {
        private String html;
        private String error;
        private boolean errored;

        public String getError() {
            return error;
        }

        public String getHtml() {
            return html;
        }

        public boolean isErrored() {
            return errored;
        }

        @JavascriptInterface
        public void setError(String error) {
            this.errored = true;
            this.error = error;
            setChanged();
            notifyObservers(error);
        }

        @JavascriptInterface
        public void showHTML(String html) {
            this.html = html;
            setChanged();
            notifyObservers(html);
        }
    }
}
