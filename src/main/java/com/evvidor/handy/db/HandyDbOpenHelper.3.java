package com.evvidor.handy.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evvidor.handy.mission.models.InventoryProduct;
import com.evvidor.handy.mission.models.MissionSchedule;
import com.evvidor.handy.mission.standspots.Spot;
import com.evvidor.handy.mission.standspots.SpotCustomer;
import com.evvidor.handy.mission.standspots.Stand;
import com.evvidor.handy.mission.standspots.StandSpotUser;
import com.evvidor.handy.services.LogService;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * SQLite helper whose private steps drop, rebuild and migrate local tables; each statement goes
 * through SQLiteInstrumentation when db is a SQLiteDatabase, and through plain execSQL otherwise.
 */
public class HandyDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Hands the change of stored quantities to double values over to DbTaskManager. It takes no db
     * argument, so it does not run on the database instance passed to the upgrade step.
     */
    private void processDoubleQuantitiesForDeliveries() {
        DbTaskManager.Companion.updateAllQuantitiesToDoubleValues();
    }

    /**
     * Drops every promo and stand/spot table and then creates them again empty, so any rows stored
     * in them are lost. IF EXISTS lets this run on databases where some of these tables were never
     * created.
     */
    private void recreatePromoTables(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + MissionSchedule.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS missionTag";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS mission_response";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS mission_question_response";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS " + InventoryProduct.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS company_customer_types";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS " + Stand.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS " + StandSpotUser.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS " + Spot.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "DROP TABLE IF EXISTS " + SpotCustomer.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // Creation runs after all the drops; createPromoTables uses plain "create table" with no
        // IF NOT EXISTS, so it would fail if any of these tables were still there.
        createPromoTables(db);
    }

    /**
     * Creates the promo and stand/spot tables without IF NOT EXISTS, so it is only safe to call
     * when none of them exist, for example on a new database or right after the drops in
     * recreatePromoTables.
     */
    private void createPromoTables(SQLiteDatabase db) {
        String sql = MissionSchedule.Companion.getTABLE_CREATE();

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "create table missionTag("
                + "_id integer primary key autoincrement, "
                + "description text not null, "
                + "mission_id integer not null"
                + ");";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // A mission_response row belongs to one mission and one customer. The rows in
        // mission_question_response point back to it through mission_response_id, although no
        // foreign key is declared.
        sql = "create table mission_response("
                + "_id integer primary key autoincrement, "
                + "mission_id integer not null, "
                + "date_start integer null, "
                + "date_end integer null, "
                + "customer_id integer not null, "
                + "is_scheduled integer not null, "
                + "latitude double, "
                + "longitude double, "
                + "accuracy float, "
                + "mobile_id text not null, "
                + "sent integer not null, "
                + "mission_name text not null, "
                + "server_id integer not null, "
                + "geofence_exit_date integer not null, "
                + "finished integer not null"
                + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = "create table mission_question_response("
                + "_id integer primary key autoincrement, "
                + "question_id integer not null, "
                + "response text, "
                + "response_type integer not null, "
                + "mission_response_id integer not null, "
                + "is_required integer not null"
                + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = InventoryProduct.Companion.getTABLE_CREATE();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // _id has no autoincrement here, so callers have to provide it, presumably from values
        // received from the server.
        sql = "create table company_customer_types("
                + "_id integer primary key, "
                + "description text not null"
                + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = Stand.Companion.getTABLE_CREATE();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = StandSpotUser.Companion.getTABLE_CREATE();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = Spot.Companion.getTABLE_CREATE();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        sql = SpotCustomer.Companion.getTABLE_CREATE();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }
    }

    /**
     * Rebuilds customer_product with a composite primary key of (customer_id, product_id) and the
     * new last_updated_web and last_updated_app columns, using the same rename, create, copy and
     * drop sequence. Any exception is logged and swallowed, so the upgrade goes on even if this
     * table ends up renamed or only partly copied.
     */
    private void recreateCustomerProduct(SQLiteDatabase db) {
        try{

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("alter table customer_product rename to temporal;");
            } else {
                SQLiteInstrumentation.execSQL(db, "alter table customer_product rename to temporal;");
            }

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("create table customer_product ("
                        + "customer_id integer not null, "
                        + "product_id integer not null, "
                        + "price real not null, "
                        + "enabled integer not null, "
                        + "sent integer null, "
                        + "last_updated_web text null, "
                        + "last_updated_app text null, "
                        + "primary key (customer_id, product_id)"
                        + " );");
            } else {
                SQLiteInstrumentation.execSQL(db, "create table customer_product ("
                        + "customer_id integer not null, "
                        + "product_id integer not null, "
                        + "price real not null, "
                        + "enabled integer not null, "
                        + "sent integer null, "
                        + "last_updated_web text null, "
                        + "last_updated_app text null, "
                        + "primary key (customer_id, product_id)"
                        + " );");
            }

            // Copies only the five columns present in the old table. The two last_updated columns
            // start as null, and a duplicate (customer_id, product_id) pair in the old data makes
            // this insert fail, which the catch below only logs.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("insert into customer_product(customer_id,product_id,price, enabled, sent) select customer_id,product_id,price, enabled, sent from temporal");
            } else {
                SQLiteInstrumentation.execSQL(db, "insert into customer_product(customer_id,product_id,price, enabled, sent) select customer_id,product_id,price, enabled, sent from temporal");
            }

            // This drop runs only if the copy succeeded; if it did not, the data stays in
            // temporal.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("drop table temporal");
            } else {
                SQLiteInstrumentation.execSQL(db, "drop table temporal");
            }

        } catch (Exception e) {
            LogService.INSTANCE.error("Error al re-crear tabla CustomerProduct", e);
        }
    }

    /**
     * Rebuilds customer with a primary key column named _id in place of the old id. The old table
     * is renamed to "temporal", a new customer table is created, rows are copied over and temporal
     * is dropped, so a leftover temporal table makes the first rename fail. No exception is caught
     * here, so a failure at any step leaves the tables half migrated unless the caller runs this
     * inside a transaction.
     */
    private void createNewIdColumnForCustomers(SQLiteDatabase db) {
        String sql;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("alter table customer rename to temporal;");
        } else {
            SQLiteInstrumentation.execSQL(db, "alter table customer rename to temporal;");
        }

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("create table customer ("
                    + "_id integer primary key not null, "
                    + "description text not null, "
                    + "code text not null, "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "accuracy real not null, "
                    + "zone_id integer not null, "
                    + "enabled integer not null, "
                    + "address text null, "
                    + "city text null, "
                    + "postal_code text null, "
                    + "owner text null, "
                    + "phone_number text null, "
                    + "comments text null, "
                    + "date_created integer null, "
                    + "is_mobile integer null, "
                    + "email text null, "
                    + "discount real null, "
                    + "prospect integer null, "
                    + "created_by_me integer null, "
                    + "sent integer null, "
                    + "price_list integer null, "
                    + "balance real null, "
                    + "credit real null, "
                    + "cutomer_father integer null, "
                    + "customer_pictures text null, "
                    + "category integer null, "
                    + "neighborhood text null, "
                    + "customer_tax_id text null, "
                    + "billable integer null,"
                    + "visit_days text null, "
                    + "visit_interval integer null, "
                    + "visit_schedule_end text null, "
                    + "visit_schedule_start text null, "
                    + "visit_frequency text null, "
                    + "favorite_picture_url text null, "
                    + "business_name text null, "
                    + "cfdi_use integer null, "
                    + "fiscal_regimen integer null, "
                    + "payment_forms integer null, "
                    + "payment_methods integer null, "
                    + "facturama_id text null, "
                    + "payment_type text null, "
                    + "payment_type_default text null, "
                    + "credit_days integer null, "
                    + "effective_sale_threshold real null);");
        } else {
            SQLiteInstrumentation.execSQL(db, "create table customer ("
                    + "_id integer primary key not null, "
                    + "description text not null, "
                    + "code text not null, "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "accuracy real not null, "
                    + "zone_id integer not null, "
                    + "enabled integer not null, "
                    + "address text null, "
                    + "city text null, "
                    + "postal_code text null, "
                    + "owner text null, "
                    + "phone_number text null, "
                    + "comments text null, "
                    + "date_created integer null, "
                    + "is_mobile integer null, "
                    + "email text null, "
                    + "discount real null, "
                    + "prospect integer null, "
                    + "created_by_me integer null, "
                    + "sent integer null, "
                    + "price_list integer null, "
                    + "balance real null, "
                    + "credit real null, "
                    + "cutomer_father integer null, "
                    + "customer_pictures text null, "
                    + "category integer null, "
                    + "neighborhood text null, "
                    + "customer_tax_id text null, "
                    + "billable integer null,"
                    + "visit_days text null, "
                    + "visit_interval integer null, "
                    + "visit_schedule_end text null, "
                    + "visit_schedule_start text null, "
                    + "visit_frequency text null, "
                    + "favorite_picture_url text null, "
                    + "business_name text null, "
                    + "cfdi_use integer null, "
                    + "fiscal_regimen integer null, "
                    + "payment_forms integer null, "
                    + "payment_methods integer null, "
                    + "facturama_id text null, "
                    + "payment_type text null, "
                    + "payment_type_default text null, "
                    + "credit_days integer null, "
                    + "effective_sale_threshold real null);");
        }

        // The old table now lives under "temporal"; copy created_by_me only when it had that column
        sql = "insert into customer(_id,code,description, "
                + "latitude, longitude, accuracy, zone_id, enabled, address, city, postal_code, owner, phone_number, "
                + "comments, date_created, is_mobile, email, discount, "
                + (existsColumnInTable(db, "temporal", "created_by_me") ? "created_by_me, " : "")
                + "prospect" + ") "

                + "select id, code,description, latitude, longitude, accuracy, "
                + "zone_id, enabled, address, city, postal_code, owner, phone_number, "
                + "comments, date_created, is_mobile, email, discount, "
                + (existsColumnInTable(db, "temporal", "created_by_me") ? "created_by_me, " : "")
                + "prospect" + " from temporal" ;

             // Runs the copy from temporal. Copied rows keep their old id values as _id, so ids
             // stay stable for rows in other tables that point at them. Columns missing from the
             // list, such as the visit and payment fields, are left null.
             if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(db, sql);
            }

            // Dropping temporal has to come after the copy; doing it first would lose every
            // customer row.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("drop table temporal");
            } else {
                SQLiteInstrumentation.execSQL(db, "drop table temporal");
            }
    }

}
