/*
 * Wraps either a parsed store or raw text, chosen once when the body is made, and reports the
 * store, its kind number or its text.
 */
package store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.FieldTypeMap;
import app.store.JsonStore;
import app.store.Store;
import app.store.TypeResolver;
import types.TypeKind;

/**
 * A body that is a JSON store when its text parses as one, and plain text otherwise.
 */
@AnyThread
public final class JsonBody implements Body {

    /** A {@link Store} or a String. */
    @NonNull
    private final Object content;

    public JsonBody(@NonNull final Store content) {
        this.content = content;
    }

    /**
     * Private, so a text body comes only from fromText, after parsing has failed.
     */
    private JsonBody(@NonNull final String content) {
        this.content = content;
    }

    /** Reads a body from the text of an answer. */
    @NonNull
    public static JsonBody fromText(@NonNull final String text) {
        final Store store = JsonStore.parse(text, false);
        // A null parse result keeps the original text as the content.
        return store != null ? new JsonBody(store) : new JsonBody(text);
    }

    /** The kind of the content as the store mapper numbers it: 9 for a store, 3 for text. */
    public int getContentType() {
        // Resolves the kind of the content's runtime class, then maps that kind's ordinal through
        // FieldTypeMap.typeMap.
        return FieldTypeMap.typeMap[TypeKind.ordinal(TypeResolver.resolve(content.getClass()))];
    }

    /** The content as a store; empty when it is text. */
    @NonNull
    public Store asStore() {
        return content instanceof Store ? (Store) content : JsonStore.empty();
    }

    @NonNull
    @Override
    public String toString() {
        // Gives the store's own text form, or the raw text for a text body.
        return content.toString();
    }
}
