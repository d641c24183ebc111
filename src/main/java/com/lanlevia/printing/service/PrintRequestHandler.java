/*
 * Turns rendered HTML into a PDF in the print cache directory, using the design for page size,
 * orientation and description, and the current user's name. On success the response carries the
 * bare file name output.pdf, not a full path. Any exception, including one thrown while looking up
 * the user, is caught and returned inside the response instead of being thrown.
 */
package com.lanlevia.printing.service;

import android.content.Context;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.printing.HtmlPdfWriter;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.PrintFileStore;

public class PrintRequestHandler extends BaseRequestHandler<PrintRequest, PrintResponse> {

    /**
     * Every print reuses this one file name in the cache directory.
     */
    private final String outputFileName = "output.pdf";
    private final PrintFileStore printingCache;
    private final Context context;
    private final IUserService session;

    public PrintRequestHandler(PrintFileStore printingCache, Context context, IUserService session) {
        super();
        this.printingCache = printingCache;
        this.context = context;
        this.session = session;
    }

    @Override
    public PrintResponse handle(PrintRequest request) {

        PrintDesign printDesign = request.getDesign();

        HtmlPdfWriter writer =
                new HtmlPdfWriter(
                        printDesign.getWidth(),
                        printDesign.getHeight(),
                        printDesign.getOrientation(),
                        printingCache.getPath(),
                        context);

        try
        {
            writer.writePdf(
                    outputFileName,
                    request.getHtml(),
                    printDesign.getDescription(),
                    session.getUser().getName());
            return new PrintResponse(outputFileName);
        } catch(Exception e) {
            return new PrintResponse(e);
        }
    }
}
