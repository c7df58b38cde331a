/*
 * Maps a questionnaire definition between four forms: a JSON response, the local SQLite "form"
 * table, an Android Parcel, and a plain object with its list of questions. Rows are written by
 * save() from getContentValues() and read back by cursorToForm(), which relies on the column order
 * set by TABLE_CREATE. The static finders select rows either by id or by group version, and each
 * form they return gets its questions loaded through Question. deleteResponseByFormId clears
 * answers stored against a form's questions, while deleteForm removes only the form row. All
 * database work goes through the shared writable database from DbManager.
 */
package com.evvidor.handy.domain.form;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.services.LogService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Form implements Parcelable, Comparable<Form> {

    public static final String TABLE_NAME = "form";
    public static final String COLUMN_GROUP_VERSION = "group_version";
    private static final String COLUMN_ENABLED = "enabled";
    private static final String COLUMN_FORCE_CUSTOMER_OPTION = "force_customer_option";
    private static final String COLUMN_DATE_CREATED = "date_created";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_FORM_ID = "_id";
    /**
     * Column order here is the order cursorToForm reads by index (0 to 5), so adding or reordering
     * columns means updating cursorToForm too; _id is a plain integer column, not declared as a
     * primary key.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME
                    +"("
                    + COLUMN_FORM_ID + " integer, "
                    + COLUMN_NAME + " text not null, "
                    + COLUMN_DATE_CREATED + " text not null,"
                    + COLUMN_ENABLED + " integer not null, "
                    + COLUMN_FORCE_CUSTOMER_OPTION + " integer not null, "
                    + COLUMN_GROUP_VERSION + " integer null );";
    /**
     * Question component names that make a form unusable by sales; checked by isSupportedBySales.
     */
    private static final String[] PROMO_EXCLUSIVE_COMPONENTS = new String[] {"inventory", "spot",
            "earnedSpot", "qualityIncidence", "productsVsCompetition", "priceCheck"};
    public static final Parcelable.Creator<Form> CREATOR = new Parcelable.Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel source) {
            return new Form(source);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };

    /**
     * Gson reads this field from the JSON key "id".
     */
    @SerializedName("id")
    private long formId;
    private String name;
    private String dateCreated;
    private boolean enabled;
    private boolean forceCustomerOption;
    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isForceCustomerOption() {
        return forceCustomerOption;
    }

    public void setForceCustomerOption(boolean forceCustomerOption) {
        this.forceCustomerOption = forceCustomerOption;
    }

    public long getGroupVersion() {
        return groupVersion;
    }

    private long groupVersion;

    public void setGroupVersion(long groupVersion) {
        this.groupVersion = groupVersion;
    }

    /**
     * Returns false as soon as any question's component is in PROMO_EXCLUSIVE_COMPONENTS. For
     * example, a form with components "text" and "priceCheck" returns false at the second
     * question. Requires questions to be set; the JSON constructor leaves it null.
     */
    public boolean isSupportedBySales() {
        for (Question question : this.questions) {
            if (Arrays.asList(PROMO_EXCLUSIVE_COMPONENTS).contains(question.getComponent())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a one-byte marker tells whether
     * a question list follows, so a null list survives the round trip as null instead of empty.
     */
    protected Form(Parcel in) {
        this.formId = in.readLong();
        this.name = in.readString();
        this.dateCreated = in.readString();
        this.enabled = in.readByte() != 0;
        this.forceCustomerOption = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            questions = new ArrayList<>();
            in.readList(questions, Question.class.getClassLoader());
        } else {
            questions = null;
        }
        this.groupVersion = in.readLong();
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.formId);
        dest.writeString(this.name);
        dest.writeString(this.dateCreated);
        dest.writeByte((byte) (this.enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (this.forceCustomerOption ? 0x01 : 0x00));
        if (questions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(questions);
        }
        dest.writeLong(groupVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Form() {
    }

    /**
     * Only the scalar fields are read; questions stay null. Note the JSON key
     * "forceCustomerSelection" feeds forceCustomerOption, and each getter throws JSONException if
     * its key is missing.
     */
    public Form(JSONObject response) throws JSONException {
        this.formId = response.getLong("id");
        this.name = response.getString("name");
        this.dateCreated = response.getString("dateCreated");
        this.enabled = response.getBoolean("enabled");
        this.forceCustomerOption = response.getBoolean("forceCustomerSelection");
        this.groupVersion = response.getLong("groupVersion");
    }

    /**
     * Returns the enabled forms that are the newest row in their group version, with questions
     * loaded.
     */
    public static ArrayList<Form> getAllLastVersionForms() {
        ArrayList<Form> forms = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        // Anti-join: a row f1 survives only when no row in the same group_version has a later
        // date_created. Dates compare as text, so ordering depends on their string format. If two
        // rows tie on the latest date, both survive. Rows with a null group_version never match
        // any f2 and are always kept.
        Cursor cursor =db.rawQuery("select f1.* from form f1 left join form f2 on (f1.group_version = f2.group_version and f1.date_created < f2.date_created) where f2.date_created is null",null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Form form = cursorToForm(cursor);

            // Filtering happens after picking the newest row, so a group whose newest version is
            // disabled yields nothing, even if an older version is enabled.
            if (form.isEnabled()) {
                forms.add(form);
            }

            cursor.moveToNext();
        }
        cursor.close();

        return forms;
    }

    /**
     * Reads columns by position, matching TABLE_CREATE; booleans are stored as integers, so any
     * value above zero means true. Each call also runs a separate question lookup for the form.
     */
    private static Form cursorToForm(Cursor cursor) {
        Form form = new Form();
        form.setFormId(cursor.getInt(0));
        form.setName(cursor.getString(1));
        form.setDateCreated(cursor.getString(2));
        form.setEnabled(cursor.getInt(3) > 0);
        form.setForceCustomerOption(cursor.getInt(4) > 0);
        form.setGroupVersion(cursor.getInt(5));
        form.setQuestions(Question.Companion.getQuestionsByFormId(form.getFormId()));
        return form;
    }

    /**
     * Returns true when an existing row was updated, or when a disabled form that has no row was
     * skipped on purpose; returns false on an insert failure or any exception, which is logged.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            String[] returnColumns = new String[]{COLUMN_ENABLED};
            String whereClause = COLUMN_FORM_ID + " = ?";
            String[] whereArgs = new String[]{String.valueOf(getFormId())};
            // Only the row count matters; the queried column is not used.
            Cursor cursor = db.query(TABLE_NAME, returnColumns, whereClause, whereArgs, null, null, null);
            cursor.moveToFirst();

            boolean existsForm = cursor.getCount() > 0;

            cursor.close();
            long noOfRowsInserted = 0;
            //Verify if this is an update
            if (existsForm) {
                ContentValues content = this.getContentValues();
                db.update(TABLE_NAME, content, whereClause, whereArgs);
                return true;
            } else {
                // A disabled form is never inserted as new, though an existing row can still be
                // updated to disabled.
                if (!isEnabled()) {
                    return true;
                }
                {
                    ContentValues content = this.getContentValues();
                    noOfRowsInserted = db.insert(TABLE_NAME, null, content);
                    values.clear();
                }
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a result of at
            // least 1 means a row was written.
            return noOfRowsInserted >= 1;
        } catch (Exception e) {
            LogService.INSTANCE.error("FORM Error al guardar formulario", e);
            return false;
        }
    }

    public static void deleteForm(long formId) {
        String[] whereArgs = new String[]{String.valueOf(formId)};
        String whereClause = COLUMN_FORM_ID + " = ?";
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Deletes stored answers, not definitions: first the per-question responses for every question
     * of the form, then the form-level responses. The form and its question rows are left in
     * place.
     */
    public static void deleteResponseByFormId(long formId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] returnColumns = new String[]{Question.Companion.getCOLUMN_QUESTION_ID()};
        String whereClause = Question.Companion.getCOLUMN_FORM_ID() + " = ?";
        String[] whereArgs = new String[]{String.valueOf(formId)};
        // Collects the ids of the form's questions so their rows in question_response can be
        // deleted one question at a time.
        Cursor cursor = db.query(Question.Companion.getTABLE_NAME(), returnColumns, whereClause, whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String[] argsQuestions = new String[]{String.valueOf(cursor.getInt(0))};
            String whereClauseQuestions = "question_id=?";
            db.delete("question_response", whereClauseQuestions, argsQuestions);
            cursor.moveToNext();
        }
        cursor.close();
        String whereClauseForm = "form_id=?";
        db.delete("form_response", whereClauseForm, whereArgs);
    }

    /**
     * Returns null when no row has this id; if several share it, the first row the cursor yields
     * wins.
     */
    public static Form getFormById(long formId) {
        Form form = null;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String whereArgs[] = {String.valueOf(formId)};
        String whereClause = COLUMN_FORM_ID + " = ?";
        Cursor cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            form = cursorToForm(cursor);
        }
        cursor.close();
        return form;
    }

    /**
     * Returns forms with questions in database order, not the order of idsList; the enabled flag
     * is not checked.
     */
    public static ArrayList<Form> getAllFormsWithIds(ArrayList<Long> idsList) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] idsString = new String[idsList.size()];
        for (int j = 0; j < idsList.size(); j++) {
            idsString[j] = String.valueOf(idsList.get(j));
        }
        // Builds the IN list from Arrays.toString, for example ids [3, 7] become "[3, 7]" and then
        // "(3, 7)".
        String whereClause = COLUMN_FORM_ID + " IN " + Arrays.toString(idsString).replace("[", "(").replace("]", ")");
        Cursor cursor = db.query(TABLE_NAME, null, whereClause, null, null, null, null);
        ArrayList<Form> forms = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Form form = cursorToForm(cursor);
            forms.add(form);
            cursor.moveToNext();
        }
        cursor.close();
        return forms;
    }

    /**
     * A group version of 0 is treated as "none" and returns null without querying.
     */
    public static Form findByGroupVersion(long versionId) {

        if (versionId == 0) {
            return null;
        }

        Form form = null;
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            // The subquery finds the highest _id among enabled rows of the group, and the outer
            // query fetches that row. If the group has no enabled row, MAX is null, nothing
            // matches and null is returned.
            String query = "SELECT * FROM form where group_version = " + String.valueOf(versionId) + " AND _id " +
                    " = (SELECT MAX(_id) FROM form where group_version = " + String.valueOf(versionId) + " and enabled = 1);";
            Cursor cursor = db.rawQuery(query, new String[]{});

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            form = Form.cursorToForm(cursor);
            cursor.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener formulario desde gruop version: ", e);
        }
        return form;
    }

    /**
     * Keys are the same column names that TABLE_CREATE defines; the two boolean flags are stored
     * as 1 or 0 and read back by cursorToForm.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Form.COLUMN_FORM_ID, this.getFormId());
        values.put(Form.COLUMN_NAME, this.getName());
        values.put(Form.COLUMN_DATE_CREATED, this.getDateCreated());
        values.put(Form.COLUMN_ENABLED, this.isEnabled());
        values.put(Form.COLUMN_FORCE_CUSTOMER_OPTION, this.isForceCustomerOption());
        values.put(Form.COLUMN_GROUP_VERSION, this.getGroupVersion());
        return values;
    }

    /**
     * Orders forms by name, case-sensitively by character code, so sorting a list of forms sorts
     * it alphabetically.
     */
    @Override
    public int compareTo(Form form) {
        return this.name.compareTo(form.name);
    }
}
