/*
 * Talks to the remote sync service over REST. It posts outbound transactions to "in", fetches
 * inbound batches from "out", and fetches table schemas from "schema". The service URL is derived
 * once from the base client's URL and cached. A failed in or out call is translated into one of
 * three exceptions. A 429 response becomes SyncSuspendedException with a retry delay taken from
 * the Retry-After header, and other service errors become NetworkException. Unparseable JSON, or a
 * response without its required anchor or txns field, becomes SyncDataIntegrityException.
 */
package com.lanlevia.syncrouter;

import android.net.Uri;

import network.NetworkException;
import network.Reachability;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.lanlevia.client.ClientContext;
import com.lanlevia.client.RestClient;
import com.lanlevia.client.ServiceCallException;
import com.lanlevia.syncrouter.storage.ISyncSchemaProvider;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import okhttp3.Response;

import authentication.AuthenticationManager;

/**
 * Sync endpoint used to give access to the server
 * 
 * @see SyncClient
 * {@link ISyncEndpoint}
 * {@link ISyncSchemaProvider}
 */
public class SyncEndpoint extends RestClient implements ISyncEndpoint, ISyncSchemaProvider {
    
	/**
	 * Delay in seconds used when Retry-After is absent, unparseable or not positive.
	 */
	private static final int DEFAULT_SYNC_SUSPENSION_SECONDS = 60;
	/**
	 * Sent as the "d" query parameter on out requests when positive.
	 */
	private int dataSize;
    /**
     * Caches the rewritten service URL after the first getServiceUrl call.
     */
    private String url;    
    
    /**
     * JSON body posted to the "in" path: subscription id, user id and the transactions.
     */
    private class InRequest {
        public String subid;
        public int usrid;
        public Vector<Transaction> txns;    
    }
    
	 /**
	  * Each SerializedName accepts both the capitalised and the camel-case JSON key.
	  */
	 private class SyncTable {
		 @SerializedName(alternate = {"name"}, value = "Name")
	    String Name;
		@SerializedName(alternate = {"columns"}, value = "Columns")
		    List<SyncColumn> Columns;
	}
	 
		 private class SyncColumn 
		 {
			 @SerializedName(alternate = {"name"}, value = "Name")
				private String Name;
			 @SerializedName(alternate = {"dataType"}, value = "DataType")
			 private String DataType;
			 @SerializedName(alternate = {"isIndexed"}, value = "IsIndexed")
			 private boolean IsIndexed;
			 @SerializedName(alternate = {"isPrimaryKey"}, value = "IsPrimaryKey")
			 private boolean IsPrimaryKey;
			 @SerializedName(alternate = {"size"}, value = "Size")
			 private Integer Size;
		 }
	 
	 private class SchemaResponse {    
	        @SerializedName(alternate = {"table"}, value = "Table")
		    public SyncTable Table;
	    }

    public SyncEndpoint(ClientContext clientContext, AuthenticationManager authenticationProvider) {
        // The final true argument is passed straight to the base RestClient constructor.
        super(clientContext, "SyncService.svc", true, authenticationProvider);
        this.setTimeout(30000);
        this.setSocketTimeout(30000);
        
        // 200 * 1024 / 1024 gives 200, so out requests send d=200 by default.
        this.setDataSize(SyncConstants.MaxPayloadSizeInBytes / 1024);
    }

    private static void addAnchorParameter(Uri.Builder builder, int slot, long value) {
        // Zero slots are omitted; with last1 = 5 and last2 = last3 = 0, only a1=5 is appended.
        if (value == 0) {
            return;
        }
        
        builder.appendQueryParameter("a" + Integer.toString(slot), Long.toString(value));
    }

    private int calculateRetryTimeSeconds(Response response) {
        // Both header forms are handled: a plain integer is taken as seconds, and otherwise the
        // header is read as a date.
        if (response.header("Retry-After") == null) {
            return DEFAULT_SYNC_SUSPENSION_SECONDS;
        }
                        
        try {
            return this.getRetryAfterOrDefault(Integer.parseInt(response.header("Retry-After")));
        } catch (NumberFormatException e) {
            // The header may be formatted as a date instead so be nice and cope.
            Date retryDate = response.headers().getDate("Retry-After");
            if (retryDate == null) {
                return DEFAULT_SYNC_SUSPENSION_SECONDS;
            }
            
            Date currentDate = new Date();
            // For a date 30 seconds ahead this gives 30; a past date gives a negative value, which
            // is replaced by 60.
            return this.getRetryAfterOrDefault((int)((retryDate.getTime() - currentDate.getTime()) / 1000));
        }        
    }

