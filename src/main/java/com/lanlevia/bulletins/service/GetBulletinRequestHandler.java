/*
 * Loads one bulletin by guid and converts the stored BulletinData into a Bulletin through the
 * injected translator. It then looks up the first payload row for that bulletin and, if the JSON
 * parses, attaches the payload to the bulletin. The payload row's guid is returned beside the
 * bulletin in a GetBulletinResponse. A missing bulletin gives a response with both values null.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.entities.BulletinPayloadItemCollection;
import com.lanlevia.bulletins.entities.PayloadData;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.GsonFactory;

import java.util.List;
import java.util.UUID;

public class GetBulletinRequestHandler extends DatabaseRequestHandler<GetBulletinRequest, GetBulletinResponse>
{
    /**
     * A bare WHERE clause, passed to buildQuery rather than query, with the bulletin guid bound to
     * the parameter.
     */
    private static final String GET_PAYLOAD_SQL = "WHERE PLD_IBX_GUID = ?";
    private IRequiresAttentionTranslator translator;

    public GetBulletinRequestHandler(IDatabase db, IRequiresAttentionTranslator translator)
    {
        super(db, true);

        // The translator is required because every found bulletin goes through it.
        if (translator == null)
        {
            throw new IllegalArgumentException("BulletinTranslator");
        }

        this.translator = translator;
    }

    @Override
    protected GetBulletinResponse handleRequest(GetBulletinRequest request)
    {
        UUID guid = null;

        // A null guid throws instead of returning an empty response, unlike a guid that matches no
        // row.
        if (request.getGuid() == null)
        {
            throw new IllegalArgumentException("Request bulletin guid cannot be null");
        }

        BulletinData bulletinData = db.get(com.lanlevia.bulletins.entities.BulletinData.class, request.getGuid());

        if (bulletinData == null)
        {
            return new GetBulletinResponse(null, null);
        }

        Bulletin bulletin = translator.transform(bulletinData);

        // Mutates the bulletin by setting its payload, so this must run after the translation that
        // creates the bulletin.
        guid = getPayload(bulletin);

        return new GetBulletinResponse(bulletin, guid);
    }

    /**
     * Returns the first payload row's guid only when that row has a non-empty payload that
     * deserializes; otherwise it returns null and leaves the bulletin's payload unset.
     */
    private UUID getPayload(Bulletin bulletin)
    {
        List<PayloadData> result = db.buildQuery(com.lanlevia.bulletins.entities.PayloadData.class, GET_PAYLOAD_SQL, bulletin.getGuid());
        UUID guid = null;

        if (result.size() > 0 && !StringUtils.isEmpty(result.get(0).getPayload()))
        {
            try
            {
                BulletinPayloadItemCollection payload = GsonFactory.fromJson(BulletinPayloadItemCollection.class, result.get(0).getPayload());
                bulletin.setPayload(payload);
                guid = result.get(0).getGuid();
            }
            catch (Exception e)
            {

            }
        }

        return guid;
    }
}
