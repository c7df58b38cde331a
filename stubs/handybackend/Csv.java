// Part of the stand-in for the Handy HTTP backend (see Backend.java): writes the CSV files the app downloads.
// The app reads them with opencsv (',' separator, '"' quote, '\' escape), most importers skipping one header line.
package handybackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Csv {
    private final StringBuilder sb = new StringBuilder();

    /** Appends one row; null becomes an empty cell, whole numbers stored as doubles lose their ".0". */
    public Csv row(Object... cells) {
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(cell(cells[i]));
        }
        sb.append('\n');
        return this;
    }

    /** Appends the fields of o in the given order. */
    public Csv fields(JsonObject o, String... keys) {
        Object[] cells = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) cells[i] = o.get(keys[i]);
        return row(cells);
    }

    static String cell(Object v) {
        if (v instanceof JsonElement) {
            JsonElement e = (JsonElement) v;
            v = e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) v = ((Double) v).longValue();
        String s = String.valueOf(v);
        if (s.isEmpty()) return "";
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\\') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) return s;
        return '"' + s.replace("\\", "\\\\").replace("\"", "\"\"") + '"';
    }

    @Override public String toString() { return sb.toString(); }
}
