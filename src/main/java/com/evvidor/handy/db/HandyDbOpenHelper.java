/*
 * Builds and migrates the app's local SQLite database, handy.db, at schema version 183. On a new
 * file, onCreate runs one create statement per table and ends with createPromoTables, which
 * creates the mission, inventory-product, stand, spot and customer-type tables. On an existing
 * file, onUpgrade runs inside a transaction. Rather than trusting version numbers, it probes the
 * live schema with existsTable and existsColumnInTable, adds whatever table or column is absent,
 * and then drops and rebuilds the promo tables. Some steps also reset sync dates held by
 * ConfigurationsManager or start remote reloads. Every statement is sent through
 * SQLiteInstrumentation when db is a SQLiteDatabase.
 */
package com.evvidor.handy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.form.Question;
import com.evvidor.handy.mission.models.InventoryProduct;
import com.evvidor.handy.mission.models.MissionSchedule;
import com.evvidor.handy.mission.standspots.Spot;
import com.evvidor.handy.mission.standspots.SpotCustomer;
import com.evvidor.handy.mission.standspots.Stand;
import com.evvidor.handy.mission.standspots.StandSpotUser;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.ProductService;
import com.evvidor.handy.services.ProductUnitService;
import com.evvidor.handy.services.delivery.DeliveryService;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import java.util.Date;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper opens handy.db lazily. The first getReadableDatabase or getWritableDatabase
 * call compares the stored user_version with the version given to super. It calls onCreate for a
 * new file and onUpgrade when the stored number is lower. Both callbacks receive the connection
 * being opened, so all work here goes through that db argument.
 */
public class HandyDbOpenHelper extends SQLiteOpenHelper {

    public HandyDbOpenHelper(Context context) {
        // handy.db is the file name in the app's database directory, and null selects the default
        // cursor factory. 183 is the schema version written into the file. Raising this number is
        // what makes existing installs run onUpgrade. A number lower than the stored one goes to
        // onDowngrade, which is not overridden here, so SQLiteOpenHelper's default throws.
        super(context, "handy.db", null, 183);
    }

    // Each statement goes through the New Relic instrumentation when the database is a plain SQLiteDatabase.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Return requests keep their lines in the single text column items, not in a child table.
        // latitude and longitude are declared integer, but under SQLite type affinity a value such
        // as 19.43 cannot become an integer without loss, so it is stored as REAL and read back
        // unchanged. sent is not null, so every insert must supply it.
        String CREATE_RETURN_REQUEST = "create table return_request (id integer primary key not null, date_created integer not null, customer_id integer not null, comment text null, status text null, latitude integer null, longitude integer null, items text null, sent integer not null, sale_order_id integer null );";

