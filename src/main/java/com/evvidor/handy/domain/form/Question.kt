/*
 * Models one form question and moves it between three forms: a JSON object from the form
 * definition, rows in the SQLite question table (with its choice rows in the options table), and a
 * Parcel. The JSON constructor fills the scalar fields. save() inserts the question once and then
 * one options row per entry of textOptions. The companion reads rows back through
 * cursorToQuestion, which also attaches stored Options. writeToParcel and Creator must write and
 * read fields in exactly the same order, and ordering by sort_id is offered both by compareTo and
 * QuestionComparator.
 */
package com.evvidor.handy.domain.form

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.services.LogService
import org.json.JSONObject

/**
 * options holds Options loaded from the database or a Parcel, while textOptions holds raw option
 * strings that save() turns into options rows; the JSON constructor sets neither of them.
 */
class Question(var questionId: Long = 0,
               var label: String? = null,
               var placeholder: String? = null,
               var description: String? = null,
               var isRequired: Boolean = false,
               var validation: String? = null,
               var options: List<Options>? = null,
               var textOptions: List<String>? = null,
               var component: String? = null,
               var formId: Long = 0,
               var sort_id: Long = 0,
               var section: Long = 0,
               var patternValidation: String? = null) : Comparable<Question>, Parcelable {
    /**
     * Negative when this question's sort_id is smaller and positive when larger; for example, sort
     * ids 3 against 7 give -4.
     */
    override fun compareTo(other: Question): Int {
        return sort_id.toInt() - other.sort_id.toInt()
    }

    /**
     * Generates a question model by parsing a JSONObject.
     *
     * @param jsonQuestion the JSONObject to be parsed
     */
    constructor(jsonQuestion: JSONObject, formId: Long, sort_id: Long) : this() {
        // Each getX call throws JSONException when its key is missing or holds an incompatible
        // value, so every key read here must be present in the JSON object.
        questionId = jsonQuestion.getLong("id")
        label = jsonQuestion.getString("label")
        placeholder = jsonQuestion.getString("placeholder")
        description = jsonQuestion.getString("description")
        validation = jsonQuestion.getString("validation")
        isRequired = jsonQuestion.getBoolean("required")
        component = jsonQuestion.getString("component")
        section = jsonQuestion.getLong("section")
        patternValidation = jsonQuestion.getString("p_validation")
        // The stored order is taken from the JSON sortId key.
        this.sort_id = jsonQuestion.getLong("sortId")
        // options and textOptions stay null here, so textOptions has to be assigned before save(),
        // which dereferences it.
        this.formId = formId
    }

    /**
     * Keys match the TABLE_CREATE columns; isRequired is stored as 1 or 0 and read back that way
     * by cursorToQuestion.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_QUESTION_ID, questionId)
        values.put(COLUMN_LABEL, label)
        values.put(COLUMN_PLACEHOLDER, placeholder)
        values.put(COLUMN_DESCRIPTION, description)
        values.put(COLUMN_REQUIRED, isRequired)
        values.put(COLUMN_VALIDATION, validation)
        values.put(COLUMN_COMPONENT, component)
        values.put(COLUMN_FORM_ID, formId)
        values.put(COLUMN_SORT_ID, sort_id)
        values.put(COLUMN_SECTION, section)
        values.put(COLUMN_PATTERN_VALIDATION, patternValidation)
        return values
    }

    /**
     * Returns true when the question already exists or when it was inserted together with all its
     * option rows; any exception is logged and turns into false.
     */
    fun save() : Boolean{
        try {
            val values = ContentValues()
            val db = DbManager.getInstance().writableDb

            // An existing row with the same id ends the call with true, leaving the stored
            // question and its options untouched.
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_QUESTION_ID = ?", arrayOf(questionId.toString()), null, null, null)
            cursor.moveToFirst()
            val exists = cursor.count > 0
            cursor.close()
            if (exists) return true

            val result = db.insert(TABLE_NAME, null, getContentValues())
            // insert returns the new row id, which for the integer primary key equals questionId,
            // or -1 on failure; anything below 1 is treated as failure.
            if (result < 1) {
                return false
            }
            // A null textOptions makes the !! throw, which the outer catch logs and turns into
            // false; the question row inserted above remains in the table.
            for (i in 0 until textOptions!!.size) {
                val opt = Options()
                opt.questionId = questionId

                var value = textOptions!![i]
                var action: String? = null
                var sectionId: Long = 0L

                // An entry such as Yes|show_section|4 splits into value Yes, action show_section
                // and sectionId 4; entries without the marker keep action null and sectionId 0.
                if (value.contains("|show_section|")) {
                    try{
                        val parts = value.split("\\|".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        value = parts[0]
                        action = parts[1]
                        sectionId = parts[2].toLong()
                    }catch (e: Exception){
                        LogService.error("Error al guardar acción de opción de formulario ", e)
                        return false
                    }
                }
                opt.value = value
                opt.action = action
                opt.sectionId = sectionId


                // Each option row is tied to this question through opt.questionId, which is how
                // Options.getByQuestionId finds it later.
                val optionResult = db.insert("options", null, opt.contentValues)
                values.clear()
                if (optionResult < 1)
                    return false
            }
            return true
        }catch (e: Exception){
            LogService.error("Error al guardar preguntas de formulario", e)
            return false
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the contract with Creator.createFromParcel: a 0 or 1 flag precedes
     * options, and when the flag is 1 the count and then each option follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(questionId)
        dest.writeString(label)
        dest.writeString(placeholder)
        dest.writeString(description)
        dest.writeInt((if (isRequired) 1 else 0))
        dest.writeString(validation)
        if (options == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(options!!.size)
            for (option: Options? in options!!) {
                option!!.writeToParcel(dest, flags)
            }
        }
        // writeStringList accepts a null list, and createStringArrayList reads it back as null.
        dest.writeStringList(textOptions)
        dest.writeString(component)
        dest.writeLong(formId)
        dest.writeLong(sort_id)
        dest.writeLong(section)
        dest.writeString(patternValidation)
    }

    companion object {

        val TABLE_NAME = "question"
        val COLUMN_QUESTION_ID = "_id"
        val COLUMN_LABEL = "label"
        val COLUMN_PLACEHOLDER = "placeholder"
        val COLUMN_DESCRIPTION = "description"
        val COLUMN_REQUIRED = "required"
        val COLUMN_VALIDATION = "validation"
        val COLUMN_COMPONENT = "component"
        val COLUMN_FORM_ID = "form_id"
        val COLUMN_SORT_ID = "sort_id"
        val COLUMN_SECTION = "section"
        val COLUMN_PATTERN_VALIDATION = "pattern_validation"
        val PERSONALIZED_PATTERN = "personalizado"
        /**
         * Columns are declared in the order that cursorToQuestion reads by index, 0 through 10.
         */
        val TABLE_CREATE =
            StringBuilder().append("create ")
                .append("table ")
                .append(TABLE_NAME).append('(')
                .append(COLUMN_QUESTION_ID)
                .append(" integer primary key, ")
                .append(COLUMN_LABEL)
                .append(" text not null, ")
                .append(COLUMN_PLACEHOLDER)
                .append(" text not null, ")
                .append(COLUMN_DESCRIPTION)
                .append(" text not null, ")
                .append(COLUMN_REQUIRED)
                .append(" integer not null, ")
                .append(COLUMN_VALIDATION)
                .append(" text not null, ")
                .append(COLUMN_COMPONENT)
                .append(" text not null, ")
                .append(COLUMN_FORM_ID)
                .append(" integer not null,")
                .append(COLUMN_SORT_ID)
                .append(" integer not null, ")
                .append(COLUMN_SECTION)
                .append(" integer null, ")
                .append(COLUMN_PATTERN_VALIDATION)
                .append(" text null );")
                .toString()

        @Suppress("unused")
        @JvmField val CREATOR : Parcelable.Creator<Question> = Creator()

        /**
         * Gives the same ordering as compareTo but compares the Long values directly, returning
         * -1, 0 or 1.
         */
        var QuestionComparator: Comparator<Question> =
            Comparator { o1, o2 -> if (o1.sort_id < o2.sort_id) -1 else if (o1.sort_id > o2.sort_id) 1 else 0 }


        /**
         * Reads by column position, so it relies on a query returning all columns in TABLE_CREATE
         * order; options stays null when no Options rows exist for the id.
         */
        private fun cursorToQuestion(cursor: Cursor): Question {
            val question = Question()
            question.questionId = cursor.getLong(0)
            question.label = cursor.getString(1)
            question.placeholder = cursor.getString(2)
            question.description = cursor.getString(3)
            question.isRequired = 1 == cursor.getInt(4)
            question.validation = cursor.getString(5)
            question.component = cursor.getString(6)
            question.formId = cursor.getLong(7)
            question.sort_id = cursor.getLong(8)
            question.section = cursor.getLong(9)
            question.patternValidation = cursor.getString(10)

            val options = Options.getByQuestionId(question.questionId)
            if (options.isNotEmpty())
                question.options = options
            return question
        }

        @Suppress("unused")
        fun getQuestionsByFormId(formId: Long): List<Question> {
            val db = DbManager.getInstance().writableDb

            // Rows come back in query order, not sorted by sort_id; callers can sort them with
            // compareTo or QuestionComparator.
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_FORM_ID = ?", arrayOf(formId.toString()), null, null, null)
            cursor.moveToFirst()
            val questionList = ArrayList<Question>()
            try {
                while (!cursor.isAfterLast) {
                    val question = cursorToQuestion(cursor)
                    questionList.add(question)
                    cursor.moveToNext()
                }
            } catch (e: Exception) {
                LogService.error("", e)
            }

            cursor.close()
            return questionList
        }

        @Suppress("unused")
        fun getById(id: Long): Question? {
            val db = DbManager.getInstance().writableDb

            val cursor = db.query(TABLE_NAME, null, "$COLUMN_QUESTION_ID = ?", arrayOf(id.toString()), null, null, null)
            // With no matching row the cursor has no current position, so cursorToQuestion throws,
            // the error is logged, and null is returned.
            cursor.moveToFirst()
            var question: Question? = null
            try {
                question = cursorToQuestion(cursor)
            } catch (e: Exception) {
                LogService.error("", e)
            }
            cursor.close()
            return question

        }
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, so any change on one side needs
     * the same change here.
     */
    class Creator : Parcelable.Creator<Question> {
        override fun createFromParcel(source: Parcel): Question {
            val questionId = source.readLong()
            val label = source.readString()
            val placeholder = source.readString()
            val description = source.readString()
            val required = 0 != source.readInt()
            val validation = source.readString()
            var options: List<Options>? = null

            if (source.readInt() != 0) {
                val len = source.readInt()
                options = ArrayList(len)
                for (i in 0 until len) {
                    val o = Options.CREATOR.createFromParcel(source)

                    (options as ArrayList).add(o)
                }
            }
            val textOptions = source.createStringArrayList()
            val component = source.readString()
            val formId = source.readLong()
            val sort_id = source.readLong()
            val section = source.readLong()
            val patternValidation = source.readString()
            return Question(
                questionId,
                label,
                placeholder,
                description,
                required,
                validation,
                options,
                textOptions,
                component,
                formId,
                sort_id,
                section,
                patternValidation)
        }

        /**
         * Used by Parcel to build typed arrays; every entry starts as null.
         */
        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
