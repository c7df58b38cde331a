package com.evvidor.handy.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evvidor.handy.domain.form.Question;
import com.evvidor.handy.services.LogService;

public class HandyDbOpenHelper extends SQLiteOpenHelper {

    private void migrateFrom1To2(SQLiteDatabase db) {

        // Rebuild the products table with the new schema, keeping the old rows
        db.execSQL("alter table products rename to temporal;");

        String productCreate = "create table products (_id integer primary key not null, "
                + "description text not null, price real not null, enabled integer not null, code text not null, family_id integer not null, barcode text null,"
                + " apply_discounts integer null, details text null, user_inventory_count real not null, company_inventory real not null,"
                + " picture_urls text null, delivery_inventory_count real not null, boost_sale integer not null, boost_sale_description text null,"
                + " product_unit_id integer null, tax_id integer null, tax_optional_id integer null, minimum_price real null,"
                + " user_recharge_count real null, user_recharge_delivery_count real null, compound_tax integer null );";

        db.execSQL(productCreate);

        // Only the six columns named here are copied from the old rows; every other column starts
        // empty, so the new not-null columns (user_inventory_count, company_inventory, boost_sale
        // and others) make this insert fail on any row once the old table holds data.
        db.execSQL("insert into products(_id,code,description, enabled, family_id, price) select id, code,description, enabled, family_id, price from temporal");

        // Dropping only after the copy means a failing insert leaves the old rows in "temporal".
        db.execSQL("drop table temporal");

    }

    private void migrateToAddingCustomerProducts(SQLiteDatabase db) {
        // Errors are logged and swallowed, so this step never stops the upgrade; if the add column
        // fails, the update is skipped as well.
        try {
            String alterTable = "alter table customer_product add column sent integer null";
            db.execSQL(alterTable);
            // Rows that existed before the column was added are marked as already sent.
            db.execSQL("update customer_product set sent = 1");
        } catch (Exception e) {
            LogService.INSTANCE.error("Errro al actualizar tabla de productos de clientes", e);
        }
    }

    private void migrateFrom2To3(SQLiteDatabase db) {
        // SQLite refuses to add a not-null column without a default, so this statement throws
        // unless a default is supplied.
        String alterTable = "alter table customer add column enabled integer not null";
        db.execSQL(alterTable);
    }

    private void migrateFrom3To4(SQLiteDatabase db) {
        db.execSQL("create table customer_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, delivery_id integer null, sentToAmazon integer null );");
    }

    /**
     * Adds "enabled" only when missing, so this step can run on a database where the 2-to-3 step
     * already added it.
     */
    private void migrateFrom4To5(SQLiteDatabase db) {
        boolean hasColumn = existsColumnInTable(db, "customer", "enabled");
        if (!hasColumn) {
            String alterTable = "alter table customer add column enabled integer not null";
            db.execSQL(alterTable);
        }
    }

    private void migrateFrom5To6(SQLiteDatabase db) {
        db.execSQL("alter table customer add column address text null");
        db.execSQL("alter table customer add column city text null");
        db.execSQL("alter table customer add column postal_code text null");
        db.execSQL("alter table customer add column owner text null");
        db.execSQL("alter table customer add column phone_number text null");
        db.execSQL("alter table customer add column comments text null");
    }

    private void migrateFrom6To7(SQLiteDatabase db) {
        db.execSQL("alter table visits add column comment text null");
    }

    private void migrateFrom7To8(SQLiteDatabase db) {
        db.execSQL("alter table customer add column date_created int null");
    }

    private void migrateFrom8To9(SQLiteDatabase db) {
        db.execSQL("alter table inventory add column adjustment integer null");
    }

    private void migrateFrom9To10(SQLiteDatabase db) {
        db.execSQL("create table scheduled_visits (_id integer primary key not null, start integer not null, end integer not null, date_created integer not null, enabled integer not null, customer_id integer not null, recurrence text null, event_id integer null, comment text null, sales_forecast real null, sent integer not null );");
    }

    private void migrateFrom10To11(SQLiteDatabase db) {
        // If products was rebuilt by the 1-to-2 step it already holds barcode, and adding it again
        // throws a duplicate column error.
        db.execSQL("alter table products add column barcode text null");
    }

    private void migrateFrom83to84(SQLiteDatabase db) {
        db.execSQL("alter table customer add column customer_pictures int null");
    }

    private void migrateFrom11to12(SQLiteDatabase db) {
        String sql = "create table form_response(_id integer primary key autoincrement,"
                + "form_id integer, " +
                "date_response integer," +
                " latitude double, longitude double, accuracy float, " +
                "id_customer integer not null," +
                "sent  integer not null, " +
                "date_start integer null, " +
                "delivery_code text null, " +
                "send_to_mails text null, " +
                "sales_order_code text null, " +
                "belongs_To_Visit  integer not null, " +
                "server_id integer null, " +
                "comes_from_web integer null" +
                " );";
        db.execSQL(sql);
        sql = "create table question_response(_id integer primary key autoincrement,"
                + "question_id integer not null, " +
                "response text, " +
                "form_response_id integer not null" +
                ");";
        db.execSQL(sql);

        // Unlike the other tables, form has no primary key on _id, so duplicate or null ids are
        // accepted.
        sql = "create table form(_id integer, name text not null, " +
                "date_created text not null," +
                "enabled integer not null, " +
                "force_customer_option integer not null, " +
                "group_version integer null " +
                ");";
        db.execSQL(sql);

        // The question table definition comes from Question, so a change there alters what this
        // step creates.
        sql = Question.Companion.getTABLE_CREATE();
        db.execSQL(sql);

        sql = "create table options(_id integer primary key autoincrement, " +
                "value text not null, " +
                "question_id integer , " +
                "action text null, " +
                "section_action integer null" +
                ");";
        db.execSQL(sql);


    }

    /**
     * Returns false both when the column is absent and when the query throws, for example on a
     * missing table.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable,
                                        String columnToCheck) {
        try {
            // Query no rows, only the column names
            Cursor mCursor = inDatabase.rawQuery(
                    "SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            int columnIndex = mCursor.getColumnIndex(columnToCheck);
            // Closed only on success; when getColumnIndex throws, the cursor stays open.
            mCursor.close();
            return columnIndex != -1;

        } catch (Exception e) {
            // Something went wrong. Missing the database? The table?
            LogService.INSTANCE.error("Error al revisar si columna existe", e);
            return false;
        }
    }

    /**
     * Looks up sqlite_master by exact name; the parameter is bound, so the name needs no escaping.
     */
    private boolean existsTable(SQLiteDatabase db, String product) {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{product});
        // A count above zero means the table exists; the cursor is closed on both paths.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

}