        // db is declared as SQLiteDatabase, so this test is true for any non-null connection and
        // the statement runs through SQLiteInstrumentation.execSQL. Every statement in this class
        // repeats the same two-branch pattern, and a new statement should follow it to stay
        // visible to the instrumentation.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_RETURN_REQUEST);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_RETURN_REQUEST);
        }

        // delivery_pending_balance repeats the delivery table's 27 columns from _id through
        // payment_status. In place of sales_orders and coupons_json it has balance,
        // overdue_day_payment and payment_ids. _id is an integer primary key and therefore the
        // rowid, so inserting an existing _id fails on the key rather than creating a duplicate.
        String DELIVERY_PENDING_BALANCE = "create table delivery_pending_balance (_id integer primary key not null, sales_order_code text not null, customer_id integer not null, scheduled_date integer not null, delivered_date integer null, latitude real not null, longitude real not null, accuracy real not null, comments text null, result_id integer null, code text not null, signature_path text null, sent integer null, signature_sent integer null, signature_name text null, is_anonymous integer null, pictures_taken integer null, answer_form integer null, form_group_version integer null, signature_uploader_sent integer null, extras text null,reschedule_date integer null, payment_type text null,billed integer null, deleted integer null, route_id integer null, payment_status text null, balance real null, overdue_day_payment integer null, payment_ids text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(DELIVERY_PENDING_BALANCE);
        } else {
            SQLiteInstrumentation.execSQL(db, DELIVERY_PENDING_BALANCE);
        }

        // Unlike the other picture tables, item_id here is text, so it is compared as a string.
        // There is no sent column, only the nullable sent_to_picture_uploader flag.
        String RETURN_ORDER_PICTURE = "create table return_order_picture (_id integer primary key not null, path text not null, comment text not null, item_id text not null, date integer not null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(RETURN_ORDER_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL(db, RETURN_ORDER_PICTURE);
        }

        // amount is declared double, which SQLite maps to REAL affinity. enabled is a nullable
        // integer, so code reading taxes sees null as a third case besides 0 and 1.
        String CREATE_TAX = "create table tax (id integer primary key not null, name text not null, amount double null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TAX);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TAX);
        }

        // On a fresh install, nine columns besides _id are not null and have no default, including
        // the three inventory counts and boost_sale, so every insert has to supply them. The
        // upgrade path adds user_inventory_count, company_inventory, delivery_inventory_count and
        // boost_sale as nullable, so code reading products has to accept null in those columns on
        // upgraded devices.
        String CREATE_PRODUCTS = "create table products (_id integer primary key not null, description text not null, price real not null, enabled integer not null, code text not null, family_id integer not null, barcode text null, apply_discounts integer null, details text null, user_inventory_count real not null, company_inventory real not null, picture_urls text null, delivery_inventory_count real not null, boost_sale integer not null, boost_sale_description text null, product_unit_id integer null, tax_id integer null, tax_optional_id integer null, minimum_price real null, user_recharge_count real null, user_recharge_delivery_count real null, compound_tax integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PRODUCTS);
        }

        // The same column list appears in createNewIdColumnForCustomers, which rebuilds an older
        // customer table keyed on id. A column added here must also go there and into a guarded
        // alter table in onUpgrade, or fresh and upgraded installs end with different tables.
        // cutomer_father is the real column name, so queries must spell it exactly this way.
        String CREATE_CUSTOMER = "create table customer (_id integer primary key not null, description text not null, code text not null, latitude real not null, longitude real not null, accuracy real not null, zone_id integer not null, enabled integer not null, address text null, city text null, postal_code text null, owner text null, phone_number text null, comments text null, date_created integer null, is_mobile integer null, email text null, discount real null, prospect integer null, created_by_me integer null, sent integer null, price_list integer null, balance real null, credit real null, cutomer_father integer null, customer_pictures text null, category integer null, neighborhood text null, customer_tax_id text null, billable integer null,visit_days text null, visit_interval integer null, visit_schedule_end text null, visit_schedule_start text null, visit_frequency text null, favorite_picture_url text null, business_name text null, cfdi_use integer null, fiscal_regimen integer null, payment_forms integer null, payment_methods integer null, facturama_id text null, payment_type text null, payment_type_default text null, credit_days integer null, effective_sale_threshold real null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_CUSTOMER);
        }

        // visits is keyed on id rather than _id. latitude, longitude and accuracy are not null, so
        // a visit row cannot be written without a position. end, result_id, server_side_id and
        // answer_form may stay null.
        String CREATE_VISITS = "create table visits (id integer primary key not null, result_id integer null, start integer not null, end integer null, customer_id integer not null, sent integer not null, notification_id integer null, latitude real not null,  longitude real not null, accuracy real not null, comment text null, geofence_exit integer null, server_side_id integer null, answer_form integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_VISITS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_VISITS);
        }

        // code is not null. This is why onUpgrade adds it with a default: SQLite refuses to add a
        // not null column without a non-null default to a table that may already hold rows.
        String CREATE_VISIT_RESULTS = "create table visit_results (id integer primary key not null, description text not null, enabled integer null, effective integer null, form_group_version integer null, code text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_VISIT_RESULTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_VISIT_RESULTS);
        }

        // The composite primary key allows one row per customer and product pair. Inserting the
        // same pair again fails unless the insert names a conflict strategy such as replace. price
        // and enabled are not null here, while onUpgrade adds enabled as nullable to older tables.
        String CREATE_CUSTOMER_PRODUCT = "create table customer_product (customer_id integer not null, product_id integer not null, price real not null, enabled integer not null, sent integer null, last_updated_web text null, last_updated_app text null, primary key (customer_id, product_id) );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER_PRODUCT);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_CUSTOMER_PRODUCT);
        }

        // enabled is nullable. When onUpgrade adds it to an older product_family table, it then
        // sets it to 1 on every existing row.
        String CREATE_PRODUCT_FAMILY = "create table product_family (id integer primary key not null, description text not null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCT_FAMILY);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PRODUCT_FAMILY);
        }

        // sales_order keeps its position in integer columns, like return_request, so fractional
        // coordinates are stored as REAL by affinity. server_id, scheduled_date and edited_from
        // are nullable, so an order can be stored locally before any of them is known.
        String SALES_ORDERS_CREATE = "create table sales_order (id integer primary key not null, date_created integer not null, sent integer not null, type_id integer null, customer_id integer not null, server_id integer null, comment text null, scheduled_date integer null, latitude integer null, longitude integer null, accuracy integer null, price_list integer null, customer_name text null, network_signal_quality integer null, edited_from integer null, route_sale_payment_type text null, sales_type text null, assigned_delivery integer null,return_request integer null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(SALES_ORDERS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, SALES_ORDERS_CREATE);
        }

        // price and original_price are both not null, so every item records both the price charged
        // and its starting price. discount is text, and discount_percentage is a separate nullable
        // real.
        String CREATE_SALES_ORDER_ITEM = "create table sales_order_item (id integer primary key not null, sales_order_id integer not null, product_id integer not null, quantity real not null, price real not null, comment text null, original_price real not null, discount text null, is_reward integer null, is_return integer null, price_type text null, return_reason integer null, tax_id integer null, tax_optional_id integer null, discount_percentage real null, uuid text null,compound_tax integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_SALES_ORDER_ITEM);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_SALES_ORDER_ITEM);
        }

        // Each media row points to one product through product_id. type and url are both required.
        String CREATE_PRODUCT_MEDIA = "create table product_media (id integer primary key not null, type text not null, url text not null, product_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCT_MEDIA);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PRODUCT_MEDIA);
        }

        // inventory rows are headers whose lines live in inventory_item, joined through
        // inventory_id. adjustment is nullable, matching the column that onUpgrade adds through
        // migrateFrom8To9.
        String CREATE_INVENTORY = "create table inventory (id integer primary key not null, date integer not null, customer_id integer not null, sent integer not null, adjustment integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_INVENTORY);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_INVENTORY);
        }

        // quantity is real, so fractional counts are kept as written rather than rounded.
        String CREATE_INVENTORY_ITEM = "create table inventory_item (id integer primary key not null, inventory_id integer not null, product_id integer not null, quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_INVENTORY_ITEM);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_INVENTORY_ITEM);
        }

        // Besides the required sent flag, customer_picture carries a nullable second upload flag
        // and an optional delivery_id. onUpgrade adds both of these separately when an older table
        // lacks them.
        String CREATE_CUSTOMER_PICTURE = "create table customer_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, delivery_id integer null, sentToAmazon integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_CUSTOMER_PICTURE);
        }

        // form_response uses autoincrement, so SQLite never reuses an _id, even after the newest
        // row is deleted. id_customer, sent and belongs_To_Visit are not null, so each response
        // must state its customer, its send state and whether it belongs to a visit.
        String CREATE_FORM_RESPONSE_TABLE = "create table form_response(_id integer primary key autoincrement,form_id integer, date_response integer, latitude double, longitude double, accuracy float, id_customer integer not null,sent  integer not null, date_start integer null, delivery_code text null, send_to_mails text null, sales_order_code text null, belongs_To_Visit  integer not null, server_id integer null, comes_from_web integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_RESPONSE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FORM_RESPONSE_TABLE);
        }

        // Each answer points to its response through form_response_id. response is nullable text,
        // so an unanswered question can still be stored.
        String CREATE_QUESTION_RESPONSE_TABLE = "create table question_response(_id integer primary key autoincrement,question_id integer not null, response text, form_response_id integer not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_QUESTION_RESPONSE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_QUESTION_RESPONSE_TABLE);
        }

        // _id in form is a plain integer, not a primary key, so SQLite enforces no uniqueness and
        // the same form id can be stored twice. The table still keeps a hidden rowid of its own.
        // date_created is text here, unlike the integer dates in most tables.
        String CREATE_FORM_TABLE = "create table form(_id integer, name text not null, date_created text not null,enabled integer not null, force_customer_option integer not null, group_version integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FORM_TABLE);
        }

        // form_picture, form_signature and form_fingerprint share one layout: a file path, a
        // comment, a date, a required sent flag, an optional form_id and an uploader flag. Only
        // form_picture also records customer_id.
        String CREATE_FORM_PICTURE = "create table form_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FORM_PICTURE);
        }

        String CREATE_FORM_SIGNATURE = "create table form_signature (_id integer primary key not null, path text not null, comment text not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_SIGNATURE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FORM_SIGNATURE);
        }

        // The question table's statement comes from Question's companion, so its schema is kept in
        // that class. onUpgrade adds the sort, section and pattern-validation columns using the
        // same companion names, so renaming a column there changes both the fresh and the upgrade
        // path.
        String QUESTION_CREATE = Question.Companion.getTABLE_CREATE();

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(QUESTION_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, QUESTION_CREATE);
        }

        // question_id in options has no not null constraint, so an option can exist without a
        // question. When onUpgrade adds section_action to an older table, it also overwrites every
        // question's section with 1.
        String OPTIONS_CREATE = "create table options(_id integer primary key autoincrement, value text not null, question_id integer , action text null, section_action integer null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(OPTIONS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, OPTIONS_CREATE);
        }

        // The same statement is repeated in migrateFrom9To10, which onUpgrade uses when
        // scheduled_visits is missing, so both must change together. sent is not null here, while
        // onUpgrade adds it as nullable to older tables.
        String SCHEDULED_V_CREATE = "create table scheduled_visits (_id integer primary key not null, start integer not null, end integer not null, date_created integer not null, enabled integer not null, customer_id integer not null, recurrence text null, event_id integer null, comment text null, sales_forecast real null, sent integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(SCHEDULED_V_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, SCHEDULED_V_CREATE);
        }

        // Each row pairs a quantity threshold with a discount, both required reals, plus a
        // required enabled flag.
        String GENERAL_QUANTITY_DISCOUNTS = "create table general_quantity_discounts (_id integer primary key not null, quantity real not null, discount real not null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(GENERAL_QUANTITY_DISCOUNTS);
        } else {
            SQLiteInstrumentation.execSQL(db, GENERAL_QUANTITY_DISCOUNTS);
        }

        String ORDER_TYPES_CREATE = "create table sales_order_type (_id integer primary key not null, description text not null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(ORDER_TYPES_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, ORDER_TYPES_CREATE);
        }

        // notifications keeps only a message and an optional creation date. autoincrement keeps
        // _id values from ever being reused.
        String NOTIFICATIONS_CREATE = "create table notifications(_id integer primary key autoincrement,message text not null, date_created integer);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(NOTIFICATIONS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, NOTIFICATIONS_CREATE);
        }

        // delivery shares its first 27 columns with delivery_pending_balance and adds sales_orders
        // and coupons_json as text. latitude, longitude, accuracy, code and sales_order_code are
        // required, so a delivery cannot be stored without them.
        String CREATE_DELIVERY_TABLE = "create table delivery (_id integer primary key not null, sales_order_code text not null, customer_id integer not null, scheduled_date integer not null, delivered_date integer null, latitude real not null, longitude real not null, accuracy real not null, comments text null, result_id integer null, code text not null, signature_path text null, sent integer null, signature_sent integer null, signature_name text null, is_anonymous integer null, pictures_taken integer null, answer_form integer null, form_group_version integer null, signature_uploader_sent integer null, extras text null,reschedule_date integer null, payment_type text null,billed integer null, deleted integer null, route_id integer null, payment_status text null, sales_orders text null, coupons_json text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DELIVERY_TABLE);
        }

        // Every delivery_item column is not null. When onUpgrade adds not_delivered_reason,
        // partial_delivered_quantity, status, product_id, price or quantity to an older table, it
        // has to give each a default, because SQLite rejects a not null column added without one.
        String CREATE_DELIVERY_ITEM_TABLE = "create table delivery_item (_id integer primary key not null, sales_order_id integer not null, delivered integer not null, code text not null, description text not null, quantity real not null, not_delivered_reason text not null, partial_delivered_quantity real not null, status integer not null, product_id integer not null, price real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_ITEM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DELIVERY_ITEM_TABLE);
        }

        // Each picture is linked to a delivery through delivery_id. sent is required, and the
        // uploader flag is nullable.
        String CREATE_DELIVERY_PICTURE_TABLE = "create table delivery_picture (_id integer primary key not null, path text not null, comment text not null, delivery_id integer not null, date integer not null, sent integer not null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_PICTURE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DELIVERY_PICTURE_TABLE);
        }

        // delivery_result is keyed on id, with enabled and effective as required integers.
        String CREATE_DELIVERY_RESULTS = "create table delivery_result (id integer primary key not null, enabled integer not null, description text not null, effective integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_RESULTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DELIVERY_RESULTS);
        }

        // company_inventory is a header holding only an id and a date. Its lines live in
        // company_inventory_item, keyed by inventory_id.
        String CREATE_COMPANY_INVENTORY_TABLE = "create table company_inventory (id integer primary key not null, date integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMPANY_INVENTORY_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_COMPANY_INVENTORY_TABLE);
        }

        String CREATE_COMPANY_INVENTORY_ITEM_TABLE = "create table company_inventory_item (id integer primary key not null, inventory_id integer not null, product_id integer not null, quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMPANY_INVENTORY_ITEM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_COMPANY_INVENTORY_ITEM_TABLE);
        }

        // amount, total and initial_total are required reals here. On older tables, onUpgrade adds
        // total and initial_total as nullable, so older rows may hold null there. paid_deliveries
        // is text, so a list of deliveries is kept in one string.
        String CREATE_PAYMENT_LOG_TABLE = "create table payment_log (_id integer primary key not null, date_created integer not null,last_updated integer null,date_planned integer null,server_id integer null,amount real not null,type text not null,comment text null,sales_order_id integer null,effective integer not null,enabled integer not null, customer_id integer not null,total real not null,initial_total real not null,reference text null,edited_from integer null,on_route integer null, latitude integer null, longitude integer null, paid_deliveries text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_LOG_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PAYMENT_LOG_TABLE);
        }

        // color is not null on a fresh install. onUpgrade adds it as nullable, so zones on
        // upgraded devices can come back without a color.
        String CREATE_ZONE = "create table zone (_id integer primary key not null, description text not null, enabled integer not null, color text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ZONE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ZONE);
        }

        // belongsTo and created_by are required text, and sent and received are nullable flags. No
        // later upgrade step changes this table.
        String CREATE_COMMENTS = "create table comment (_id integer primary key not null, date_created integer not null, type text not null, belongsTo text not null, description text not null, created_by text not null, sent integer null, received integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMMENTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_COMMENTS);
        }

        // date is stored as text and description as integer, so events do not follow the
        // integer-date convention used by most other tables.
        String CREATE_EVENTS = "create table events (_id integer primary key not null, date text not null, type integer not null, description integer null, sent integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_EVENTS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_EVENTS);
        }

        // price_list items point to their list through product_list_id and to a product through
        // product_id. Both price and enabled are required there.
        String CREATE_PRICE_LIST = "create table price_list (id integer primary key not null, code text not null, name text null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRICE_LIST);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PRICE_LIST);
        }

        String CREATE_PRICE_LIST_ITEM = "create table price_list_item (id integer primary key not null, product_list_id integer not null, price real not null, enabled integer not null, product_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRICE_LIST_ITEM);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PRICE_LIST_ITEM);
        }

        String CREATE_FORM_FINGERPRINT = "create table form_fingerprint (_id integer primary key not null, path text not null, comment text not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_FINGERPRINT);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FORM_FINGERPRINT);
        }

        // form_ids is required text, so a category's forms are kept in one string rather than in a
        // join table. onUpgrade adds it as nullable to older category tables.
        String CREATE_CATEGORY = "create table category (_id integer primary key not null, description text not null, enabled integer not null, form_ids text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CATEGORY);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_CATEGORY);
        }

        // Declaring _id as integer primary key without not null makes it the rowid, so an insert
        // that leaves _id null gets the next free id. server_id is required.
        String PRICE_CHECK_CREATE = "create table price_check(_id integer primary key, customer_id integer not null, date_created integer not null, server_id integer not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(PRICE_CHECK_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, PRICE_CHECK_CREATE);
        }

        // One row per product and price check, with reported_price stored as a required double.
        String PRICE_CHECK_ITEM_CREATE = "create table price_check_item(_id integer primary key autoincrement, product_id integer not null, price_check_id integer not null, reported_price double not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(PRICE_CHECK_ITEM_CREATE);
        } else {
            SQLiteInstrumentation.execSQL(db, PRICE_CHECK_ITEM_CREATE);
        }

        // product_item_id_list is text, so a promotion's item ids are kept in a single string.
        // sales_order_id is required, tying each stored promotion to one order.
        String CREATE_PROMOS = "create table promo (id integer primary key not null, firestore_id text not null, name text not null, description text not null, multiplier integer not null, product_item_id_list text not null, sales_order_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PROMOS);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PROMOS);
        }

        // Quantities are kept twice: in integer columns such as total_quantity and in four real
        // columns ending in _double. A table created here already has all four _double columns and
        // the three discount columns, so the onUpgrade steps that add and fill them skip on fresh
        // installs.
        String CREATE_DELIVERY_SALES_ORDER_ITEM = "create table delivery_sales_order_item (id integer primary key autoincrement, delivery_item_id integer not null, sales_order_id integer not null, sales_order_item_id integer not null, total_quantity integer not null, assigned_quantity integer not null, price real not null, is_promo integer not null, promo_ids text not null, is_discount integer not null, quantity_discount integer not null, percentage_discount real not null, code text not null, family_id integer not null, familiy_name text not null, delivered_quantity integer not null, delivered_price integer not null,total_quantity_double real not null, assigned_quantity_double real not null, delivered_quantity_double real not null, quantity_discount_double real not null, discount_source text null, price_list integer null, original_price real null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_SALES_ORDER_ITEM);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DELIVERY_SALES_ORDER_ITEM);
        }

        // productivity is a nullable double, so a model can exist without it.
        String CREATE_ASSET_MODEL_TABLE = "create table asset_model (id integer primary key not null, description text not null, productivity double null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_MODEL_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSET_MODEL_TABLE);
        }

        // status and model_id are required. customer_id is nullable, so an asset can be
        // unassigned. monthlySales uses camel case and must be queried with that exact name.
        String CREATE_ASSETS_TABLE = "create table asset (_id integer primary key not null, description text not null, model_id integer not null, bar_code text null, serial_number text null, status text not null, customer_id integer null, picture_urls text null, last_time_check text null, is_verified integer null, monthlySales real null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSETS_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSETS_TABLE);
        }

        // Media rows point to an asset through asset_id. type and url are required.
        String CREATE_ASSET_MEDIA_TABLE = "create table asset_media (id integer primary key not null, type text not null, url text not null, asset_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_MEDIA_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSET_MEDIA_TABLE);
        }

        // Both dates here are text columns, while asset_comment keeps date_created as an integer.
        // customer_id may be null.
        String CREATE_ASSET_CUSTOMER_TABLE = "create table asset_customer (_id integer primary key not null, deassigned_created text null, date_created text null, asset_id integer not null, customer_id integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_CUSTOMER_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSET_CUSTOMER_TABLE);
        }

        // writer is the only required text besides the key. status, is_enabled and date_created
        // are all optional.
        String CREATE_ASSET_COMMENT_TABLE = "create table asset_comment (_id integer primary key not null, details_comment text null, status text null, is_enabled integer null, date_created integer null, asset_id integer not null, customer_id integer null, writer text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_COMMENT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSET_COMMENT_TABLE);
        }

        // Each picture is linked to an asset through the required asset_id and, optionally, to an
        // asset comment through comment_id.
        String CREATE_ASSET_COMMENT_PICTURE_TABLE = "create table asset_comment_picture (_id integer primary key not null, path text not null, comment text not null, asset_id integer not null, date integer not null, sent integer not null, comment_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_COMMENT_PICTURE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_ASSET_COMMENT_PICTURE_TABLE);
        }

        // Customer zone and category ids are kept as text lists. The validity window is two
        // nullable integers, startDateValid and endDateValid, so a discount without them has no
        // stored limits.
        String CREATE_DISCOUNT_TABLE = "create table product_discount (_id integer primary key not null, enabled integer not null, description text null, product_id integer null, customerZonesIds text null, customerCategoriesIds text null, startDateValid integer null, endDateValid integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DISCOUNT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DISCOUNT_TABLE);
        }

        // Each range row refers to its discount through the nullable product_discount_id.
        // discount, low_quantity and top_quantity are required reals.
        String CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE = "create table product_discount_range (_id integer primary key not null, enabled integer not null, description text null, product_discount_id integer null, discount real not null, low_quantity real not null, top_quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE);
        }

        // code is the only required column besides the key. default_unit is a nullable integer
        // flag.
        String CREATE_UNIT_PRODUCT_TABLE = "create table product_unit (_id integer primary key not null, code text not null, description text null, enabled integer null, default_unit integer  null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_UNIT_PRODUCT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_UNIT_PRODUCT_TABLE);
        }

        // autoincrement makes event ids grow without reuse. user_id and user_name are required,
        // and the rest are nullable text.
        String CREATE_SAURON_EVENT_TABLE = "create table sauron_event (id integer primary key autoincrement not null, user_id integer not null, user_name text not null, event_name text null, date_created text null, company_id text null, company_name text null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_SAURON_EVENT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_SAURON_EVENT_TABLE);
        }

        // Only the key is required, so rows synced here may carry null description, type or
        // enabled.
        String CREATE_RETURN_REASON_TABLE = "create table return_reason (_id integer primary key not null, description text null, type text null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_RETURN_REASON_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_RETURN_REASON_TABLE);
        }

        // fac_payment_form and fac_payment_method share the same shape of id, name and value, all
        // required.
        String CREATE_PAYMENT_FORM_TABLE = "create table fac_payment_form (id integer primary key not null, name text not null, value text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_FORM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PAYMENT_FORM_TABLE);
        }

        String CREATE_PAYMENT_METHOD_TABLE = "create table fac_payment_method (id integer primary key not null, name text not null, value text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_METHOD_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_PAYMENT_METHOD_TABLE);
        }

        // moral and natural_1 are nullable integer flags, and fac_cfdi_use below has the same
        // pair.
        String CREATE_FISCAL_REGIMEN_TABLE = "create table fac_fiscal_regimen (id integer primary key not null, name text not null, value text not null, moral integer null, natural_1 integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FISCAL_REGIMEN_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_FISCAL_REGIMEN_TABLE);
        }

        String CREATE_CFDI_USE_TABLE = "create table fac_cfdi_use (id integer primary key not null, name text not null, value text not null, moral integer null, natural_1 integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CFDI_USE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_CFDI_USE_TABLE);
        }

        // Runs last. createPromoTables uses plain create table statements, which succeed here
        // because the file is new and none of those tables exist.
        createPromoTables(db);
    }

	/**
	 * Runs when the stored version is below 183. Most of the work ignores oldVersion: it inspects
	 * the current tables and columns and adds only what is missing, so on a database already up to
	 * date it mainly rebuilds the promo tables. Any exception rolls back the whole upgrade and is
	 * rethrown, so the open fails and the next open starts again from the same schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper already wraps onUpgrade in its own transaction, so this one is nested.
		// If it ends without setTransactionSuccessful, the outer transaction is marked failed too,
		// and the schema changes and the version bump are discarded together.
		db.beginTransaction();
		try {
			if(oldVersion == 1 && newVersion ==2) {
				this.migrateFrom1To2(db);
			} else if(oldVersion == 2 && newVersion ==3) {
				this.migrateFrom2To3(db);
			} else if(oldVersion == 2 && newVersion ==4) {
				this.migrateFrom2To3(db);
				this.migrateFrom3To4(db);
			} else if(oldVersion == 3 && newVersion ==4) {
				this.migrateFrom3To4(db);
			} else if(oldVersion == 4 && newVersion ==5) {
				this.migrateFrom4To5(db);
			}

			if (newVersion == 258) {

				try {
					Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
					config.setLastFormBuilderUpdate(new Date(0));
					ConfigurationsManager.INSTANCE.saveConfigurations(config);
				} catch (Exception e) {
					LogService.INSTANCE.debug("Error al config formularios", e);
				}
			}

			// Every step below checks the current schema first, so missing tables and columns are added whatever the old version was.
			if(!this.existsTable(db, "return_request")){
				// Same statement as in onCreate, column for column, so an upgraded device ends
				// with the table a fresh install has. A change to either copy needs the other.
				String query = "create table return_request (" +
					"id integer primary key not null, " +
					"date_created integer not null, " +
					"customer_id integer not null, " +
					"comment text null, " +
					"status text null, " +
					"latitude integer null, " +
					"longitude integer null, " +
					"items text null, " +
					"sent integer not null, " +
					"sale_order_id integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "return_order_picture")) {
				String query = "create table return_order_picture (" +
					"_id integer primary key not null, " +
					"path text not null, " +
					"comment text not null, " +
					"item_id text not null, " +
					"date integer not null, " +
					"sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Created with the same nullable columns as in onCreate. No later step alters
			// return_reason, so this statement alone decides its columns on upgraded devices.
			if(!this.existsTable(db, "return_reason")) {
				String query = "create table return_reason (" +
					"_id integer primary key not null, " +
					"description text null, " +
					"type text null, " +
					"enabled integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "tax")) {
				String query = "create table tax (" +
					"id integer primary key not null, " +
					"name text not null, " +
					"amount double null, " +
					"enabled integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// The four fac_ tables are checked one by one, so a device that has only some of them
			// gets just the missing ones, and existing rows stay untouched.
			if(!this.existsTable(db, "fac_payment_form")) {
				String query = "create table fac_payment_form (" +
					"id integer primary key not null, " +
					"name text not null, " +
					"value text not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "fac_payment_method")) {
				String query = "create table fac_payment_method (" +
					"id integer primary key not null, " +
					"name text not null, " +
					"value text not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "fac_fiscal_regimen")) {
				String query = "create table fac_fiscal_regimen (" +
					"id integer primary key not null, " +
					"name text not null, " +
					"value text not null, " +
					"moral integer null, " +
					"natural_1 integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "fac_cfdi_use")) {
				String query = "create table fac_cfdi_use (" +
					"id integer primary key not null, " +
					"name text not null, " +
					"value text not null, " +
					"moral integer null, " +
					"natural_1 integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// The asset tables are also checked individually, so a partial set is completed
			// without dropping anything already stored.
			if(!this.existsTable(db, "asset_model")) {
				String query = "create table asset_model (" +
					"id integer primary key not null, " +
					"description text not null, " +
					"productivity double null, " +
					"enabled integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "asset")) {
				String query = "create table asset (" +
					"_id integer primary key not null, " +
					"description text not null, " +
					"model_id integer not null, " +
					"bar_code text null, " +
					"serial_number text null, " +
					"status text not null, " +
					"customer_id integer null, " +
					"picture_urls text null, " +
					"last_time_check text null, " +
					"is_verified integer null, " +
					"monthlySales real null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "asset_media")) {
				String query = "create table asset_media (" +
					"id integer primary key not null, " +
					"type text not null, " +
					"url text not null, " +
					"asset_id integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Dates in asset_customer are text, as in onCreate. Readers of this table and
			// asset_comment handle two different date formats.
			if(!this.existsTable(db, "asset_customer")) {
				String query = "create table asset_customer (" +
					"_id integer primary key not null, " +
					"deassigned_created text null, " +
					"date_created text null, " +
					"asset_id integer not null, " +
					"customer_id integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "asset_comment")) {
				String query = "create table asset_comment (" +
					"_id integer primary key not null, " +
					"details_comment text null, " +
					"status text null, " +
					"is_enabled integer null, " +
					"date_created integer null, " +
					"asset_id integer not null, " +
					"customer_id integer null, " +
					"writer text not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "asset_comment_picture")) {
				String query = "create table asset_comment_picture (" +
					"_id integer primary key not null, " +
					"path text not null, " +
					"comment text not null, " +
					"asset_id integer not null, " +
					"date integer not null, " +
					"sent integer not null, " +
					"comment_id integer null, " +
					"sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "sauron_event")) {
				String query = "create table sauron_event (" +
					"id integer primary key autoincrement not null, " +
					"user_id integer not null, " +
					"user_name text not null, " +
					"event_name text null, " +
					"date_created text null, " +
					"company_id text null, " +
					"company_name text null);";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Created with all 30 columns from onCreate. No alter-table step touches
			// delivery_pending_balance, so this statement alone fixes its columns on upgraded
			// devices.
			if (!this.existsTable(db, "delivery_pending_balance")) {
				String query = "create table delivery_pending_balance (" +
					"_id integer primary key not null, " +
					"sales_order_code text not null, " +
					"customer_id integer not null, " +
					"scheduled_date integer not null, " +
					"delivered_date integer null, " +
					"latitude real not null, " +
					"longitude real not null, " +
					"accuracy real not null, " +
					"comments text null, " +
					"result_id integer null, " +
					"code text not null, " +
					"signature_path text null, " +
					"sent integer null, " +
					"signature_sent integer null, " +
					"signature_name text null, " +
					"is_anonymous integer null, " +
					"pictures_taken integer null, " +
					"answer_form integer null, " +
					"form_group_version integer null, " +
					"signature_uploader_sent integer null, " +
					"extras text null," +
					"reschedule_date integer null, " +
					"payment_type text null," +
					"billed integer null, " +
					"deleted integer null, " +
					"route_id integer null, " +
					"payment_status text null, " +
					"balance real null, " +
					"overdue_day_payment integer null, " +
					"payment_ids text null );";

				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}


			// When customer_picture already exists, its two newer columns are added further down
			// by separate existence checks.
			if(!this.existsTable(db, "customer_picture")) {
				String query = "create table customer_picture (" +
						"_id integer primary key not null, " +
						"path text not null, " +
						"comment text not null, " +
						"customer_id integer not null, " +
						"date integer not null, " +
						"sent integer not null, " +
						"delivery_id integer null, " +
						"sentToAmazon integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// A delivery table created here already holds every column that the later delivery
			// alter-table steps test for, so all of those steps skip on this run.
			if(!this.existsTable(db, "delivery")) {
				String query = "create table delivery (" +
						"_id integer primary key not null, " +
						"sales_order_code text not null, " +
						"customer_id integer not null, " +
						"scheduled_date integer not null, " +
						"delivered_date integer null, " +
						"latitude real not null, " +
						"longitude real not null, " +
						"accuracy real not null, " +
						"comments text null, " +
						"result_id integer null, " +
						"code text not null, " +
						"signature_path text null, " +
						"sent integer null, " +
						"signature_sent integer null, " +
						"signature_name text null, " +
						"is_anonymous integer null, " +
						"pictures_taken integer null, " +
						"answer_form integer null, " +
						"form_group_version integer null, " +
						"signature_uploader_sent integer null, " +
						"extras text null," +
						"reschedule_date integer null, " +
						"payment_type text null," +
						"billed integer null, " +
						"deleted integer null, " +
						"route_id integer null, " +
						"payment_status text null, " +
						"sales_orders text null, " +
						"coupons_json text null );";

						if(!(db instanceof SQLiteDatabase)){
							db.execSQL(query);
						}else{
							SQLiteInstrumentation.execSQL(db, query);
						}
			}

				// delivery_item is created complete here. The defaults used by the later
				// delivery_item steps only matter for tables that already existed without those
				// columns.
				if(!this.existsTable(db, "delivery_item")) {
				String query = "create table delivery_item (" +
						"_id integer primary key not null, " +
						"sales_order_id integer not null, " +
						"delivered integer not null, " +
						"code text not null, " +
						"description text not null, " +
						"quantity real not null, " +
						"not_delivered_reason text not null, " +
						"partial_delivered_quantity real not null, " +
						"status integer not null, " +
						"product_id integer not null, " +
					    "price real not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "delivery_picture")) {
				String query = "create table delivery_picture (" +
						"_id integer primary key not null, " +
						"path text not null, " +
						"comment text not null, " +
						"delivery_id integer not null, " +
						"date integer not null, " +
					    "sent integer not null, " +
					    "sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "delivery_result")) {
				String query = "create table delivery_result (" +
						"id integer primary key not null, " +
						"enabled integer not null, " +
						"description text not null, " +
					    "effective integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// migrateFrom9To10 is called for any oldVersion whenever scheduled_visits is missing.
			// It runs the same create statement as onCreate.
			if(!this.existsTable(db, "scheduled_visits")) {
				this.migrateFrom9To10(db);
			}

			// Only form is checked, but migrateFrom11to12 creates five tables: form_response,
			// question_response, form, the question table and options. A device missing form is
			// therefore expected to have none of the other four.
			if (!this.existsTable(db, "form")) {
				this.migrateFrom11to12(db);
			}

			if(!this.existsTable(db, "general_quantity_discounts")) {
				String query = "create table general_quantity_discounts (" +
					"_id integer primary key not null, " +
					"quantity real not null, " +
					"discount real not null, " +
					"enabled integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "sales_order_type")) {
				String query = "create table sales_order_type (" +
						"_id integer primary key not null, " +
						"description text not null, " +
					    "enabled integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Same statement as onCreate. notifications gets no later column steps.
			if(!this.existsTable(db, "notifications")) {
				String query = "create table notifications(" +
					"_id integer primary key autoincrement," +
					"message text not null, " +
					"date_created integer);";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "company_inventory")) {
				String query = "create table company_inventory (" +
						"id integer primary key not null, " +
						"date integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}

			}

			if(!this.existsTable(db, "company_inventory_item")) {
				String query = "create table company_inventory_item (" +
						"id integer primary key not null, " +
						"inventory_id integer not null, " +
						"product_id integer not null, " +
					    "quantity real not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "form_picture")) {
				String query = "create table form_picture (" +
						"_id integer primary key not null, " +
						"path text not null, " +
						"comment text not null, " +
						"customer_id integer not null, " +
						"date integer not null, " +
						"sent integer not null, " +
					    "form_id integer null, " +
					    "sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// form_signature has no customer_id, unlike form_picture. Both are tied to a form only
			// through the nullable form_id.
			if(!this.existsTable(db, "form_signature")) {
				String query = "create table form_signature (" +
						"_id integer primary key not null, " +
						"path text not null, " +
						"comment text not null, " +
						"date integer not null, " +
						"sent integer not null, " +
					    "form_id integer null, " +
					    "sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// price_check and price_check_item are checked separately, so either can be created
			// without the other.
			if(!this.existsTable(db, "price_check")) {
				String query = "create table price_check(" +
						"_id integer primary key, " +
						"customer_id integer not null, " +
						"date_created integer not null, " +
						"server_id integer not null);";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "price_check_item")) {
				String query = "create table price_check_item(" +
						"_id integer primary key autoincrement, " +
						"product_id integer not null, " +
						"price_check_id integer not null, " +
						"reported_price double not null);";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "promo")) {
				String query = "create table promo (" +
					"id integer primary key not null, " +
					"firestore_id text not null, " +
					"name text not null, " +
					"description text not null, " +
					"multiplier integer not null, " +
					"product_item_id_list text not null, " +
					"sales_order_id integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// events has no later column steps, so this statement alone defines its columns on
			// upgraded devices.
			if(!this.existsTable(db, "events")) {
				String query = "create table events (" +
					"_id integer primary key not null, " +
					"date text not null, " +
					"type integer not null, " +
					"description integer null, " +
					"sent integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// price_list and price_list_item get no later column steps either. Their shapes come
			// only from these statements and onCreate.
			if(!this.existsTable(db, "price_list")) {
				String query = "create table price_list (" +
					"id integer primary key not null, " +
					"code text not null, " +
					"name text null, " +
					"enabled integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "price_list_item")) {
				String query = "create table price_list_item (" +
					"id integer primary key not null, " +
					"product_list_id integer not null, " +
					"price real not null, " +
					"enabled integer not null, " +
					"product_id integer not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// form_fingerprint has the same layout as form_signature, and no later step alters it.
			if(!this.existsTable(db, "form_fingerprint")) {
				String query = "create table form_fingerprint (" +
					"_id integer primary key not null, " +
					"path text not null, " +
					"comment text not null, " +
					"date integer not null, " +
					"sent integer not null, " +
					"form_id integer null, " +
					"sent_to_picture_uploader integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// A category created here requires form_ids. An older category table gets the column
			// further down as nullable instead.
			if(!this.existsTable(db, "category")) {
				String query = "create table category (" +
						"_id integer primary key not null, " +
						"description text not null, " +
						"enabled integer not null, " +
					    "form_ids text not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// product_discount is created here with all four later columns, so the four
			// product_discount alter steps below only run for tables that lack them.
			if(!this.existsTable(db, "product_discount")) {
				String query = "create table product_discount (" +
					"_id integer primary key not null, " +
					"enabled integer not null, "+
					"description text null, " +
					"product_id integer null, " +
					"customerZonesIds text null, " +
					"customerCategoriesIds text null, " +
					"startDateValid integer null, " +
					"endDateValid integer null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Ranges point to their discount through the nullable product_discount_id. No later
			// step alters this table.
			if(!this.existsTable(db, "product_discount_range")) {
				String query =                    "create table product_discount_range (" +
						"_id integer primary key not null, " +
						"enabled integer not null, "+
						"description text null, " +
						"product_discount_id integer null, " +
						"discount real not null, " +
						"low_quantity real not null, " +
					    "top_quantity real not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}

			}

			// color is required when zone is created here, but the later step adds it as nullable
			// to older zone tables.
			if(!this.existsTable(db, "zone")) {
				String query = "create table zone (" +
						"_id integer primary key not null, " +
						"description text not null, " +
						"enabled integer not null, " +
					    "color text not null );";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// comment gets no later column steps, so fresh and upgraded devices share exactly this
			// layout.
			if(!this.existsTable(db, "comment")) {
				String query = "create table comment (" +
					"_id integer primary key not null, " +
					"date_created integer not null, " +
					"type text not null, " +
					"belongsTo text not null, " +
					"description text not null, " +
					"created_by text not null, " +
					"sent integer null, " +
				    "received integer null );";

				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Created with total, initial_total and the other later columns already present. On an
			// older payment_log table they are added further down as nullable columns.
			if(!this.existsTable(db, "payment_log")) {
				String query = "create table payment_log (" +
					"_id integer primary key not null, " +
					"date_created integer not null," +
					"last_updated integer null," +
					"date_planned integer null," +
					"server_id integer null," +
					"amount real not null," +
					"type text not null," +
					"comment text null," +
					"sales_order_id integer null," +
					"effective integer not null," +
					"enabled integer not null, " +
					"customer_id integer not null," +
				    "total real not null,"+
				    "initial_total real not null,"+
					"reference text null,"+
				    "edited_from integer null,"+
				    "on_route integer null, "+
				    "latitude integer null, "+
				    "longitude integer null, "+
				    "paid_deliveries text null"+
					" );";

				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsTable(db, "product_unit")) {
				String query = "create table product_unit (" +
					"_id integer primary key not null, " +
					"code text not null, " +
					"description text null, " +
					"enabled integer null, " +
				    "default_unit integer  null"+
					" );";

				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
				// New units table: fetch the units, then reload the products that point to them
				Date zeroDate = new Date(0);
				Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
				config.setLastProductUnitUpdate(zeroDate);
				// zeroDate is captured by the anonymous listener, which Java allows because the
				// variable is never reassigned. On success, the listener loads its own
				// Configurations instance rather than reusing the one loaded above.
				ProductUnitService.INSTANCE.updateRemotely(new ProductUnitService.ProductUnitListener(){
					@Override
					public void onResponse(JSONObject response) {
						Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
						config.setLastProductUpdate(zeroDate);
						ProductService.INSTANCE.updateRemotely();
					}

					// An error response is ignored: no log and no retry, so a failed units request
					// does not start the product reload.
					@Override
					public void onErrorResponse(String error) {
					}
				});

			}

			if(newVersion==37) {
				this.recreateCustomerProduct(db);
			}

			// address is the marker for migrateFrom5To6, which adds address, city, postal_code,
			// owner, phone_number and comments together. If address is absent, all six are assumed
			// absent.
			if(!this.existsColumnInTable(db,"customer","address")){
				this.migrateFrom5To6(db);
			}

			if(!this.existsColumnInTable(db,"customer","customer_pictures")){
				this.migrateFrom83to84(db);
			}

			// migrateFrom7To8 declares date_created as int, which gets the same integer affinity
			// in SQLite as the integer used in onCreate.
			if(!this.existsColumnInTable(db,"customer","date_created")){
				this.migrateFrom7To8(db);
			}

			// Each customer step below adds one nullable column. A not null column could not be
			// added this way without a default, because the table may already hold rows.
			if(!this.existsColumnInTable(db,"customer","sent")){
				String query = "alter table customer add column sent integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","business_name")){
				String query = "alter table customer add column business_name text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","cfdi_use")){
				String query = "alter table customer add column cfdi_use integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","fiscal_regimen")){
				String query = "alter table customer add column fiscal_regimen integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","payment_forms")){
				String query = "alter table customer add column payment_forms integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","payment_methods")){
				String query = "alter table customer add column payment_methods integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","facturama_id")){
				String query = "alter table customer add column facturama_id text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","payment_type")){
				String query = "alter table customer add column payment_type text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","payment_type_default")){
				String query = "alter table customer add column payment_type_default text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","credit_days")){
				String query = "alter table customer add column credit_days integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","email")){
				String query = "alter table customer add column email text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","discount")){
				String query = "alter table customer add column discount real null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","prospect")){
				String query = "alter table customer add column prospect integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// Older customer tables used id as their key. When id exists and _id does not,
			// createNewIdColumnForCustomers rebuilds the table around _id. Afterwards _id exists,
			// so this step runs at most once per device.
			if(this.existsColumnInTable(db,"customer","id") && !this.existsColumnInTable(db,"customer","_id")){
				this.createNewIdColumnForCustomers(db);
			}

			// Checks after the rebuild find their columns already present, because the rebuilt
			// table is created with the full column list. They only add columns to tables that
			// already had _id.
			if(!this.existsColumnInTable(db,"customer","created_by_me")){
				String query = "alter table customer add column created_by_me integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","category")){
				String query = "alter table customer add column category integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","neighborhood")){
				String query = "alter table customer add column neighborhood text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","customer_tax_id")){
				String query = "alter table customer add column customer_tax_id text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","billable")){
				String query = "alter table customer add column billable integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","visit_days")){
				String query = "alter table customer add column visit_days text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","visit_interval")){
				String query = "alter table customer add column visit_interval integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","visit_schedule_end")){
				String query = "alter table customer add column visit_schedule_end text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","visit_schedule_start")){
				String query = "alter table customer add column visit_schedule_start text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","visit_frequency")){
				String query = "alter table customer add column visit_frequency text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","favorite_picture_url")){
				String query = "alter table customer add column favorite_picture_url text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","price_list")){
				String query = "alter table customer add column price_list integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","cutomer_father")){
				String query = "alter table customer add column cutomer_father integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","is_mobile")){
				String query = "alter table customer add column is_mobile integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer","effective_sale_threshold")){
				String query = "alter table customer add column effective_sale_threshold real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Adding balance also resets the last customer update date to the epoch and saves it,
			// inside its own try. A configuration failure is only logged and the column stays
			// added, rather than rolling back the upgrade.
			if(!this.existsColumnInTable(db,"customer","balance")){
				String query = "alter table customer add column balance real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
				try{
					Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
					config.setLastCustomerUpdate(new Date(0));
					ConfigurationsManager.INSTANCE.saveConfigurations(config);
				}catch(Exception e){
					LogService.INSTANCE.error("Error al recibir Visit Result: ",e);
				}

			}

			// Same reset as for balance. If both columns are added in one run, the date is reset
			// and saved twice.
			if(!this.existsColumnInTable(db,"customer","credit")){
				String query ="alter table customer add column credit real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
				try{
					Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
					config.setLastCustomerUpdate(new Date(0));
					ConfigurationsManager.INSTANCE.saveConfigurations(config);
				}catch(Exception e){
					LogService.INSTANCE.error("Error al recibir Visit Result: ",e);
				}
			}

			if(!this.existsColumnInTable(db,"customer_picture","sentToAmazon")){
				String query = "alter table customer_picture add column sentToAmazon integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"customer_picture","delivery_id")){
				String query = "alter table customer_picture add column delivery_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Added as nullable, so rows that existed before read null in enabled. Readers of
			// customer_product must accept null there, even though a fresh table declares it not
			// null.
			if (!this.existsColumnInTable(db, "customer_product", "enabled")) {
				String query = "alter table customer_product add column enabled integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// migrateToAddingCustomerProducts adds sent and marks every existing row with sent =
			// 1. Its errors are logged and not rethrown, so a failure there does not abort the
			// upgrade.
			if (!this.existsColumnInTable(db, "customer_product", "sent")) {
				this.migrateToAddingCustomerProducts(db);
			}

			if (!this.existsColumnInTable(db, "customer_product", "last_updated_web")) {
				String query = "alter table customer_product add column last_updated_web text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "customer_product", "last_updated_app")) {
				String query = "alter table customer_product add column last_updated_app text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Each delivery column has its own check, so a table missing any subset gets exactly
			// those columns and nothing is added twice.
			if (!this.existsColumnInTable(db, "delivery", "signature_path")) {
				String query = "alter table delivery add column signature_path text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "sent")) {
				String query = "alter table delivery add column sent integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "billed")) {
				String query = "alter table delivery add column billed integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "deleted")) {
				String query = "alter table delivery add column deleted integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "signature_sent")) {
				String query = "alter table delivery add column signature_sent integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "is_anonymous")) {
				String query = "alter table delivery add column is_anonymous integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "signature_name")) {
				String query = "alter table delivery add column signature_name text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "form_group_version")) {
				String query = "alter table delivery add column form_group_version integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "pictures_taken")) {
				String query = "alter table delivery add column pictures_taken integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "answer_form")) {
				String query = "alter table delivery add column answer_form integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "signature_uploader_sent")) {
				String query = "alter table delivery add column signature_uploader_sent integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "reschedule_date")) {
				String query = "alter table delivery add column reschedule_date integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "extras")) {
				String query = "alter table delivery add column extras real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "payment_type")) {
				String query = "alter table delivery add column payment_type text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}


			if(!this.existsColumnInTable(db,"delivery","route_id")){
				String query = "alter table delivery add column route_id integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"delivery","payment_status")){
				String query = "alter table delivery add column payment_status text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "sales_orders")) {
				String query = "alter table delivery add column sales_orders text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery", "coupons_json")) {
				String query = "alter table delivery add column coupons_json text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// delivery_item columns are not null, so each is added with a default that fills the
			// existing rows. Without one, SQLite rejects the alter table.
			if (!this.existsColumnInTable(db, "delivery_item", "not_delivered_reason")) {
				String query = "alter table delivery_item add column not_delivered_reason text not null default \"\"";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery_item", "partial_delivered_quantity")) {
				String query = "alter table delivery_item add column partial_delivered_quantity real not null default 0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery_item", "status")) {
				// Rows already in the table take status 3 from the default. Later reads cannot
				// tell them apart from rows given 3 on purpose.
				String query = "alter table delivery_item add column status integer not null default 3";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Existing rows get 0 for product_id from the default, and the step below gives them
			// 0.0 for price.
			if (!this.existsColumnInTable(db, "delivery_item", "product_id")) {
				String query = "alter table delivery_item add column product_id integer not null default 0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery_item", "price")) {
				String query = "alter table delivery_item add column price real not null default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "delivery_item", "quantity")) {
				String query = "alter table delivery_item add column quantity real not null default 0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// The table is created with every column, including the four _double and the three
			// discount columns, so the two guarded steps after this block skip on the same run.
			if (!this.existsTable(db, "delivery_sales_order_item")) {
				String query = "create table delivery_sales_order_item (" +
						"id integer primary key autoincrement, " +
						"delivery_item_id integer not null, " +
						"sales_order_id integer not null, " +
						"sales_order_item_id integer not null, " +
						"total_quantity integer not null, " +
						"assigned_quantity integer not null, " +
						"price real not null, " +
						"is_promo integer not null, " +
						"promo_ids text not null, " +
						"is_discount integer not null, " +
						"quantity_discount integer not null, " +
						"percentage_discount real not null, " +
						"code text not null, " +
						"family_id integer not null, " +
						"familiy_name text not null, " +
						"delivered_quantity integer not null, " +
					    "delivered_price integer not null,"+
						"total_quantity_double real not null, " +
						"assigned_quantity_double real not null, " +
						"delivered_quantity_double real not null, " +
						"quantity_discount_double real not null, " +
						"discount_source text null, " +
						"price_list integer null, " +
					    "original_price real null" +
					    ");";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}

				// Deliveries stored before this table existed are dropped and downloaded again
				Date zeroDate = new Date(0);
				Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
				config.setLastDeliveryUpdate(zeroDate);
				DbTaskManager.Companion.deletePendingDeliveries();

				// deletePendingDeliveries and updateDeliveries both run while the upgrade
				// transaction is still open. If either throws, the catch below also rolls back the
				// table just created.
				DeliveryService.updateDeliveries();
			}

			// assigned_quantity_double is the marker, but all four real columns are added
			// together. Each is not null with default 0.0, so existing rows can take the new
			// column.
			if (!this.existsColumnInTable(db, "delivery_sales_order_item", "assigned_quantity_double")) {
				String query = "alter table delivery_sales_order_item add column total_quantity_double real not null default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}

				query = "alter table delivery_sales_order_item add column assigned_quantity_double real not null default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}

				query = "alter table delivery_sales_order_item add column delivered_quantity_double real not null default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}

				query = "alter table delivery_sales_order_item add column quantity_discount_double real not null default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}

				// Called only after all four columns exist. It runs inside the same try, so an
				// exception from it also rolls back the four new columns.
				this.processDoubleQuantitiesForDeliveries();
			}

			// discount_source stands for a group of three columns added together. Existing rows
			// get 0 in price_list and 0.0 in original_price from the defaults.
			if(!this.existsColumnInTable(db,"delivery_sales_order_item","discount_source")){
				String query = "alter table delivery_sales_order_item add column discount_source text default ''";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
				query = "alter table delivery_sales_order_item add column price_list integer default 0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
				query = "alter table delivery_sales_order_item add column original_price real default 0.0";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"delivery_picture","sent_to_picture_uploader")){
				String query = "alter table delivery_picture add column sent_to_picture_uploader integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// barcode is the marker for migrateFrom10To11, which adds only that one column.
			if(!this.existsColumnInTable(db,"products","barcode")){
				this.migrateFrom10To11(db);
			}

			if(!this.existsColumnInTable(db,"products","apply_discounts")){
				String query = "alter table products add column apply_discounts integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","details")){
				String query = "alter table products add column details text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","user_recharge_count")){
				String query = "alter table products add column user_recharge_count real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "products", "user_recharge_delivery_count")) {
				String query = "alter table products add column user_recharge_delivery_count real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// The inventory counts are added as nullable reals, so old product rows hold null
			// counts. In a fresh table these columns are not null.
			if (!this.existsColumnInTable(db, "products", "user_inventory_count")) {
				String query = "alter table products add column user_inventory_count real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "products", "delivery_inventory_count")) {
				String query = "alter table products add column delivery_inventory_count real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "products", "boost_sale")) {
				String query = "alter table products add column boost_sale integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","boost_sale_description")){
				String query = "alter table products add column boost_sale_description text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","product_unit_id")){
				String query = "alter table products add column product_unit_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "products", "company_inventory")) {
				String query = "alter table products add column company_inventory real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","picture_urls")){
				String query = "alter table products add column picture_urls text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","tax_id")){
				String query = "alter table products add column tax_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","tax_optional_id")){
				String query = "alter table products add column tax_optional_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"products","compound_tax")){
				String query = "alter table products add column compound_tax integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Adding minimum_price also resets the last product update date and calls
			// ProductService.updateRemotely, both outside any inner try, so an exception from
			// either aborts the whole upgrade.
			if(!this.existsColumnInTable(db,"products","minimum_price")){
				String query = "alter table products add column minimum_price real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
				Date zeroDate = new Date(0);
				Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
				config.setLastProductUpdate(zeroDate);
				ProductService.INSTANCE.updateRemotely();
			}

			// The new enabled column starts as null on every row, which is why the update right
			// after sets it to 1.
			if(!this.existsColumnInTable(db, "product_family", "enabled")){
				String query = "alter table product_family add column enabled integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
				// Runs only in the same step that added the column, so later changes to enabled
				// are never overwritten by a future upgrade.
				query = "update product_family set enabled = 1;";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"product_discount","customerZonesIds")){
				String query = "alter table product_discount add column customerZonesIds text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"product_discount","customerCategoriesIds")){
				String query = "alter table product_discount add column customerCategoriesIds text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"product_discount","startDateValid")){
				String query = "alter table product_discount add column startDateValid integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"product_discount","endDateValid")){
				String query = "alter table product_discount add column endDateValid integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// migrateFrom8To9 adds inventory.adjustment as a nullable integer.
			if(!this.existsColumnInTable(db,"inventory","adjustment")){
				this.migrateFrom8To9(db);
			}

			// Table and column names come from Question's companion, both in the check and in the
			// concatenated alter statement, so the two always refer to the same column.
			if (!this.existsColumnInTable(db, Question.Companion.getTABLE_NAME(), Question.Companion.getCOLUMN_SORT_ID())) {
				String query = "alter table " + Question.Companion.getTABLE_NAME() + " add column " + Question.Companion.getCOLUMN_SORT_ID() + " integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, Question.Companion.getTABLE_NAME(), Question.Companion.getCOLUMN_SECTION())) {
				String query = "alter table " + Question.Companion.getTABLE_NAME() + " add column " + Question.Companion.getCOLUMN_SECTION() + " integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, Question.Companion.getTABLE_NAME(), Question.Companion.getCOLUMN_PATTERN_VALIDATION())) {
				String query = "alter table " + Question.Companion.getTABLE_NAME() + " add column " + Question.Companion.getCOLUMN_PATTERN_VALIDATION() + " text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}


			// comment is the marker for migrateFrom6To7, which adds it as nullable text to visits.
			if(!this.existsColumnInTable(db,"visits","comment")){
				this.migrateFrom6To7(db);
			}

			// visits columns are added one at a time with no default, so old visits read null for
			// server_side_id, geofence_exit and answer_form.
			if(!this.existsColumnInTable(db,"visits","server_side_id")){
				String query = "alter table visits add column server_side_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"visits","geofence_exit")){
				String query = "alter table visits add column geofence_exit integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"visits","answer_form")){
				String query = "alter table visits add column answer_form integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// scheduled_visits gains comment, recurrence, event_id, sales_forecast and sent
			// separately, all nullable. Old rows read null in each.
			if(!this.existsColumnInTable(db,"scheduled_visits","comment")){
				String query = "alter table scheduled_visits add column comment text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db, "scheduled_visits","recurrence")){
				String query = "alter table scheduled_visits add column recurrence text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db, "scheduled_visits","event_id")){
				String query = "alter table scheduled_visits add column event_id integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// enabled is added as nullable, so older visit results read null there until they are
			// rewritten.
			if(!this.existsColumnInTable(db,"visit_results","enabled")){
				String query = "alter table visit_results add column enabled integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// code is not null, so a default is given to fill the rows already in visit_results.
			if(!this.existsColumnInTable(db,"visit_results", "code")){
				String query = "alter table visit_results add column code text not null default \"\"";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// Adding form_group_version, and likewise effective below, resets the last visit
			// update date to the epoch and saves it. Each reset is wrapped, so a configuration
			// error is only logged.
			if(!this.existsColumnInTable(db,"visit_results","form_group_version")){
				String query = "alter table visit_results add column form_group_version integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
				try{
					Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
					config.setLastVisitUpdate(new Date(0));
					ConfigurationsManager.INSTANCE.saveConfigurations(config);
				}catch(Exception e){
					LogService.INSTANCE.error("Error al recibir Visit Result: ",e);
				}
			}

			if(!this.existsColumnInTable(db,"visit_results","effective")){
				String query = "alter table visit_results add column effective integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
				try{
					Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
					config.setLastVisitUpdate(new Date(0));
					ConfigurationsManager.INSTANCE.saveConfigurations(config);
				}catch(Exception e){
					LogService.INSTANCE.error("Error al recibir Visit Result: ",e);
				}
			}

			if(!this.existsColumnInTable(db, "options", "action")){
                String query = "alter table options add column action integer null" ;
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// When section_action arrives, the step also overwrites the section column of every
			// question with 1, including any value it held before.
			if(!this.existsColumnInTable(db,"options","section_action")){
				String query = "alter table options add column section_action integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
				query = "update "+ Question.Companion.getTABLE_NAME()+" set " + Question.Companion.getCOLUMN_SECTION() +" = 1";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db, "zone", "color")){
				String query = "alter table zone add column color text null" ;
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Unlike the wrapped resets for customers and visits, the load and save here are not
			// inside an inner try, so a failure aborts and rolls back the upgrade.
			if(!this.existsColumnInTable(db, "form", "group_version")){
				String query = "alter table form add column group_version integer null" ;
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db, query);
				}
				Configurations config = ConfigurationsManager.INSTANCE.loadConfigurations();
				config.setLastFormBuilderUpdate(new Date(0));
				ConfigurationsManager.INSTANCE.saveConfigurations(config);
			}

			// form_response columns are all added as nullable, so old responses read back null for
			// each one.
			if(!this.existsColumnInTable(db,"form_response", "date_start")){
				String query = "alter table form_response add column date_start integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"form_response", "delivery_code")){
				String query = "alter table form_response add column delivery_code text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"form_response", "belongs_To_Visit")){
				String query = "alter table form_response add column belongs_To_Visit integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// server_id stays null on old responses, because nothing in this upgrade fills it.
			if(!this.existsColumnInTable(db,"form_response", "server_id")){
				String query = "alter table form_response add column server_id integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"form_response", "send_to_mails")){
				String query = "alter table form_response add column send_to_mails text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if (!this.existsColumnInTable(db, "form_response", "sales_order_code")) {
				String query = "alter table form_response add column sales_order_code text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"form_signature", "sent_to_picture_uploader")){
				String query = "alter table form_signature add column sent_to_picture_uploader integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if (!this.existsColumnInTable(db, "form_picture", "sent_to_picture_uploader")) {
				String query = "alter table form_picture add column sent_to_picture_uploader integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"form_response", "comes_from_web")){
				String query = "alter table form_response add column comes_from_web integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// payment_log columns are added as nullable here, so code reading old payments must
			// accept null in total, reference, edited_from, on_route and paid_deliveries.
			if(!this.existsColumnInTable(db,"payment_log", "total")){
				String query  = "alter table payment_log add column total real null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"payment_log", "reference")){
				String query  = "alter table payment_log add column reference text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"payment_log", "edited_from")){
				String query  = "alter table payment_log add column edited_from integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"payment_log", "on_route")){
				String query  = "alter table payment_log add column on_route integer null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// paid_deliveries is text, matching onCreate, so the deliveries a payment covers are
			// held in one string.
			if(!this.existsColumnInTable(db,"payment_log", "paid_deliveries")){
				String query  = "alter table payment_log add column paid_deliveries text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db, "payment_log", "initial_total")){
				String query = "alter table payment_log add column initial_total real null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db, "payment_log", "latitude")){
				String query = "alter table payment_log add column latitude integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db, "payment_log", "longitude")){
				String query = "alter table payment_log add column longitude integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// sales_forecast is a nullable real, so scheduled visits from before it read null
			// rather than zero.
			if(!this.existsColumnInTable(db,"scheduled_visits", "sales_forecast")){
				String query = "alter table scheduled_visits add column sales_forecast real null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if (!this.existsColumnInTable(db, "scheduled_visits", "sent")) {
				String query = "alter table scheduled_visits add column sent integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if(!this.existsColumnInTable(db,"category","form_ids")){
				String query = "alter table category add column form_ids text null";
				if(!(db instanceof  SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}


			// latitude, longitude and accuracy are added as integer columns, matching onCreate, so
			// fractional values are stored as REAL by affinity.
			if(!this.existsColumnInTable(db,"sales_order", "latitude" )){
				String query = "alter table sales_order add column latitude integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"sales_order", "longitude" )){
				String query = "alter table sales_order add column longitude integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"sales_order", "accuracy" )){
				String query = "alter table sales_order add column accuracy integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"sales_order", "assigned_delivery" )){
				String query = "alter table sales_order add column assigned_delivery integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"sales_order", "type_id" )){
				String query = "alter table sales_order add column type_id integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if(!this.existsColumnInTable(db,"sales_order", "edited_from" )){
				String query = "alter table sales_order add column edited_from integer null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else {
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			// scheduled_date, comment and server_id are added as nullable, so existing orders keep
			// null until they are rewritten.
			if (!this.existsColumnInTable(db, "sales_order", "scheduled_date")) {
				String query = "alter table sales_order add column scheduled_date integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "comment")) {
				String query = "alter table sales_order add column comment text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "server_id")) {
				String query = "alter table sales_order add column server_id integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "price_list")) {
				String query = "alter table sales_order add column price_list integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "customer_name")) {
				String query = "alter table sales_order add column customer_name text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "network_signal_quality")) {
				String query = "alter table sales_order add column network_signal_quality integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "route_sale_payment_type")) {
				String query = "alter table sales_order add column route_sale_payment_type text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "sales_type")) {
				String query = "alter table sales_order add column sales_type text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order", "return_request")) {
				String query = "alter table sales_order add column return_request text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// The sales_order_item columns below are all added as nullable. original_price, for
			// example, is not null on a fresh install but may be null on older rows.
			if(!this.existsColumnInTable(db,"sales_order_item","comment")){
				String query = "alter table sales_order_item add column comment text null";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(query);
				}else{
					SQLiteInstrumentation.execSQL(db,query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "original_price")) {
				String query = "alter table sales_order_item add column original_price real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "discount_percentage")) {
				String query = "alter table sales_order_item add column discount_percentage real null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "is_reward")) {
				String query = "alter table sales_order_item add column is_reward integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "is_return")) {
				String query = "alter table sales_order_item add column is_return integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "price_type")) {
				String query = "alter table sales_order_item add column price_type text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "return_reason")) {
				String query = "alter table sales_order_item add column return_reason integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "tax_id")) {
				String query = "alter table sales_order_item add column tax_id integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "tax_optional_id")) {
				String query = "alter table sales_order_item add column tax_optional_id integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// uuid is nullable text, so items stored before the column existed read null rather
			// than a generated value.
			if (!this.existsColumnInTable(db, "sales_order_item", "uuid")) {
				String query = "alter table sales_order_item add column uuid text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "compound_tax")) {
				String query = "alter table sales_order_item add column compound_tax integer null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			if (!this.existsColumnInTable(db, "sales_order_item", "discount")) {
				String query = "alter table sales_order_item add column discount text null";
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(query);
				} else {
					SQLiteInstrumentation.execSQL(db, query);
				}
			}

			// Runs on every upgrade, not behind a check. The mission, inventory-product, stand,
			// spot and customer-type tables are dropped and created again, so their rows do not
			// survive an upgrade.
			this.recreatePromoTables(db);

			// Marked successful only after the last step, so an exception anywhere above leaves
			// the transaction unmarked and the catch ends it as a rollback.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is logged and rethrown after the rollback, so the database open fails
			// and the stored version is not raised.
			LogService.INSTANCE.error("Error al migrar BD de " + oldVersion + " a " + newVersion + e);
			db.endTransaction();
			throw new RuntimeException(e);
		}

		// Runs after success, closing the transaction opened at the top; the catch closes it on
		// failure.
		db.endTransaction();

		// Last-update dates are cleared after every upgrade that committed, so the next sync is a
		// full one.
		ConfigurationsManager.INSTANCE.clearLastUpdatedDates();
	}

    /**
     * Delegates to DbTaskManager's companion. onUpgrade calls it only after the four _double
     * columns exist, while the upgrade transaction is still open.
     */
    private void processDoubleQuantitiesForDeliveries() {
        DbTaskManager.Companion.updateAllQuantitiesToDoubleValues();
    }

    /**
     * Drops all ten promo-related tables with IF EXISTS, so missing ones are skipped instead of
     * failing, then calls createPromoTables. Every drop has to come first, because
     * createPromoTables uses plain create table and would fail on a table that still exists.
     */
    private void recreatePromoTables(SQLiteDatabase db) {
        // Names of tables defined in companions are read from those companions, so each drop
        // targets the same name the matching create uses.
        String sql = "DROP TABLE IF EXISTS " + MissionSchedule.Companion.getTABLE_NAME();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // missionTag, mission_response, mission_question_response and company_customer_types are
        // written out here and again in createPromoTables. Each pair must match, or an old table
        // would survive and its create would fail.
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

        createPromoTables(db);
    }

    /**
     * Creates ten tables in a fixed order. None of the statements use IF NOT EXISTS, so the caller
     * must ensure they are absent: onCreate calls this on a new file, and recreatePromoTables
     * calls it after dropping them.
     */
    private void createPromoTables(SQLiteDatabase db) {
        String sql = MissionSchedule.Companion.getTABLE_CREATE();

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // Each tag row points to its mission through the required mission_id.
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

        // Nine columns are not null, including mobile_id, server_id and geofence_exit_date, so a
        // response needs all of them at insert. latitude, longitude and accuracy are declared
        // double and float, both REAL affinity in SQLite.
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

        // response is nullable text. response_type and is_required are required integers, and each
        // row points to its response through mission_response_id.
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

        // _id is an integer primary key without autoincrement, so ids supplied by the caller are
        // kept, and a missing one takes the next rowid.
        sql = "create table company_customer_types("
                + "_id integer primary key, "
                + "description text not null"
                + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }

        // The stand and spot statements come from their companions, so the columns of these four
        // tables are defined in those classes.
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
     * Rebuilds customer_product through a rename, a create, a copy and a drop. Only customer_id,
     * product_id, price, enabled and sent are copied, so last_updated_web and last_updated_app
     * come out null on every row. Any failure is logged and swallowed, so the upgrade continues.
     */
    private void recreateCustomerProduct(SQLiteDatabase db) {
        try{

            // The rename needs that no table named temporal exists. createNewIdColumnForCustomers
            // and migrateFrom1To2 use the same name, and each drops it before returning.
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

            // The copy names its columns on both sides, so column order in either table does not
            // matter.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("insert into customer_product(customer_id,product_id,price, enabled, sent) select customer_id,product_id,price, enabled, sent from temporal");
            } else {
                SQLiteInstrumentation.execSQL(db, "insert into customer_product(customer_id,product_id,price, enabled, sent) select customer_id,product_id,price, enabled, sent from temporal");
            }

            // Dropping temporal frees the name for the next rebuild that uses it.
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
     * Replaces a customer table keyed on id with one keyed on _id. The old table is renamed to
     * temporal, the new one is created with the full column list, and the copy maps id to _id.
     * Columns left out of the copy, such as sent, price_list, balance, cfdi_use and
     * fiscal_regimen, start as null on every row. Exceptions are not caught here, so a failure
     * rolls back the whole upgrade.
     */
    private void createNewIdColumnForCustomers(SQLiteDatabase db) {
        String sql;
        // The rename keeps every row and column of the old table under the name temporal, so the
        // copy below can still read them and check which columns they had.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("alter table customer rename to temporal;");
        } else {
            SQLiteInstrumentation.execSQL(db, "alter table customer rename to temporal;");
        }

        // This column list must stay identical to the customer statement in onCreate, so a rebuilt
        // table matches a fresh one.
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

        // The old table now lives under "temporal"; copy is_mobile and created_by_me only when it had them
        sql = "insert into customer(_id,code,description, "
                + "latitude, longitude, accuracy, zone_id, enabled, address, city, postal_code, owner, phone_number, "
                + "comments, date_created, " + (existsColumnInTable(db, "temporal", "is_mobile") ? "is_mobile, " : "") + "email, discount, "
                + (existsColumnInTable(db, "temporal", "created_by_me") ? "created_by_me, " : "")
                + "prospect" + ") "

                + "select id, code,description, latitude, longitude, accuracy, "
                + "zone_id, enabled, address, city, postal_code, owner, phone_number, "
                + "comments, date_created, " + (existsColumnInTable(db, "temporal", "is_mobile") ? "is_mobile, " : "") + "email, discount, "
                + (existsColumnInTable(db, "temporal", "created_by_me") ? "created_by_me, " : "")
                + "prospect" + " from temporal" ;

             // Each existence check runs twice, once for the insert list and once for the select
             // list, so both lists gain or lose the same names and stay aligned. Example: an old
             // table without is_mobile but with created_by_me gives date_created, email, discount,
             // created_by_me, prospect on both sides.
             if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(db, sql);
            }

            // temporal is dropped only after the copy. If the insert throws, the old rows are
            // still in temporal, and the rollback restores the original customer table.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("drop table temporal");
            } else {
                SQLiteInstrumentation.execSQL(db, "drop table temporal");
            }
    }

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

        // The copy maps the old id column to _id and carries over code, description, enabled,
        // family_id and price.
        db.execSQL("insert into products(_id,code,description, enabled, family_id, price) select id, code,description, enabled, family_id, price from temporal");

        db.execSQL("drop table temporal");

    }

    /**
     * Adds sent to customer_product and sets it to 1 on every existing row, so rows that were
     * already there count as sent. Errors are logged and not rethrown, so the upgrade carries on.
     */
    private void migrateToAddingCustomerProducts(SQLiteDatabase db) {
        try {
            String alterTable = "alter table customer_product add column sent integer null";
            // Runs through db.execSQL directly, like the other migrateFrom helpers, so these
            // statements are not passed to SQLiteInstrumentation.
            db.execSQL(alterTable);
            db.execSQL("update customer_product set sent = 1");
        } catch (Exception e) {
            LogService.INSTANCE.error("Errro al actualizar tabla de productos de clientes", e);
        }
    }

    private void migrateFrom2To3(SQLiteDatabase db) {
        String alterTable = "alter table customer add column enabled integer not null";
        db.execSQL(alterTable);
    }

    private void migrateFrom3To4(SQLiteDatabase db) {
        db.execSQL("create table customer_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, delivery_id integer null, sentToAmazon integer null );");
    }

    private void migrateFrom4To5(SQLiteDatabase db) {
        boolean hasColumn = existsColumnInTable(db, "customer", "enabled");
        if (!hasColumn) {
            String alterTable = "alter table customer add column enabled integer not null";
            db.execSQL(alterTable);
        }
    }

    /**
     * Adds six nullable text columns in one go. onUpgrade calls this only when address is missing
     * and assumes the other five are missing too, since adding any of them a second time fails
     * with a duplicate column error.
     */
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

    /**
     * int and integer both give a column integer affinity in SQLite, so date_created here behaves
     * as it does in onCreate.
     */
    private void migrateFrom7To8(SQLiteDatabase db) {
        db.execSQL("alter table customer add column date_created int null");
    }

    private void migrateFrom8To9(SQLiteDatabase db) {
        db.execSQL("alter table inventory add column adjustment integer null");
    }

    /**
     * Same statement as onCreate's scheduled_visits, including sent not null. onUpgrade calls it
     * whenever that table is missing.
     */
    private void migrateFrom9To10(SQLiteDatabase db) {
        db.execSQL("create table scheduled_visits (_id integer primary key not null, start integer not null, end integer not null, date_created integer not null, enabled integer not null, customer_id integer not null, recurrence text null, event_id integer null, comment text null, sales_forecast real null, sent integer not null );");
    }

    private void migrateFrom10To11(SQLiteDatabase db) {
        db.execSQL("alter table products add column barcode text null");
    }

    private void migrateFrom83to84(SQLiteDatabase db) {
        db.execSQL("alter table customer add column customer_pictures int null");
    }

    /**
     * Creates the five form tables in order, with statements matching those in onCreate, including
     * the question table taken from Question's companion. None uses IF NOT EXISTS, so if one of
     * them already exists, the exception aborts the upgrade.
     */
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

        sql = "create table form(_id integer, name text not null, " +
                "date_created text not null," +
                "enabled integer not null, " +
                "force_customer_option integer not null, " +
                "group_version integer null " +
                ");";
        db.execSQL(sql);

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
     * Finds out whether columnToCheck is among inTable's columns by running a query that returns
     * no rows and asking the cursor for that column's index. inTable is concatenated into the SQL,
     * so callers pass fixed table names. Any exception, such as a missing table, is logged and
     * reported as false. For example, existsColumnInTable(db, "customer", "address") returns true
     * once migrateFrom5To6 has run.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable,
                                        String columnToCheck) {
        try {
            // Query no rows, only the column names
            Cursor mCursor = inDatabase.rawQuery(
                    "SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            int columnIndex = mCursor.getColumnIndex(columnToCheck);
            mCursor.close();
            return columnIndex != -1;

        } catch (Exception e) {
            // Something went wrong. Missing the database? The table?
            LogService.INSTANCE.error("Error al revisar si columna existe", e);
            return false;
        }
    }

    /**
     * Looks the name up in sqlite_master. Indexes and triggers are listed there under the tbl_name
     * of their table, so DISTINCT collapses them and any row at all means the table exists. The
     * name is passed as a bound argument, so it needs no quoting. A null cursor counts as absent.
     */
    private boolean existsTable(SQLiteDatabase db, String product) {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{product});
        // Both paths close the cursor before returning, whether or not a row was found.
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
