package com.evvidor.handy.db

import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.domain.Configurations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Modifier
import java.util.Date

/** The app's database (fresh install and upgrade from version 9) and the stored configuration. */
@RunWith(RobolectricTestRunner::class)
class DatabaseAndConfigurationsTest {

    @Before
    fun setUp() {
        // DbManager keeps its helper and open handle in a static field, while every test gets a new app and files dir.
        DbManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        // The upgrade asks the server for product units and products again: let those requests fail locally.
        Constants.urlPrefix = "http://127.0.0.1:9"
    }

    @After
    fun tearDown() {
        DbManager.getInstance().close()
        Constants.urlPrefix = ""
    }

    @Test
    fun freshInstallCreatesEveryTable() {
        val db = DbManager.getInstance().writableDb

        assertEquals(183, db.version)
        assertEquals(ALL_TABLES.sorted(), tables(db).sorted())
    }

    @Test
    fun version9DatabaseIsUpgradedToTheFreshSchemaKeepingItsCustomers() {
        SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("handy.db"), null).use { old ->
            VERSION_9.forEach { old.execSQL(it) }
            old.execSQL("insert into customer (id, description, code, latitude, longitude, accuracy, zone_id, enabled, address) " +
                    "values (7, 'Tienda Centro', 'C7', 19.4, -99.1, 5, 1, 1, 'Juarez 10')")
            old.version = 9
        }

        val db = DbManager.getInstance().writableDb

        assertEquals(183, db.version)
        val fresh = SQLiteDatabase.create(null).also { HandyDbOpenHelper(RuntimeEnvironment.getApplication()).onCreate(it) }
        assertEquals(tables(fresh).sorted(), tables(db).sorted())
        for (table in tables(fresh)) assertEquals(table, columns(fresh, table).sorted(), columns(db, table).sorted())
        fresh.close()
        db.rawQuery("select description, address, enabled from customer where _id = 7", null).use {
            it.moveToFirst()
            assertEquals(listOf("Tienda Centro", "Juarez 10", "1"), listOf(it.getString(0), it.getString(1), it.getString(2)))
        }
    }

    @Test
    fun everyStoredSettingIsLoadedBack() {
        val saved = ConfigurationsManager.loadConfigurations()
        val fields = Configurations::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
        fields.forEachIndexed { i, field -> field.set(saved, otherValue(field.type, field.get(saved), i)) }

        ConfigurationsManager.saveConfigurations(saved)
        val loaded = ConfigurationsManager.loadConfigurations()

        // Not loaded back and read by no caller, or (lastRememberedUsername) always stored as the username.
        val notStored = setOf("lastCallLogUpdate", "profileImagePath", "showNearVisitsNotification", "geoSparkGroup", "lastRememberedUsername")
        assertEquals(emptyList<String>(), fields.filter { it.name !in notStored && it.get(loaded) != it.get(saved) }
            .map { "${it.name}: ${it.get(saved)} -> ${it.get(loaded)}" })
    }

    /** A value unlike the default; strings look like a Play Store version ("1.n"), the strictest setter. */
    private fun otherValue(type: Class<*>, old: Any?, i: Int): Any? = when (type) {
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> old != true
        java.lang.Long.TYPE, java.lang.Long::class.java -> 1000L + i
        java.lang.Integer.TYPE, java.lang.Integer::class.java -> 100 + i
        String::class.java -> "1.$i"
        Date::class.java -> Date(1_700_000_000_000L + i)
        Set::class.java -> setOf("s$i")
        else -> old
    }

    private fun tables(db: SQLiteDatabase): List<String> =
        db.rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun columns(db: SQLiteDatabase, table: String): List<String> =
        db.rawQuery("select * from $table limit 0", null).use { it.columnNames.toList() }

    companion object {
        /** The 70 tables onCreate issues a "create table" for (60 in onCreate itself, 10 in createPromoTables). */
        val ALL_TABLES = ("return_request delivery_pending_balance return_order_picture tax products customer visits visit_results " +
                "customer_product product_family sales_order sales_order_item product_media inventory inventory_item customer_picture " +
                "form_response question_response form form_picture form_signature question options scheduled_visits " +
                "general_quantity_discounts sales_order_type notifications delivery delivery_item delivery_picture delivery_result " +
                "company_inventory company_inventory_item payment_log zone comment events price_list price_list_item form_fingerprint " +
                "category price_check price_check_item promo delivery_sales_order_item asset_model asset asset_media asset_customer " +
                "asset_comment asset_comment_picture product_discount product_discount_range product_unit sauron_event return_reason " +
                "fac_payment_form fac_payment_method fac_fiscal_regimen fac_cfdi_use mission_schedules missionTag mission_response " +
                "mission_question_response inventory_products company_customer_types stands stand_spot_users spots spot_customers").split(" ")

        /**
         * Version 9 as the migration steps imply: the tables onUpgrade never creates and the 3-to-4 customer_picture, each
         * with the columns no upgrade step adds plus those the numbered steps up to 8-to-9 add (customer address...
         * comments and date_created, visits comment, inventory adjustment); customers still keyed on "id".
         */
        val VERSION_9 = listOf(
            "create table products (_id integer primary key not null, description text not null, price real not null, enabled integer not null, code text not null, family_id integer not null)",
            "create table customer (id integer primary key not null, description text not null, code text not null, latitude real not null, longitude real not null, accuracy real not null, zone_id integer not null, enabled integer not null, address text null, city text null, postal_code text null, owner text null, phone_number text null, comments text null, date_created int null)",
            "create table customer_product (customer_id integer not null, product_id integer not null, price real not null)",
            "create table customer_picture (_id integer primary key not null, path text not null, comment text not null, customer_id integer not null, date integer not null, sent integer not null)",
            "create table visits (id integer primary key not null, result_id integer null, start integer not null, end integer null, customer_id integer not null, sent integer not null, notification_id integer null, latitude real not null, longitude real not null, accuracy real not null, comment text null)",
            "create table visit_results (id integer primary key not null, description text not null)",
            "create table product_family (id integer primary key not null, description text not null)",
            "create table sales_order (id integer primary key not null, date_created integer not null, sent integer not null, customer_id integer not null)",
            "create table sales_order_item (id integer primary key not null, sales_order_id integer not null, product_id integer not null, quantity real not null, price real not null)",
            "create table product_media (id integer primary key not null, type text not null, url text not null, product_id integer not null)",
            "create table inventory (id integer primary key not null, date integer not null, customer_id integer not null, sent integer not null, adjustment integer null)",
            "create table inventory_item (id integer primary key not null, inventory_id integer not null, product_id integer not null, quantity real not null)")
    }
}