    private void checkRateLimiting(Response response) {
        // Some service errors carry no HTTP response, and those skip the rate-limit check.
        if (response == null) {
            return;
        }
        
        // If we receive a "Too Many Requests" then throw a sync suspended exception.
        if (response.code() == 429) {
            throw new SyncSuspendedException(this.calculateRetryTimeSeconds(response));
        }
    }
    /**
     * Copies one parsed column into the storage SyncColumn type and appends it to the target
     * vector.
     */
    private void translate(Vector<com.lanlevia.syncrouter.storage.SyncColumn> columnCollection, SyncColumn column){
    	com.lanlevia.syncrouter.storage.SyncColumn newSyncColumn = new com.lanlevia.syncrouter.storage.SyncColumn();
    	newSyncColumn.setName(column.Name);
    	newSyncColumn.setDataType(column.DataType);
    	newSyncColumn.setIndexed(column.IsIndexed);
    	newSyncColumn.setPrimaryKey(column.IsPrimaryKey);
    	newSyncColumn.setSize(column.Size);
    	columnCollection.add(newSyncColumn);
    }
    @Override
    protected String getServiceUrl() {    
        if (url == null) {
            // Only the first call computes the URL, replacing "/tm/" with "/tms/" in the base URL.
            url = super.getServiceUrl().replace("/tm/", "/tms/");
        }
        
        return url;
    }

    @Override
    public com.lanlevia.syncrouter.storage.SyncTable getTable(String syncTable) {    
        // Builds the path schema/{tableName} under the service URL.
        Uri.Builder builder = Uri.parse(this.getServiceUrl()).buildUpon();
        builder.appendPath("schema");
        builder.appendPath(syncTable);
            
        Uri uri = builder.build();
            
        try { 
            SchemaResponse schemaResponse = this.executeGet(uri, SchemaResponse.class);
            // A missing body or table yields null, the same result as a 410.
            if (schemaResponse == null || schemaResponse.Table ==null) {
                return null;
            }
            com.lanlevia.syncrouter.storage.SyncTable table = new com.lanlevia.syncrouter.storage.SyncTable();
            table.setName(schemaResponse.Table.Name);
            List<SyncColumn> temporaryColumnCollection = schemaResponse.Table.Columns;
            Vector<com.lanlevia.syncrouter.storage.SyncColumn> columnCollection = new Vector<com.lanlevia.syncrouter.storage.SyncColumn>();
            // A table with no columns list still returns with an empty column vector.
            if (temporaryColumnCollection != null) {
            	for(SyncColumn column : temporaryColumnCollection){
            		 translate(columnCollection, column);
            	}
            }
           
            table.setColumns(columnCollection);
           return table;
        } catch (ServiceCallException e) {    
            // If the error is a 410 then return null. Otherwise
            // bubble the exception up.
            if (e.getStatusCode() == 410) {
                return null;
            }
            
            throw e;
        }              
    }

    @Override
    public InResponse in(Subscription subscription, Vector transactions) {  
        InRequest inRequest = new InRequest();
        inRequest.subid = subscription.getId();
        inRequest.usrid = subscription.getUserId();
        inRequest.txns = transactions;
        
        Uri.Builder builder = Uri.parse(this.getServiceUrl()).buildUpon();        
        builder.appendPath("in");            
           
        Uri uri = builder.build();
        
        try {    
            InResponse inResponse = this.executePost(uri, inRequest, InResponse.class);
            
            // A null response is passed through as is; only a body lacking its anchor counts as
            // bad data.
            if (inResponse != null && inResponse.anchor == null) {
                throw new SyncDataIntegrityException();
            }   
            
            return inResponse;
        } catch (ServiceCallException e) {
            // Throws SyncSuspendedException on 429; otherwise the failure is reported as the
            // network being unreachable.
            this.checkRateLimiting(e.getResponse());
            throw new NetworkException(Reachability.NotReachable);
        } catch (JsonParseException e) {
            throw new SyncDataIntegrityException();
        } 
    }

    @Override
    public OutResponse out(Subscription subscription, Anchor anchor) {
        Uri.Builder builder = Uri.parse(this.getServiceUrl()).buildUpon();
        builder.appendPath("out");
        // The URL takes the form out/{userId}/{subscriptionId}, with a1 to a3 and d added as query
        // parameters.
        builder.appendPath(Integer.toString(subscription.getUserId()));
        builder.appendPath(subscription.getId());            
        addAnchorParameter(builder, 1, anchor.getLast1());
        addAnchorParameter(builder, 2, anchor.getLast2());
        addAnchorParameter(builder, 3, anchor.getLast3());
        
        if (this.dataSize > 0) {
            builder.appendQueryParameter("d", Integer.toString(this.dataSize));
        }
        
        Uri uri = builder.build();
                            
        try {    
            OutResponse outResponse = this.executeGet(uri, OutResponse.class);
            
            // A body without txns is rejected, so callers can rely on a non-null vector whenever
            // the response is not null.
            if (outResponse != null && outResponse.txns == null) {
                throw new SyncDataIntegrityException();
            }
            
            return outResponse;
        } catch (ServiceCallException e) {
            this.checkRateLimiting(e.getResponse());
            throw new NetworkException(Reachability.NotReachable);
        } catch (JsonParseException e) {
            throw new SyncDataIntegrityException();
        }                    
    }
    
    public void setDataSize(int value) {
        this.dataSize = value;
    }
    
    private int getRetryAfterOrDefault(int retryAfterSeconds) {
        // We cant suspend for 0 seconds so set it to the default sync suspension rate.
        if (retryAfterSeconds <= 0) {
            retryAfterSeconds = DEFAULT_SYNC_SUSPENSION_SECONDS;
        }
        
        return retryAfterSeconds;
    }
}
