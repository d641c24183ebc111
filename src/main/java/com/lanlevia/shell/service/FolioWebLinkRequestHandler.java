/*
 * Reads the encrypted file at the request's path and decrypts it with the StreamCipher taken from
 * the service locator. It turns the first line of the plain text into a URL by URI-decoding it,
 * trimming it, and resolving its placeholders with a WebAppUrlMapperDataSource. The result is
 * returned in a FolioWebLinkResponse. Any IOException while opening or reading yields a response
 * with an empty URL.
 */
package com.lanlevia.shell.service;

import android.net.Uri;

import di.ServiceLocator;

import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.StreamCipher;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FolioWebLinkRequestHandler extends BaseRequestHandler<FolioWebLinkRequest, FolioWebLinkResponse> {

    @Override
    public FolioWebLinkResponse handle(FolioWebLinkRequest request) {
        StreamCipher streamCipher = ServiceLocator.getDefault().getInstance(StreamCipher.class);

        // Try-with-resources closes the decrypting stream first and then the file stream,
        // including when reading throws.
        try (FileInputStream fileInputStream = new FileInputStream(request.getPath())) {
            String url;

            try (InputStream decryptStream = streamCipher.decryptStream(fileInputStream)) {
                ByteArrayOutputStream decodedStream = new ByteArrayOutputStream();
                StreamUtils.copy(decryptStream, decodedStream);

                String fullPathData = decodedStream.toString();
                // The pattern splits on CRLF, LF or a lone CR, so "a\r\nb" gives ["a", "b"]. Empty
                // content still gives [""], so index 0 always exists.
                String[] urlLines = fullPathData.split("(\\r?\\n)|\\r");
                String urlData = Uri.decode(urlLines[0]);
                urlData = urlData.trim();

                MutableHolder<String> resolvedUrlData = new MutableHolder<>();
                PlaceholderResolver.resolvePlaceholders(urlData, new WebAppUrlMapperDataSource(), resolvedUrlData);

                // A null resolution becomes "", so callers see the same empty URL as on the
                // IOException path.
                url = resolvedUrlData.getValue() != null ? resolvedUrlData.getValue() : "";
            }

            return new FolioWebLinkResponse(url);
        } catch (IOException e) {
            return new FolioWebLinkResponse("");
        }
    }
}
