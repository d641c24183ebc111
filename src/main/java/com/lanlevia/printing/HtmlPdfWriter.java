/*
 * Renders an HTML string into a PDF file in the app's private files area using iText's XML worker.
 * The constructor fixes the page rectangle and the base folder that image paths are resolved
 * against. writePdf binds a PdfWriter to the document, opens it, sets creator, author and title,
 * then feeds the HTML through the pipeline chain that createXmlParser builds. In that chain the
 * stock img handler is swapped for imageProcessor, which loads pictures through Android's bitmap
 * decoder and sizes them from the tag's width and height. Any failure surfaces as PrintException,
 * and the document is closed in every case.
 */
package com.lanlevia.printing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.PngImage;
import com.itextpdf.tool.xml.NoCustomContextException;
import com.itextpdf.tool.xml.Tag;
import com.itextpdf.tool.xml.WorkerContext;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.css.CssUtils;
import com.itextpdf.tool.xml.exceptions.RuntimeWorkerException;
import com.itextpdf.tool.xml.html.Image;
import com.itextpdf.tool.xml.html.TagProcessorFactory;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("WorldReadableFiles")
public class HtmlPdfWriter {
    /**
     * Converts the width and height attribute strings of img tags into points.
     */
    private final CssUtils cssUtils = CssUtils.getInstance();
    /**
     * Handles img tags in place of iText's own handler. It returns an empty list when src is empty
     * or the file cannot be decoded, so such a tag adds nothing to the PDF instead of failing.
     */
    private final Image imageProcessor = new Image() {
        @Override
        public List<Element> end(WorkerContext ctx, Tag tag, List<Element> currentContent) {
            final List<Element> elements = new ArrayList<>();
            try {
                com.itextpdf.text.Image image = null;

                final String src = tag.getAttributes().get("src");
                if (!StringUtils.isEmpty(src)) {
                    image = loadImage(src);
                }

                if (image != null) {
                    Map<String, String> attributes = tag.getAttributes();
                    String width = attributes.get("width");
                    // A dimension that parses to zero or less counts as not given in the branches
                    // below.
                    float actualWidth = cssUtils.parsePxInCmMmPcToPt(width);

                    String height = attributes.get("height");
                    // When no usable size is given, the image keeps its natural size, and this
                    // flag shrinks it to the line width if it would overflow.
                    image.setScaleToFitLineWhenOverflow(true);
                    float actualHeight = cssUtils.parsePxInCmMmPcToPt(height);

                    // A single given side sets the other from the aspect ratio: width 200pt on a
                    // 400 x 100 image gives a height of 200 * 100 / 400 = 50pt.
                    if (actualWidth > 0 && actualHeight > 0) {
                        image.scaleAbsolute(actualWidth, actualHeight);
                    } else if (actualWidth > 0) {
                        image.scaleAbsolute(actualWidth, actualWidth * image.getHeight() / image.getWidth());
                    } else if (actualHeight > 0) {
                        image.scaleAbsolute(actualHeight * image.getWidth() / image.getHeight(), actualHeight);
                    }

                    try {
                        HtmlPipelineContext htmlPipelineContext = getHtmlPipelineContext(ctx);
                        // The tag's CSS is applied twice, first to the image itself and then to
                        // the chunk that wraps it.
                        image = (com.itextpdf.text.Image) getCssAppliers().apply(image, tag, htmlPipelineContext);

                        // The image is placed inline with zero x and y offset, and the true flag
                        // lets the line's leading grow to fit it.
                        Chunk imageChunk = new Chunk(image, 0, 0, true);
                        elements.add(getCssAppliers().apply(imageChunk, tag, htmlPipelineContext));
                    } catch (NoCustomContextException e) {
                        // end cannot declare this checked exception, so it is rethrown as the
                        // worker's unchecked exception.
                        throw new RuntimeWorkerException(e);
                    }
                }
            }
            catch (MalformedURLException e) {
                throw new PrintException(e);
            }
            catch (IOException e) {
                throw new PrintException(e);
            }
            return elements;
        }
    };

    private final Document document;
    private final String basePath;
    private final Context context;

    /**
     * Landscape swaps the two sides and records a 90 degree rotation, so 595 x 842 becomes a
     * rectangle 842 wide and 595 high; portrait keeps them as given.
     */
    public HtmlPdfWriter(double width, double height, PrintOrientation orientation, String path, Context context) {
        final Rectangle pageSize;
        if (orientation == PrintOrientation.Landscape) {
            pageSize = new Rectangle((float) height, (float) width, 90);
        } else {
            pageSize = new Rectangle((float) width, (float) height, 0);
        }

        document = new Document(pageSize);
        basePath = path;
        this.context = context;
    }

    private XMLParser createXmlParser(Document doc, PdfWriter writer) {
        final HtmlPipelineContext htmlPipelineContext = new HtmlPipelineContext(null);

        final TagProcessorFactory tagProcessorFactory = Tags.getHtmlTagProcessorFactory();
        // The stock img processor is removed before the custom one is registered, so only
        // imageProcessor handles img tags.
        tagProcessorFactory.removeProcessor("img");
        tagProcessorFactory.addProcessor(imageProcessor, new String[] { "img" });

        htmlPipelineContext.setTagFactory(tagProcessorFactory);

        final CSSResolver cssResolver = XMLWorkerHelper.getInstance().getDefaultCssResolver(true);
        final PdfWriterPipeline pdf = new PdfWriterPipeline(doc, writer);
        final HtmlPipeline html = new HtmlPipeline(htmlPipelineContext, pdf);
        // The pipelines nest from the end: CSS is resolved first, then HTML tags become iText
        // elements, which the last pipeline writes into doc through writer.
        final CssResolverPipeline css = new CssResolverPipeline(cssResolver, html);

        // The true flag runs the worker in HTML mode rather than strict XML.
        final XMLWorker worker = new XMLWorker(css, true);
        return new XMLParser(worker);
    }

    private com.itextpdf.text.Image loadImage(String path) throws IOException {
        // The path is taken relative to basePath; decodeFile returns null for a missing or
        // undecodable file, which the caller treats as no image.
        final Bitmap bitmap = BitmapFactory.decodeFile(new File(basePath, path).getAbsolutePath());
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encoding to PNG at full quality lets any format Android can decode reach iText as PNG
        // bytes; the bitmap is recycled once they are read.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        try {
            return PngImage.getImage(bos.toByteArray());
        } finally {
            bos.close();
            bitmap.recycle();
        }
    }

    public void writePdf(String path, String html, String title, String author) {
        // getBytes uses the platform default charset, and the parser reads the HTML back from
        // these bytes.
        final ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes());
        FileOutputStream os = null;
        try {
            // path is a file name in the app's private files directory, created or overwritten
            // there; Android rejects names that contain a path separator.
            os = context.openFileOutput(path, Context.MODE_PRIVATE);
            // The writer must be bound to the document and the output stream before open is
            // called.
            final PdfWriter writer = PdfWriter.getInstance(document, os);
            document.open();

            document.addCreator("LanleVia");
            document.addAuthor(author);
            document.addTitle(title);

            final XMLParser parser = createXmlParser(document, writer);
            parser.parse(bais);
        }
        catch (Exception ex) {
            // Every failure, whether from I/O, iText or the parser, surfaces as the same unchecked
            // PrintException.
            throw new PrintException(ex);
        }
        finally {
            // Closing the document here finishes the PDF even when parsing failed; the quiet
            // closes keep a close error from hiding the exception already thrown.
            document.close();

            StreamUtils.closeInputStreamQuietly(bais);
            StreamUtils.closeOutputStreamQuietly(os);
        }
    }
}
