/*
 * Converts printer documents to and from JSON with Gson, registering PrintableSerializer so that
 * mixed element types survive. Each call builds a fresh Gson. List encoding and decoding use an
 * ArrayList of PrinterDocument as the target type.
 */
package com.jalrivio.psconnector.ecr.printer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiptEncoder {

    @Deprecated
    public static PrinterDocument decode(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Printable.class, new PrintableSerializer()).create();
        return gson.fromJson(json, PrinterDocument.class);
    }

    public static List<PrinterDocument> decodeList(String json) {
        // Only a leading "[" selects the array form, so leading whitespace sends an array down the
        // single-document path.
        if (json.startsWith("[")) {
            Gson gson = new GsonBuilder().registerTypeAdapter(Printable.class, new PrintableSerializer()).create();
            return gson.fromJson(json, new TypeToken<ArrayList<PrinterDocument>>(){}.getType());
        } else {
            // Wraps the single document in an immutable one-element list, so callers cannot add to
            // this result.
            return Collections.singletonList(decode(json));
        }
    }

    public static String encode(PrinterDocument document) {
        return new GsonBuilder().registerTypeAdapter(Printable.class, new PrintableSerializer()).create().toJson(document);
    }

    public static String encodeList(List<PrinterDocument> documents) {
        return new GsonBuilder().registerTypeAdapter(Printable.class, new PrintableSerializer()).create().toJson(documents, new TypeToken<ArrayList<PrinterDocument>>(){}.getType());
    }

}
