/*
 * Loads folio lists by raw SQL, choosing a query set from the concrete criteria type. Application
 * criteria run one query bound to the application guid. Visit criteria run two queries whose
 * results are concatenated: the current user's own folios tagged with the visit, then application
 * folios shown on visits. Rows map onto FolioItem through the column aliases, and the literal 'V'
 * and 'A' values fill Type and, for application rows, Status.
 */
package com.lanlevia.folio.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.folio.FolioItem;

import java.util.ArrayList;
import java.util.List;

public class LoadFoliosRequestHandler extends DatabaseRequestHandler<LoadFoliosRequest, LoadFoliosResponse> {

    private final IUserService userService;

    /**
     * Selects the user's folios that have a metadata row named TM-VISITGUID whose value equals the
     * visit guid. DISTINCT stops repeated matching metadata rows from duplicating an item.
     */
    private static String getFoliosForVisit =
            "SELECT " +
                    "DISTINCT " +
                    "FO_GUID as Guid, " +
                    "FO_NAME as Title, " +
                    "FO_MIMETYPE as MimeType, " +
                    "'V' as Type, " +
                    "FO_STATUS as Status, " +
                    "FO_VISIBLE as Visible " +
                "FROM FO_ITEM  " +
                "INNER JOIN FO_ITEM_METADATA ON FO_GUID = FOM_FO_GUID " +
                "WHERE FO_USR_ID=? AND FOM_NAME ='TM-VISITGUID' AND FOM_VALUE=? " +
                "ORDER BY FO_NAME ";

    /**
     * Selects every folio of one application, ordered by title. Status is always the literal 'A'.
     */
    private static String getApplicationFolios =
            "SELECT " +
                    "APF_GUID as Guid, " +
                    "APF_MIMETYPE as MimeType, " +
                    "APF_TITLE as Title, " +
                    "'A' as Type, " +
                    "'A' as Status, " +
                    "APF_VISIBLE as Visible " +
                    "FROM AB_APPLICATION_FOLIO " +
                            "WHERE APF_APP_GUID = ? " +
                            "ORDER BY APF_TITLE";

    /**
     * Selects folios of applications that are flagged for display on visits and belong to active
     * solutions. Those solutions must share a work type with the job header whose guid is bound,
     * which is the visit guid. Results are ordered by application name, then title.
     */
    private static String getApplicationFoliosForVisit =
            "SELECT " +
                    "APF_GUID as Guid, " +
                    "APF_MIMETYPE as MimeType, " +
                    "APF_TITLE as Title, " +
                    "'A' as Type, " +
                    "'A' as Status, " +
                    "APF_VISIBLE as Visible " +
                    "FROM AB_APPLICATION_FOLIO  " +
                    "INNER JOIN AB_APPLICATION ON (APF_APP_GUID = APP_GUID) " +
                            "WHERE APP_SOL_GUID IN ( " +
                            "SELECT SOL_GUID FROM AB_SOLUTION " +
                            "INNER JOIN JM_JOB_HEADER ON JBH_WKT_GUID = SOL_WKT_GUID " +
                            "WHERE JBH_GUID=? AND APP_DISPLAY_VISIT = 'Y' AND SOL_ACTIVE='Y') " +
                            "ORDER BY APP_NAME, APF_TITLE";

    public LoadFoliosRequestHandler(IDatabase db, IUserService userService){
        super(db, true);
        if(userService == null)
            throw new IllegalArgumentException("userService");
        this.userService = userService;
    }

    private List<FolioItem> getApplicationFolios(ApplicationFolioCriteria criteria){
        return db.query(FolioItem.class, getApplicationFolios, criteria.getApplicationGuid());
    }

    /**
     * The user's own folios come first, followed by the application folios. The two results are
     * not checked against each other for duplicates.
     */
    private List<FolioItem> getVisitFolios(VisitFolioCriteria criteria){
        List<FolioItem> folios = new ArrayList<FolioItem>();
        folios.addAll(db.query(FolioItem.class, getFoliosForVisit, userService.getUser().getUserID(), criteria.getVisitGuid()));
        folios.addAll(db.query(FolioItem.class, getApplicationFoliosForVisit, criteria.getVisitGuid()));
        return folios;
    }

    @Override
    protected LoadFoliosResponse handleRequest(LoadFoliosRequest request) {
        // Any criteria that is not a VisitFolioCriteria is cast to ApplicationFolioCriteria, so
        // only these two subclasses are handled.
        boolean isVisit = request.getCriteria() instanceof VisitFolioCriteria;
        FolioCriteria criteria = request.getCriteria();
        List<FolioItem> folios = isVisit ? getVisitFolios((VisitFolioCriteria)criteria) : getApplicationFolios((ApplicationFolioCriteria)criteria);
        return new LoadFoliosResponse(folios);
    }
}
