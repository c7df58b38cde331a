package com.evvidor.handy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evvidor.handy.domain.form.Question;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class HandyDbOpenHelper extends SQLiteOpenHelper {

    public HandyDbOpenHelper(Context context) {
        // The helper stores 183 as the file's user_version. onCreate runs only on a file that has
        // no version yet, so schema edits below reach only fresh installs. A device already at 183
        // keeps its old tables unless the version is raised and the change is repeated for that
        // path.
        super(context, "handy.db", null, 183);
    }

    // Each statement goes through the New Relic instrumentation when the database is a plain SQLiteDatabase.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The latitude and longitude columns are declared integer, but SQLite affinity keeps a
        // value that cannot convert without loss. A coordinate such as 19.4326 is stored as REAL
        // 19.4326, not truncated to 19. Only a whole value such as 19.0 is turned into the integer
        // 19.
        String CREATE_RETURN_REQUEST = "create table return_request (id integer primary key not null, date_created integer not null, customer_id integer not null, comment text null, status text null, latitude integer null, longitude integer null, items text null, sent integer not null, sale_order_id integer null );";

        // db is declared as SQLiteDatabase, so this test is false only when db is null. In that
        // case the plain branch throws a NullPointerException on the first execSQL. Every real
        // call takes the instrumented branch.
        if (!(db instanceof SQLiteDatabase)) {
            // execSQL runs a single statement, so each table needs its own call. Two statements
            // joined with a semicolon in one string would not both run.
            db.execSQL(CREATE_RETURN_REQUEST);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_RETURN_REQUEST);
        }

        // This table repeats the delivery table's columns up to payment_status, then adds its own
        // tail of balance, overdue_day_payment and payment_ids. A column added to delivery is not
        // copied here, so shared row-mapping code has to allow for the two tails differing.
        String DELIVERY_PENDING_BALANCE = "create table delivery_pending_balance (_id integer primary key not null, sales_order_code text not null, customer_id integer not null, scheduled_date integer not null, delivered_date integer null, latitude real not null, longitude real not null, accuracy real not null, comments text null, result_id integer null, code text not null, signature_path text null, sent integer null, signature_sent integer null, signature_name text null, is_anonymous integer null, pictures_taken integer null, answer_form integer null, form_group_version integer null, signature_uploader_sent integer null, extras text null,reschedule_date integer null, payment_type text null,billed integer null, deleted integer null, route_id integer null, payment_status text null, balance real null, overdue_day_payment integer null, payment_ids text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(DELIVERY_PENDING_BALANCE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, DELIVERY_PENDING_BALANCE);
        }

        String RETURN_ORDER_PICTURE = "create table return_order_picture (_id integer primary key not null, path text not null, comment text not null, item_id text not null, date integer not null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(RETURN_ORDER_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, RETURN_ORDER_PICTURE);
        }

        String CREATE_TAX = "create table tax (id integer primary key not null, name text not null, amount double null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TAX);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_TAX);
        }

        String CREATE_PRODUCTS = "create table products (_id integer primary key not null, description text not null, price real not null, enabled integer not null, code text not null, family_id integer not null, barcode text null, apply_discounts integer null, details text null, user_inventory_count real not null, company_inventory real not null, picture_urls text null, delivery_inventory_count real not null, boost_sale integer not null, boost_sale_description text null, product_unit_id integer null, tax_id integer null, tax_optional_id integer null, minimum_price real null, user_recharge_count real null, user_recharge_delivery_count real null, compound_tax integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PRODUCTS);
        }

        // Column names such as cutomer_father must be used exactly as spelled here in every query
        // and ContentValues key. A corrected spelling in code would name a column that does not
        // exist.
        String CREATE_CUSTOMER = "create table customer (_id integer primary key not null, description text not null, code text not null, latitude real not null, longitude real not null, accuracy real not null, zone_id integer not null, enabled integer not null, address text null, city text null, postal_code text null, owner text null, phone_number text null, comments text null, date_created integer null, is_mobile integer null, email text null, discount real null, prospect integer null, created_by_me integer null, sent integer null, price_list integer null, balance real null, credit real null, cutomer_father integer null, customer_pictures text null, category integer null, neighborhood text null, customer_tax_id text null, billable integer null,visit_days text null, visit_interval integer null, visit_schedule_end text null, visit_schedule_start text null, visit_frequency text null, favorite_picture_url text null, business_name text null, cfdi_use integer null, fiscal_regimen integer null, payment_forms integer null, payment_methods integer null, facturama_id text null, payment_type text null, payment_type_default text null, credit_days integer null, effective_sale_threshold real null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_CUSTOMER);
        }

        String CREATE_VISITS = "create table visits (id integer primary key not null, result_id integer null, start integer not null, end integer null, customer_id integer not null, sent integer not null, notification_id integer null, latitude real not null,  longitude real not null, accuracy real not null, comment text null, geofence_exit integer null, server_side_id integer null, answer_form integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_VISITS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_VISITS);
        }

        String CREATE_VISIT_RESULTS = "create table visit_results (id integer primary key not null, description text not null, enabled integer null, effective integer null, form_group_version integer null, code text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_VISIT_RESULTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_VISIT_RESULTS);
        }

        // The composite key allows one row per customer and product pair. A second plain insert
        // for the same pair fails with a constraint error, so updates have to replace or update
        // the existing row.
        String CREATE_CUSTOMER_PRODUCT = "create table customer_product (customer_id integer not null, product_id integer not null, price real not null, enabled integer not null, sent integer null, last_updated_web text null, last_updated_app text null, primary key (customer_id, product_id) );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER_PRODUCT);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_CUSTOMER_PRODUCT);
        }

        String CREATE_PRODUCT_FAMILY = "create table product_family (id integer primary key not null, description text not null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCT_FAMILY);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PRODUCT_FAMILY);
        }

        String SALES_ORDERS_CREATE = "create table sales_order (id integer primary key not null, date_created integer not null, sent integer not null, type_id integer null, customer_id integer not null, server_id integer null, comment text null, scheduled_date integer null, latitude integer null, longitude integer null, accuracy integer null, price_list integer null, customer_name text null, network_signal_quality integer null, edited_from integer null, route_sale_payment_type text null, sales_type text null, assigned_delivery integer null,return_request integer null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(SALES_ORDERS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, SALES_ORDERS_CREATE);
        }

        String CREATE_SALES_ORDER_ITEM = "create table sales_order_item (id integer primary key not null, sales_order_id integer not null, product_id integer not null, quantity real not null, price real not null, comment text null, original_price real not null, discount text null, is_reward integer null, is_return integer null, price_type text null, return_reason integer null, tax_id integer null, tax_optional_id integer null, discount_percentage real null, uuid text null,compound_tax integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_SALES_ORDER_ITEM);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_SALES_ORDER_ITEM);
        }

        String CREATE_PRODUCT_MEDIA = "create table product_media (id integer primary key not null, type text not null, url text not null, product_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRODUCT_MEDIA);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PRODUCT_MEDIA);
        }

        String CREATE_INVENTORY = "create table inventory (id integer primary key not null, date integer not null, customer_id integer not null, sent integer not null, adjustment integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_INVENTORY);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_INVENTORY);
        }

        String CREATE_INVENTORY_ITEM = "create table inventory_item (id integer primary key not null, inventory_id integer not null, product_id integer not null, quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_INVENTORY_ITEM);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_INVENTORY_ITEM);
        }

        String CREATE_CUSTOMER_PICTURE = "create table customer_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, delivery_id integer null, sentToAmazon integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CUSTOMER_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_CUSTOMER_PICTURE);
        }

        // Tables declared with autoincrement never reuse an id, even after the highest row is
        // deleted. After deleting the row with _id 10, the next insert still gets 11 or more. The
        // tables without autoincrement may hand a freed top id out again.
        String CREATE_FORM_RESPONSE_TABLE = "create table form_response(_id integer primary key autoincrement,form_id integer, date_response integer, latitude double, longitude double, accuracy float, id_customer integer not null,sent  integer not null, date_start integer null, delivery_code text null, send_to_mails text null, sales_order_code text null, belongs_To_Visit  integer not null, server_id integer null, comes_from_web integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_RESPONSE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FORM_RESPONSE_TABLE);
        }

        // No foreign key is declared, so form_response_id is not checked. Deleting a form_response
        // leaves its question_response rows behind unless they are deleted separately.
        String CREATE_QUESTION_RESPONSE_TABLE = "create table question_response(_id integer primary key autoincrement,question_id integer not null, response text, form_response_id integer not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_QUESTION_RESPONSE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_QUESTION_RESPONSE_TABLE);
        }

        // _id is not a primary key in this table, so nothing stops two rows with the same _id.
        // Inserting a form a second time adds a duplicate row instead of failing, and lookups by
        // _id can return more than one row.
        String CREATE_FORM_TABLE = "create table form(_id integer, name text not null, date_created text not null,enabled integer not null, force_customer_option integer not null, group_version integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FORM_TABLE);
        }

        String CREATE_FORM_PICTURE = "create table form_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_PICTURE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FORM_PICTURE);
        }

        String CREATE_FORM_SIGNATURE = "create table form_signature (_id integer primary key not null, path text not null, comment text not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_SIGNATURE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FORM_SIGNATURE);
        }

        // The question table's definition comes from the Question class, not from this file.
        // Editing its columns means changing that companion value, and it reaches fresh installs
        // only.
        String QUESTION_CREATE = Question.Companion.getTABLE_CREATE();

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(QUESTION_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, QUESTION_CREATE);
        }

        // question_id is nullable and unchecked, so an option row can exist without any question
        // row.
        String OPTIONS_CREATE = "create table options(_id integer primary key autoincrement, value text not null, question_id integer , action text null, section_action integer null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(OPTIONS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, OPTIONS_CREATE);
        }

        String SCHEDULED_V_CREATE = "create table scheduled_visits (_id integer primary key not null, start integer not null, end integer not null, date_created integer not null, enabled integer not null, customer_id integer not null, recurrence text null, event_id integer null, comment text null, sales_forecast real null, sent integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(SCHEDULED_V_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, SCHEDULED_V_CREATE);
        }

        String GENERAL_QUANTITY_DISCOUNTS = "create table general_quantity_discounts (_id integer primary key not null, quantity real not null, discount real not null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(GENERAL_QUANTITY_DISCOUNTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, GENERAL_QUANTITY_DISCOUNTS);
        }

        String ORDER_TYPES_CREATE = "create table sales_order_type (_id integer primary key not null, description text not null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(ORDER_TYPES_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, ORDER_TYPES_CREATE);
        }

        String NOTIFICATIONS_CREATE = "create table notifications(_id integer primary key autoincrement,message text not null, date_created integer);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(NOTIFICATIONS_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, NOTIFICATIONS_CREATE);
        }

        // sales_orders and coupons_json are text columns. Whatever list they hold is stored as one
        // serialized string and is read back in the same format.
        String CREATE_DELIVERY_TABLE = "create table delivery (_id integer primary key not null, sales_order_code text not null, customer_id integer not null, scheduled_date integer not null, delivered_date integer null, latitude real not null, longitude real not null, accuracy real not null, comments text null, result_id integer null, code text not null, signature_path text null, sent integer null, signature_sent integer null, signature_name text null, is_anonymous integer null, pictures_taken integer null, answer_form integer null, form_group_version integer null, signature_uploader_sent integer null, extras text null,reschedule_date integer null, payment_type text null,billed integer null, deleted integer null, route_id integer null, payment_status text null, sales_orders text null, coupons_json text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DELIVERY_TABLE);
        }

        String CREATE_DELIVERY_ITEM_TABLE = "create table delivery_item (_id integer primary key not null, sales_order_id integer not null, delivered integer not null, code text not null, description text not null, quantity real not null, not_delivered_reason text not null, partial_delivered_quantity real not null, status integer not null, product_id integer not null, price real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_ITEM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DELIVERY_ITEM_TABLE);
        }

        String CREATE_DELIVERY_PICTURE_TABLE = "create table delivery_picture (_id integer primary key not null, path text not null, comment text not null, delivery_id integer not null, date integer not null, sent integer not null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_PICTURE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DELIVERY_PICTURE_TABLE);
        }

        String CREATE_DELIVERY_RESULTS = "create table delivery_result (id integer primary key not null, enabled integer not null, description text not null, effective integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_RESULTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DELIVERY_RESULTS);
        }

        String CREATE_COMPANY_INVENTORY_TABLE = "create table company_inventory (id integer primary key not null, date integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMPANY_INVENTORY_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_COMPANY_INVENTORY_TABLE);
        }

        String CREATE_COMPANY_INVENTORY_ITEM_TABLE = "create table company_inventory_item (id integer primary key not null, inventory_id integer not null, product_id integer not null, quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMPANY_INVENTORY_ITEM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_COMPANY_INVENTORY_ITEM_TABLE);
        }

        String CREATE_PAYMENT_LOG_TABLE = "create table payment_log (_id integer primary key not null, date_created integer not null,last_updated integer null,date_planned integer null,server_id integer null,amount real not null,type text not null,comment text null,sales_order_id integer null,effective integer not null,enabled integer not null, customer_id integer not null,total real not null,initial_total real not null,reference text null,edited_from integer null,on_route integer null, latitude integer null, longitude integer null, paid_deliveries text null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_LOG_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PAYMENT_LOG_TABLE);
        }

        String CREATE_ZONE = "create table zone (_id integer primary key not null, description text not null, enabled integer not null, color text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ZONE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ZONE);
        }

        // belongsTo, like sentToAmazon and the camelCase columns in product_discount, keeps its
        // mixed case. SQLite matches column names without regard to case, but code that reads
        // cursor columns by exact string has to use the same spelling.
        String CREATE_COMMENTS = "create table comment (_id integer primary key not null, date_created integer not null, type text not null, belongsTo text not null, description text not null, created_by text not null, sent integer null, received integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_COMMENTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_COMMENTS);
        }

        String CREATE_EVENTS = "create table events (_id integer primary key not null, date text not null, type integer not null, description integer null, sent integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_EVENTS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_EVENTS);
        }

        String CREATE_PRICE_LIST = "create table price_list (id integer primary key not null, code text not null, name text null, enabled integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRICE_LIST);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PRICE_LIST);
        }

        String CREATE_PRICE_LIST_ITEM = "create table price_list_item (id integer primary key not null, product_list_id integer not null, price real not null, enabled integer not null, product_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PRICE_LIST_ITEM);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PRICE_LIST_ITEM);
        }

        String CREATE_FORM_FINGERPRINT = "create table form_fingerprint (_id integer primary key not null, path text not null, comment text not null, date integer not null, sent integer not null, form_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FORM_FINGERPRINT);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FORM_FINGERPRINT);
        }

        String CREATE_CATEGORY = "create table category (_id integer primary key not null, description text not null, enabled integer not null, form_ids text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CATEGORY);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_CATEGORY);
        }

        // _id integer primary key with no autoincrement lets SQLite choose max(_id)+1 when no id
        // is given. An id supplied by the caller is kept as given.
        String PRICE_CHECK_CREATE = "create table price_check(_id integer primary key, customer_id integer not null, date_created integer not null, server_id integer not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(PRICE_CHECK_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, PRICE_CHECK_CREATE);
        }

        String PRICE_CHECK_ITEM_CREATE = "create table price_check_item(_id integer primary key autoincrement, product_id integer not null, price_check_id integer not null, reported_price double not null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(PRICE_CHECK_ITEM_CREATE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, PRICE_CHECK_ITEM_CREATE);
        }

        // promo rows are tied to a sales_order_id that is required. product_item_id_list holds its
        // ids as a single text value.
        String CREATE_PROMOS = "create table promo (id integer primary key not null, firestore_id text not null, name text not null, description text not null, multiplier integer not null, product_item_id_list text not null, sales_order_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PROMOS);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PROMOS);
        }

        // Each quantity exists twice, as an integer column and as a matching _double real column.
        // A partial amount such as 2.5 keeps its fraction only in the _double column if the
        // integer one is written as a whole number, so readers needing fractions use the _double
        // columns.
        String CREATE_DELIVERY_SALES_ORDER_ITEM = "create table delivery_sales_order_item (id integer primary key autoincrement, delivery_item_id integer not null, sales_order_id integer not null, sales_order_item_id integer not null, total_quantity integer not null, assigned_quantity integer not null, price real not null, is_promo integer not null, promo_ids text not null, is_discount integer not null, quantity_discount integer not null, percentage_discount real not null, code text not null, family_id integer not null, familiy_name text not null, delivered_quantity integer not null, delivered_price integer not null,total_quantity_double real not null, assigned_quantity_double real not null, delivered_quantity_double real not null, quantity_discount_double real not null, discount_source text null, price_list integer null, original_price real null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DELIVERY_SALES_ORDER_ITEM);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DELIVERY_SALES_ORDER_ITEM);
        }

        String CREATE_ASSET_MODEL_TABLE = "create table asset_model (id integer primary key not null, description text not null, productivity double null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_MODEL_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSET_MODEL_TABLE);
        }

        // status is required text, while customer_id is nullable, so an asset may exist without
        // being assigned to any customer.
        String CREATE_ASSETS_TABLE = "create table asset (_id integer primary key not null, description text not null, model_id integer not null, bar_code text null, serial_number text null, status text not null, customer_id integer null, picture_urls text null, last_time_check text null, is_verified integer null, monthlySales real null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSETS_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSETS_TABLE);
        }

        String CREATE_ASSET_MEDIA_TABLE = "create table asset_media (id integer primary key not null, type text not null, url text not null, asset_id integer not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_MEDIA_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSET_MEDIA_TABLE);
        }

        String CREATE_ASSET_CUSTOMER_TABLE = "create table asset_customer (_id integer primary key not null, deassigned_created text null, date_created text null, asset_id integer not null, customer_id integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_CUSTOMER_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSET_CUSTOMER_TABLE);
        }

        String CREATE_ASSET_COMMENT_TABLE = "create table asset_comment (_id integer primary key not null, details_comment text null, status text null, is_enabled integer null, date_created integer null, asset_id integer not null, customer_id integer null, writer text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_COMMENT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSET_COMMENT_TABLE);
        }

        String CREATE_ASSET_COMMENT_PICTURE_TABLE = "create table asset_comment_picture (_id integer primary key not null, path text not null, comment text not null, asset_id integer not null, date integer not null, sent integer not null, comment_id integer null, sent_to_picture_uploader integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_ASSET_COMMENT_PICTURE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_ASSET_COMMENT_PICTURE_TABLE);
        }

        String CREATE_DISCOUNT_TABLE = "create table product_discount (_id integer primary key not null, enabled integer not null, description text null, product_id integer null, customerZonesIds text null, customerCategoriesIds text null, startDateValid integer null, endDateValid integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DISCOUNT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DISCOUNT_TABLE);
        }

        // Each range row gives a discount for quantities between low_quantity and top_quantity.
        // Whether the bounds are inclusive is decided by the code that queries this table, not by
        // the schema.
        String CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE = "create table product_discount_range (_id integer primary key not null, enabled integer not null, description text null, product_discount_id integer null, discount real not null, low_quantity real not null, top_quantity real not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_DISCOUNT_PRODUCTS_RANGE_TABLE);
        }

        String CREATE_UNIT_PRODUCT_TABLE = "create table product_unit (_id integer primary key not null, code text not null, description text null, enabled integer null, default_unit integer  null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_UNIT_PRODUCT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_UNIT_PRODUCT_TABLE);
        }

        String CREATE_SAURON_EVENT_TABLE = "create table sauron_event (id integer primary key autoincrement not null, user_id integer not null, user_name text not null, event_name text null, date_created text null, company_id text null, company_name text null);";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_SAURON_EVENT_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_SAURON_EVENT_TABLE);
        }

        String CREATE_RETURN_REASON_TABLE = "create table return_reason (_id integer primary key not null, description text null, type text null, enabled integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_RETURN_REASON_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_RETURN_REASON_TABLE);
        }

        String CREATE_PAYMENT_FORM_TABLE = "create table fac_payment_form (id integer primary key not null, name text not null, value text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_FORM_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PAYMENT_FORM_TABLE);
        }

        String CREATE_PAYMENT_METHOD_TABLE = "create table fac_payment_method (id integer primary key not null, name text not null, value text not null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_PAYMENT_METHOD_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_PAYMENT_METHOD_TABLE);
        }

        // natural_1 is the column name as written. fac_cfdi_use below uses the same pair of moral
        // and natural_1 columns.
        String CREATE_FISCAL_REGIMEN_TABLE = "create table fac_fiscal_regimen (id integer primary key not null, name text not null, value text not null, moral integer null, natural_1 integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_FISCAL_REGIMEN_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_FISCAL_REGIMEN_TABLE);
        }

        String CREATE_CFDI_USE_TABLE = "create table fac_cfdi_use (id integer primary key not null, name text not null, value text not null, moral integer null, natural_1 integer null );";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_CFDI_USE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, CREATE_CFDI_USE_TABLE);
        }

        // This runs after every table above has been created and inside the same transaction, so a
        // failure in it also rolls back the whole schema.
        createPromoTables(db);
    }

}
