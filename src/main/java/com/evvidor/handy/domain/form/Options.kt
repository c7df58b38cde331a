/*
 * Models one answer option of a form question, stores it in the options table, and passes it
 * between components as a Parcelable. getByQuestionId reads back all rows for one question, and
 * cursorToOption turns each row into an Options by column position. getAsStringList then reduces
 * such a list to its non-null values.
 */
package com.evvidor.handy.domain.form

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

import kotlin.jvm.JvmStatic

class Options(var id: Long = 0, var questionId: Long = 0, var value: String? = null, var action: String? = null,var sectionId: Long=0) : Parcelable {

    /**
     * Leaves out the id, so an insert with these values gets a fresh autoincrement _id, and the
     * sectionId goes into the section_action column.
     */
    val contentValues: ContentValues
        get() {
            val cv = ContentValues()
            cv.put(COLUMN_VALUE, value)
            cv.put(COLUMN_QUESTION_ID, questionId)
            cv.put(COLUMN_ACTION, action)
            cv.put(COLUMN_SECTION_ACTION, sectionId)

            return cv
        }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Options> {
        override fun createFromParcel(parcel: Parcel): Options {
            // Reads in the order writeToParcel writes: id, questionId, value, action, sectionId;
            // changing one side without the other shifts every later field.
            return Options(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(),parcel.readLong())
        }

        override fun newArray(i: Int): Array<Options?> {
            return arrayOfNulls(i)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeLong(id)
        dest.writeLong(questionId)
        dest.writeString(value)
        dest.writeString(action)
        dest.writeLong(sectionId)
    }


    companion object {

        // Database table
        const val TABLE_NAME = "options"
        const val COLUMN_OPTIONS_ID = "_id"
        const val COLUMN_VALUE = "value"
        const val COLUMN_QUESTION_ID = "question_id"
        const val COLUMN_SECTION_ACTION = "section_action"
        const val COLUMN_ACTION = "action"

        // Database creation sql statement
        const val TABLE_CREATE = ("create table "
                + TABLE_NAME + "(" + COLUMN_OPTIONS_ID
                + " integer primary key autoincrement, " + COLUMN_VALUE
                + " text not null, " + COLUMN_QUESTION_ID + " integer , "+ COLUMN_ACTION +" text null, "+COLUMN_SECTION_ACTION+" integer null);")

        /**
         * JvmField exposes CREATOR as a static field, which Android's parcel machinery looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Options> = Creator()

        /**
         * Returns an empty list when the question has no options, because moveToFirst fails and
         * isAfterLast is already true.
         */
        fun getByQuestionId(id: Long): List<Options> {
            val db = DbManager.getInstance().writableDb
            val whereClause = COLUMN_QUESTION_ID + " = ?"
            val c: Cursor
            val whereArgs = arrayOf(id.toString())
            if (db !is SQLiteDatabase) {
                c = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null)
            } else {
                c = SQLiteInstrumentation.query(
                    db, TABLE_NAME, null,
                    whereClause, whereArgs, null, null, null
                )
            }

            c.moveToFirst()
            val options = mutableListOf<Options>()

            while (!c.isAfterLast) {
                val option = cursorToOption(c)
                options.add(option)
                c.moveToNext()
            }

            // make sure to close the cursor
            c.close()
            return options
        }


        /**
         * Depends on the full-row column order of TABLE_CREATE: 0 _id, 1 value, 2 question_id, 3
         * action, 4 section_action.
         */
        fun cursorToOption(cursor: Cursor): Options {
            val option = Options()
            // The id is read as an int and widened to long.
            option.id = cursor.getInt(0).toLong()
            option.value = cursor.getString(1)
            option.questionId = cursor.getLong(2)
            option.action = cursor.getString(3)
            option.sectionId = cursor.getLong(4)
            return option
        }

        /**
         * Skips options whose value is null, so the result can be shorter than the input; a null
         * list gives an empty list.
         */
        @JvmStatic
        fun getAsStringList(optionList: List<Options>?): ArrayList<String> {

            val options: ArrayList<String> = ArrayList<String>()

            if (optionList != null) {
                for (option in optionList) {
                    option.value?.let { options.add(it) }
                }
            }
            return options
        }

    }
}
