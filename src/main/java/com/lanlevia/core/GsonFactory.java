/*
 * Converts objects to and from JSON with Gson, building a fresh configured Gson on every call
 * through createGson. The overloads without a naming policy default to UpperCamelCase, so Java
 * fields map to capitalised JSON keys. The configuration registers per-type adapters for
 * transactions, visit task types, folio categories, live parameter types and dates. It also
 * registers two polymorphic factories that pick Snippet and SnippetAction subclasses from a
 * "$type" property. No Gson instance is cached or shared between calls.
 */
package com.lanlevia.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlevia.client.messages.FolioCategory;
import com.lanlevia.client.messages.FolioLiveParameterType;
import com.lanlevia.common.SnippetAction;
import com.lanlevia.common.ui.Snippet;
import com.lanlevia.core.data.RuntimeTypeAdapterFactory;
import com.lanlevia.folio.FolioSnippetAction;
import com.lanlevia.forms.FormsSnippetAction;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.visits.messages.VisitTaskType;
import com.lanlevia.visits.ui.snippets.TextualSnippet;
import com.lanlevia.visits.ui.snippets.VisitContactSnippet;
import com.lanlevia.visits.ui.snippets.VisitDescriptionSnippet;
import com.lanlevia.visits.ui.snippets.VisitInformationSnippet;
import com.lanlevia.visits.ui.snippets.VisitTimeSnippet;

import java.io.Reader;
import java.util.Date;

public class GsonFactory {
	public static <T> T fromJson(Class<T> clazz, Reader reader) {
		// Defaults to UpperCamelCase; pass None for JSON whose keys match the Java field names
		// exactly.
		return GsonFactory.fromJson(clazz, reader, NamingPolicy.UpperCamelCase);
	}

	public static <T> T fromJson(Class<T> clazz, Reader reader, NamingPolicy namingPolicy) {
		// Each call builds a new Gson, so a change to createGson applies to every overload at
		// once.
		Gson gson = createGson(namingPolicy);
		return gson.fromJson(reader, clazz);
	}

	public static <T> T fromJson(Class<T> clazz, String json) {
		return GsonFactory.fromJson(clazz, json, NamingPolicy.UpperCamelCase);
	}

	public static <T> T fromJson(Class<T> clazz, String json, NamingPolicy namingPolicy) {
		Gson gson = createGson(namingPolicy);
		return gson.fromJson(json, clazz);
	}

	private static Gson createGson(NamingPolicy namingPolicy) {
		final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Transaction.class, new TransactionJsonAdapter());
        gsonBuilder.registerTypeAdapter(VisitTaskType.class, new VisitTaskTypeSerializer());
        gsonBuilder.registerTypeAdapter(FolioCategory.class, new FolioCategoryDeserializer());
        gsonBuilder.registerTypeAdapter(FolioLiveParameterType.class, new FolioLiveParameterTypeAdapter());
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());


		// Reading a Snippet looks up the "$type" value among these labels to choose the subclass,
		// and writing adds the label registered for the object's class.
		RuntimeTypeAdapterFactory<Snippet> snippetAdapterFactory = RuntimeTypeAdapterFactory
				.of(Snippet.class, "$type")
				.registerSubtype(VisitContactSnippet.class, "Consilium.TASKMobile.Visits.UI.VisitContactSnippet, Consilium.TASKMobile.Server.Visits")
				.registerSubtype(VisitDescriptionSnippet.class, "Consilium.TASKMobile.Visits.UI.VisitDescriptionSnippet, Consilium.TASKMobile.Server.Visits")
				.registerSubtype(VisitInformationSnippet.class, "Consilium.TASKMobile.Visits.UI.VisitInformationSnippet, Consilium.TASKMobile.Server.Visits")
				.registerSubtype(VisitTimeSnippet.class, "Consilium.TASKMobile.Visits.UI.VisitTimeSnippet, Consilium.TASKMobile.Server.Visits")
				.registerSubtype(TextualSnippet.class, "Consilium.TASKMobile.Visits.UI.TextualSnippet, Consilium.TASKMobile.Server.Visits");

		gsonBuilder.registerTypeAdapterFactory(snippetAdapterFactory).create();

		RuntimeTypeAdapterFactory<SnippetAction> snippetActionAdapterFactory = RuntimeTypeAdapterFactory
				.of(SnippetAction.class, "$type")
				.registerSubtype(SnippetAction.class, "$base")
				.registerSubtype(FolioSnippetAction.class, "Consilium.TASKMobile.Folio.FolioSnippetAction, Consilium.TASKMobile.Server.Folio")
				.registerSubtype(FormsSnippetAction.class, "Consilium.TASKMobile.Forms.FormsSnippetAction, Consilium.TASKMobile.Forms");

		gsonBuilder.registerTypeAdapterFactory(snippetActionAdapterFactory).create();
		// The pattern has millisecond precision and no time-zone field.
		gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

		// With UpperCamelCase a field named deviceName is written and read as DeviceName; with
		// None or null Gson keeps the Java field name unchanged.
		if (namingPolicy != null && namingPolicy == NamingPolicy.UpperCamelCase) {
			gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		}

		return gsonBuilder.create();
	}

	public static String toJson(Object object) {
		return GsonFactory.toJson(object, NamingPolicy.UpperCamelCase);
	}
	
	public static String toJson(Object object, NamingPolicy namingPolicy) {
		Gson gson = createGson(namingPolicy);
		return gson.toJson(object);
	}

	public enum NamingPolicy {
		UpperCamelCase,
		None
	}
}
