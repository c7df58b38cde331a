// Stand-in for Cloud Firestore's entry point (com.google.firebase.firestore.FirebaseFirestore), which
// no registry serves. Written from the app's calls (HandyApplication, api/HandyApiClient.kt,
// services/SalesOrderService.java, activities/delivery/DeliveryDetailsPresenter.kt). There is no
// server: the documents are read from a JSON seed, by default stubs/firestore-seed.json under the
// working directory, or from the stream given to seed(). The seed maps each document's full path
// ("promos/1/promotions/p1") to its fields; whole numbers load as Long, others as Double, objects as
// HashMap and arrays as ArrayList, the types the app casts them to.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    static final String DEFAULT_SEED = "stubs/firestore-seed.json";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Documents by full path, in path order, so a collection lists its documents in id order. */
    private static TreeMap<String, Map<String, Object>> documents;

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    /** The instance of the default FirebaseApp, which must have been initialized. */
    public static FirebaseFirestore getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    /** Replaces every document with those of the given JSON seed. */
    public static synchronized void seed(InputStream in) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        TreeMap<String, Map<String, Object>> loaded = new TreeMap<>();
        for (Iterator<String> paths = json.keys(); paths.hasNext(); ) {
            String path = paths.next();
            if (path.isEmpty() || path.split("/", -1).length % 2 != 0) {
                throw new JSONException("Not a document path: " + path);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) fromJson(json.getJSONObject(path));
            loaded.put(path, fields);
        }
        documents = loaded;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(checkSegment(collectionPath));
    }

    /** Every document is local, so turning the network off or on changes no answer. */
    public Task<Void> disableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        return Tasks.forResult(null);
    }

    static String checkSegment(String segment) {
        if (segment == null || segment.isEmpty() || segment.contains("/")) {
            throw new IllegalArgumentException("Invalid path segment: \"" + segment + "\"");
        }
        return segment;
    }

    /** The documents directly in the collection, in id order, each with its own copy of the fields. */
    static synchronized List<DocumentSnapshot> documentsOf(String collectionPath) {
        if (documents == null) {
            loadDefaultSeed();
        }
        String prefix = collectionPath + "/";
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            String path = entry.getKey();
            if (!path.startsWith(prefix)) break;
            String id = path.substring(prefix.length());
            if (id.contains("/")) continue; // a document of a subcollection
            @SuppressWarnings("unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>) copy(entry.getValue());
            result.add(new DocumentSnapshot(id, data));
        }
        return result;
    }

    private static void loadDefaultSeed() {
        File file = new File(DEFAULT_SEED);
        try (InputStream in = new FileInputStream(file)) {
            seed(in);
        } catch (IOException | JSONException e) {
            Log.w("FirebaseFirestore", "No documents loaded from " + file.getAbsolutePath(), e);
            documents = new TreeMap<>();
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value == JSONObject.NULL) return null;
        return value; // Long, Double, Boolean or String
    }

    /** Callers change the maps they get (HplPromoManager removes "used_by" entries): copy deep. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), copy(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list;
        }
        return value;
    }
}
