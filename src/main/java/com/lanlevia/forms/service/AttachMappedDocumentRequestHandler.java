/*
 * Finds existing folio documents named in a JSON mapping payload and stores a copy of each in a
 * form response by running one AddDocumentRequest per folio. handleRequest checks the metadata and
 * payload, then queries folios for every DocumentDetail, either for a visit or for an application,
 * and collects them into a map. processFolio then reads each image blob and forwards it. A
 * document name with no folios ends the whole request before any document is added.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.folio.service.ImageCacheStore;
import com.lanlevia.folio.service.MimeTypeRegistry;
import com.lanlevia.forms.core.AdditionalPropertyDocumentPayload;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentDetail;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.shell.data.ApplicationFolioData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class AttachMappedDocumentRequestHandler
        extends DatabaseRequestHandler<AttachMappedDocumentRequest, AttachMappedDocumentResponse>
{
    // app.guid   apf.appguid
    // docname    apf.name
    private static final String GET_APPLICATION_FOLIOS = "WHERE APF_APP_GUID = ? AND APF_NAME = ? ";
    /**
     * Application folios with the given name whose application belongs to an active solution for
     * the work type of the job whose GUID is bound (the visit GUID), and whose application is
     * flagged for display on visits.
     */
    private static final String GET_APPLICATION_FOLIOS_FOR_VISIT =
            "INNER JOIN AB_APPLICATION ON (APF_APP_GUID = APP_GUID) " +
                    "WHERE APP_SOL_GUID IN (SELECT SOL_GUID FROM AB_SOLUTION INNER JOIN JM_JOB_HEADER ON JBH_WKT_GUID = SOL_WKT_GUID WHERE JBH_GUID = ? AND APP_DISPLAY_VISIT = 'Y' AND SOL_ACTIVE='Y') AND APF_NAME = ? ";

    /**
     * The current user's folio items with the given name that carry a metadata entry whose name
     * and value are the bound pair, here TM-VISITGUID and the visit GUID.
     */
    private static final String GET_VISIT_FOLIO = "INNER JOIN FO_ITEM_METADATA ON FO_GUID = FOM_FO_GUID " +
            "WHERE FO_USR_ID = ? AND FOM_NAME = ? AND FOM_VALUE = ? and FO_NAME = ? ";
    private final IUserService userService;

    public AttachMappedDocumentRequestHandler(IDatabase db, IUserService userService)
    {
        super(db, true);

        if (userService == null)
        {
            throw new IllegalArgumentException("userService");
        }

        this.userService = userService;
    }

    private boolean isSupportedMimeType(String mimeType)
    {
        // Passes only when the registered cache store is an ImageCacheStore; a null result from
        // getCache also fails the instanceof test.
        Object cacheStore = MimeTypeRegistry.getCache(mimeType);

        return (cacheStore instanceof ImageCacheStore);
    }

    /**
     * Returns how many folios passed the MIME check and were sent on as AddDocumentRequests. The
     * AddDocumentResponse is not inspected, so the count covers attempts and not confirmed saves.
     */
    private int processFolio(Dictionary<DocumentDetail, List<Object>> folios,
                             FormResponse formResponse, DocumentAnswer documentAnswer)
    {
        int totalFolioCount = 0;
        AddDocumentRequest addDocumentRequest;

        // Hashtable key order is unspecified, so documents are added in hash order and not in
        // payload order.
        Enumeration<DocumentDetail> documentDetails = folios.keys();
        while (documentDetails.hasMoreElements())
        {
            DocumentDetail documentDetail = documentDetails.nextElement();

            for (Object object : folios.get(documentDetail))
            {
                InputStream data = null;
                String mimeType = "";

                // Folios whose MIME type is not an image type are skipped by continue and are not
                // counted.
                if (object instanceof FolioData)
                {
                    FolioData folioData = (FolioData) object;

                    if (isSupportedMimeType(folioData.getMimeType()))
                    {
                        mimeType = folioData.getMimeType();
                        data = db.getBlob(folioData, FolioData.class, "getData");
                    }
                    else
                    {
                        continue;
                    }
                }

                if (object instanceof ApplicationFolioData)
                {
                    ApplicationFolioData applicationFolioData = (ApplicationFolioData) object;

                    if (isSupportedMimeType(applicationFolioData.getMimeType()))
                    {
                        mimeType = applicationFolioData.getMimeType();
                        data = db.getBlob(applicationFolioData, ApplicationFolioData.class, "getData");
                    }
                    else
                    {
                        continue;
                    }
                }

                totalFolioCount++;

                DocumentControlMetadata metadata = null;

                // Metadata from the document detail is attached only when it has at least one
                // entry; otherwise null is passed.
                if (documentDetail.getMetadata() != null && documentDetail.getMetadata().size() > 0)
                {
                    metadata = new DocumentControlMetadata(documentDetail.getMetadata());
                }

                addDocumentRequest = new AddDocumentRequest(formResponse.getGuid(), documentAnswer.getKey(), data, mimeType, metadata);

                execute(addDocumentRequest);

                // The blob stream is closed here, after the add has consumed it.
                StreamUtils.close(data);
            }
        }

        return totalFolioCount;
    }

    @Override
    protected AttachMappedDocumentResponse handleRequest(AttachMappedDocumentRequest request)
    {
        DocumentAnswer documentAnswer = request.getDocumentAnswer();
        Dictionary<DocumentDetail, List<Object>> folios = new Hashtable<DocumentDetail, List<Object>>();

        // Metadata must exist, must hold at least one of the two GUID keys, and the mapping
        // payload must be non-empty; otherwise the result is (0, false).
        if (request.getMetadata() == null ||
                (!request.getMetadata().containsKey("TM-VISITGUID") &&
                                 !request.getMetadata().containsKey("TM-APPGUID")) || StringUtils.isEmpty(documentAnswer.getMappingPayload()))
        {
            return new AttachMappedDocumentResponse(0, false);
        }

        AdditionalPropertyDocumentPayload document = null;

        // Any parse error is swallowed and handled like a null payload, returning (0, false).
        try
        {
            document = GsonFactory.fromJson(AdditionalPropertyDocumentPayload.class, documentAnswer.getMappingPayload(), GsonFactory.NamingPolicy.None);
        }
        catch (Exception e)
        {

        }

        if (document == null)
        {
            return new AttachMappedDocumentResponse(0, false);
        }

        // The visit path wins when both keys are present.
        if (request.getMetadata().containsKey("TM-VISITGUID"))
        {
            // UUID.fromString throws IllegalArgumentException for a malformed value, and nothing
            // here catches it.
            UUID visitGuid = UUID.fromString(request.getMetadata().get("TM-VISITGUID"));

            for (DocumentDetail documentDetail : document.getDocuments())
            {
                List<FolioData> visitFolios = db.buildQuery(FolioData.class, GET_VISIT_FOLIO,
                        userService.getUser().getUserID(), "TM-VISITGUID", visitGuid, documentDetail.getDocumentName());

                List<ApplicationFolioData> applicationFolios = db.buildQuery(ApplicationFolioData.class, GET_APPLICATION_FOLIOS_FOR_VISIT, visitGuid, documentDetail.getDocumentName());

                // An empty result for any detail returns (0, true) at once. Example: with details
                // A and B, where A matches two folios and B none, nothing is added and the count
                // is 0.
                if ((visitFolios.size() == 0) && (applicationFolios.size() == 0))
                {
                    return new AttachMappedDocumentResponse(0, true);
                }

                List<Object> folioObjects = new ArrayList<Object>();
                folioObjects.addAll(visitFolios);
                folioObjects.addAll(applicationFolios);

                folios.put(documentDetail, folioObjects);
            }

            return new AttachMappedDocumentResponse(processFolio(folios, request.getFormResponse(), documentAnswer), false);
        }
        else
        {
            // Application path: only application folios are searched, using the TM-APPGUID value.
            // The same all-or-nothing rule applies when a name has no folios.
            for (DocumentDetail documentDetail : document.getDocuments())
            {
                List<ApplicationFolioData> applicationFolios = db.buildQuery(ApplicationFolioData.class, GET_APPLICATION_FOLIOS,
                        UUID.fromString(request.getMetadata().get("TM-APPGUID")), documentDetail.getDocumentName());

                if (applicationFolios.size() == 0)
                {
                    return new AttachMappedDocumentResponse(0, true);
                }

                List<Object> folioObjects = new ArrayList<Object>();
                folioObjects.addAll(applicationFolios);

                folios.put(documentDetail, folioObjects);
            }

            return new AttachMappedDocumentResponse(processFolio(folios, request.getFormResponse(), documentAnswer), false);
        }
    }
}
