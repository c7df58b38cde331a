/*
 * Holds one stored answer to a form question and maps it to and from the question_response SQLite
 * table and to JSON. createArray pairs questions with answer strings by position.
 * getQuestionResponsesByFormResponseId reads every row of one form response through
 * cursorToQuestionResponse. createJsonObject turns a response into an object with questionId and
 * response keys.
 */
package com.evvidor.handy.domain.form;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResponse {
    public static final String TABLE_CREATE = "create table question_response(_id integer primary key autoincrement,question_id integer not null, response text, form_response_id integer not null);";

    /**
     * Response type codes kept in the type field. The table has no column for them, so a response
     * read from the database keeps the default type 0.
     */
    public static final int RESPONSE_TYPE_NORMAL = 0;
    public static final int RESPONSE_TYPE_IMAGE_PATH = 1;
    public static final int RESPONSE_TYPE_ARRAY_WITH_IMAGE_PATHS = 2;
    public static final int RESPONSE_TYPE_SPOT_FILE_PATH = 3;

    private long _id;
    private long formResponseId;
    private long questionId;
    private String response;
    private int type;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getFormResponseId() { return formResponseId; }

    public void setFormResponseId(long formResponseId) { this.formResponseId = formResponseId; }

    public int getResponseType() {
        return this.type;
    }

    public void setResponseType(int type) {
        this.type = type;
    }

    public static final String TABLE_NAME = "question_response";


    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_QUESTION_ID = "question_id";

    public static final String COLUMN_RESPONSE = "response";

    public static final String COLUMN_FORM_RESPONSE_ID = "form_response_id";

    /**
     * Sorts questionList in place with the question comparator, then pairs the i-th sorted
     * question with responseList.get(i). So responses must already be in that sorted order, and
     * responseList needs at least as many entries as there are questions, or get throws
     * IndexOutOfBoundsException. Extra responses are ignored.
     */
    public static List<QuestionResponse> createArray(final List<Question> questionList, final List<String> responseList) {
        Collections.sort(questionList, Question.Companion.getQuestionComparator());
        final List<QuestionResponse> questionResponseList = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            QuestionResponse questionResponse = new QuestionResponse();
            questionResponse.setQuestionId(questionList.get(i).getQuestionId());
            questionResponse.setResponse(responseList.get(i));
            questionResponseList.add(questionResponse);
        }

        return questionResponseList;
    }

    /**
     * Columns are read by position in TABLE_CREATE order (1 question_id, 2 response, 3
     * form_response_id). This holds because the query selects all columns.
     */
    private static QuestionResponse cursorToQuestionResponse(Cursor cursor){
        QuestionResponse instance = new QuestionResponse();
        instance.set_id(0);
        instance.setQuestionId(cursor.getInt(1));
        instance.setResponse(cursor.getString(2));
        instance.setFormResponseId(cursor.getInt(3));
        return instance;
    }

    public static List<QuestionResponse> getQuestionResponsesByFormResponseId(long formResponseId){
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String where = COLUMN_FORM_RESPONSE_ID + " = ?";
        // The id is bound as a string argument, so form response 7 gives the condition
        // form_response_id = 7.
        String[] whereArgs = {"" + formResponseId};

        Cursor cursor = (db instanceof SQLiteDatabase)
                ? SQLiteInstrumentation.query(db, TABLE_NAME, null, where, whereArgs, null, null,null)
                : db.query(TABLE_NAME, null, where, whereArgs, null, null,null);


        List<QuestionResponse> questionResponses = new ArrayList<>();

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            QuestionResponse questionResponse = cursorToQuestionResponse(cursor);
            questionResponses.add(questionResponse);
            cursor.moveToNext();
        }

        cursor.close();
        return questionResponses;
    }

    public JSONObject createJsonObject() throws JSONException {
        // Only questionId and response are written. A null response leaves the response key out,
        // because JSONObject.put removes a key when given null.
        JSONObject json = new JSONObject();
        json.put("questionId", this.getQuestionId());
        json.put("response", this.getResponse());
        return json;
    }
}
