/*
 * Reads and writes each Printable as a JSON object with a single key naming its subtype, whose
 * value holds that object's own fields. For example, a PrinterLineFeed with feed 3 becomes
 * {"feedln":{"feed":3}}. ReceiptEncoder registers this adapter for Printable so that documents
 * keep their mixed element types. serialize and deserialize depend on the same four tag strings,
 * so a new subtype needs a branch in both.
 */
package com.jalrivio.psconnector.ecr.printer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalrivio.psconnector.ecr.printer.document.PrinterFontMetrics;
import com.jalrivio.psconnector.ecr.printer.document.PrinterLine;
import com.jalrivio.psconnector.ecr.printer.document.PrinterLineFeed;
import com.jalrivio.psconnector.ecr.printer.document.PrinterNewLine;

import java.lang.reflect.Type;
import java.util.Set;

public class PrintableSerializer implements JsonSerializer<Printable>, JsonDeserializer<Printable> {

    private static final String TAG_LINE_FEED = "feedln";
    private static final String TAG_METRICS = "metrics";
    private static final String TAG_NEW_LINE = "newline";
    private static final String TAG_TEXT = "text";

    /**
     * Any other Printable gets an empty key, which deserialize does not recognise, so it reads
     * back as null.
     */
    private String tagName(Printable printable) {
        if (printable instanceof PrinterLine) {
            return TAG_TEXT;
        } else if (printable instanceof PrinterNewLine) {
            return TAG_NEW_LINE;
        } else if (printable instanceof PrinterFontMetrics) {
            return TAG_METRICS;
        } else if (printable instanceof PrinterLineFeed) {
            return TAG_LINE_FEED;
        }
        return "";
    }

    @Override
    public Printable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null all deserialize to null rather than failing.
        if (json instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) json;
            Set<String> tagList = jsonObject.keySet();
            JsonElement element;
            Class<?> valueType;
            // Keys are checked in a fixed order (text, newline, metrics, feedln), so an object
            // holding both "text" and "metrics" becomes a PrinterLine and the other key is
            // ignored.
            if (tagList.contains(TAG_TEXT)) {
                element = jsonObject.get(TAG_TEXT);
                valueType = PrinterLine.class;
            } else if (tagList.contains(TAG_NEW_LINE)) {
                element = jsonObject.get(TAG_NEW_LINE);
                valueType = PrinterNewLine.class;
            } else if (tagList.contains(TAG_METRICS)) {
                element = jsonObject.get(TAG_METRICS);
                valueType = PrinterFontMetrics.class;
            } else if (tagList.contains(TAG_LINE_FEED)) {
                element = jsonObject.get(TAG_LINE_FEED);
                valueType = PrinterLineFeed.class;
            } else {
                return null;
            }
           // Delegating to the context for the concrete class lets Gson's reflective mapping fill
           // the subtype, including its SerializedName keys.
           return context.deserialize(element, valueType);
        }
        return null;
    }

    @Override
    public JsonElement serialize(Printable src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject root = new JsonObject();
        // Serializes by runtime class, so the adapter registered for the Printable interface is
        // not re-entered.
        root.add(tagName(src), context.serialize(src));
        return root;
    }
}
