/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.parser;

import com.itextpdf.text.Element;
import com.itextpdf.tool.xml.Pipeline;
import com.itextpdf.tool.xml.Tag;
import com.itextpdf.tool.xml.WorkerContext;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.html.TagProcessor;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.ImageProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses HTML into the document of the worker's PDF stage with OpenPDF's HTML parser; img tags go
 * through the HTML stage's img processor.
 */
public class XMLParser {
    private final XMLWorker worker;

    public XMLParser(XMLWorker worker) {
        this.worker = worker;
    }

    public void parse(InputStream in) throws IOException {
        HtmlPipelineContext htmlContext = null;
        PdfWriterPipeline pdf = null;
        // Only the HTML and PDF stages are picked up, so a CSS resolver stage is passed over and
        // its resolver is never applied, unlike in iText.
        for (Pipeline p = worker.getPipeline(); p != null; p = p.getNext()) {
            if (p instanceof HtmlPipeline) {
                htmlContext = ((HtmlPipeline) p).getContext();
            } else if (p instanceof PdfWriterPipeline) {
                pdf = (PdfWriterPipeline) p;
            }
        }
        if (pdf == null) {
            throw new IOException("no PDF stage in the pipeline");
        }
        HTMLWorker html = new HTMLWorker(pdf.getDocument());
        final HtmlPipelineContext context = htmlContext;
        final PdfWriterPipeline end = pdf;
        Map<String, Object> props = new HashMap<>();
        props.put("img_provider", (ImageProvider) (src, attributes, chain, doc) -> imageFor(context, attributes, end.getDocument()));
        html.setInterfaceProps(props);
        html.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static com.lowagie.text.Image imageFor(HtmlPipelineContext context, Map attributes,
            com.lowagie.text.Document document) {
        TagProcessor processor = context == null || context.getTagFactory() == null ? null
                : context.getTagFactory().getProcessor("img");
        if (processor == null) {
            return null;
        }
        Map<String, String> attrs = new HashMap<>();
        for (Object key : attributes.keySet()) {
            attrs.put(String.valueOf(key), String.valueOf(attributes.get(key)));
        }
        List<Element> elements = processor.end(new WorkerContext(context), new Tag("img", attrs), new ArrayList<>());
        for (Element e : elements) {
            // Only the first image chunk the processor returns is used and any other elements it
            // returns are dropped, where iText would add them all.
            if (e instanceof com.lowagie.text.Chunk && ((com.lowagie.text.Chunk) e).getImage() != null) {
                com.lowagie.text.Image image = ((com.lowagie.text.Chunk) e).getImage();
                float lineWidth = document.right() - document.left();
                if (image instanceof com.itextpdf.text.Image
                        && ((com.itextpdf.text.Image) image).isScaleToFitLineWhenOverflow()
                        && image.getScaledWidth() > lineWidth) {
                    image.scaleToFit(lineWidth, image.getScaledHeight() * lineWidth / image.getScaledWidth());
                }
                return image;
            }
        }
        return null;
    }
}
