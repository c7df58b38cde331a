/*
 * Maps per-customer product prices to the customer_product table, keyed by customer and product
 * id, and builds instances from JSON, from cursors or by lookup. The cursor readers depend on the
 * column order of ALL_COLUMNS. save writes a row through getContentValues, updating when the key
 * pair already exists and inserting otherwise. Customer and product objects are resolved from the
 * stored ids through their companion get methods, and getProduct copies this row's price onto the
 * product it returns. countForFamily runs a separate raw count query joined with products.
 */
package com.evvidor.handy.domain.customer;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.product.model.Product;
import com.evvidor.handy.services.LogService;

import org.json.JSONObject;

public class CustomerProduct {

    public static final String TABLE_NAME = "customer_product";
    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_PRODUCT_ID = "product_id";
    public static final String TABLE_COLUMN_PRICE = "price";
    public static final String TABLE_COLUMN_ENABLED = "enabled";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_COLUMN_LAST_UPDATED_WEB = "last_updated_web";
    public static final String TABLE_COLUMN_LAST_UPDATED_APP = "last_updated_app";

    /**
     * The composite primary key allows one row per customer and product pair; sent and both
     * timestamps may be null, the other columns may not.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" +
            TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
            TABLE_COLUMN_PRODUCT_ID + " integer not null, " +
            TABLE_COLUMN_PRICE + " real not null, " +
            TABLE_COLUMN_ENABLED + " integer not null, " +
            TABLE_COLUMN_SENT + " integer null, " +
            TABLE_COLUMN_LAST_UPDATED_WEB + " text null, " +
            TABLE_COLUMN_LAST_UPDATED_APP + " text null, " +
            "primary key (" + TABLE_COLUMN_CUSTOMER_ID + ", " + TABLE_COLUMN_PRODUCT_ID + ") " +
            ");"
            ;

    /**
     * Order matters: cursorToCustomerProduct and findByProductAndCustomer read columns by index 0
     * to 6 in exactly this order.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_PRODUCT_ID,
            TABLE_COLUMN_PRICE,
            TABLE_COLUMN_ENABLED,
            TABLE_COLUMN_SENT,
            TABLE_COLUMN_LAST_UPDATED_WEB,
            TABLE_COLUMN_LAST_UPDATED_APP
    };

    private Double price;
    private Customer customer;
    private boolean enabled;
    private Product product;
    private boolean sent;
    private String lastUpdatedWeb;
    private String lastUpdatedApp;

    public CustomerProduct() { }

    /**
     * Needs the product_id, price and enabled keys in json, and a missing key or wrong type makes
     * the getter throw. The customer comes from the parameter, not the json, and both timestamps
     * stay null.
     */
    public CustomerProduct(final JSONObject json, long customerId) throws Exception {
        this.customer = Customer.Companion.get(customerId);
        this.product = Product.Companion.get(json.getLong("product_id"));
        this.price = json.getDouble("price");
        this.enabled = json.getBoolean("enabled");
        // Rows built from JSON count as already sent.
        this.sent = true;
    }

    /**
     * Expects a cursor already positioned on a row queried with ALL_COLUMNS.
     */
    public static CustomerProduct cursorToCustomerProduct(Cursor c) {
        CustomerProduct customerPrice = new CustomerProduct();
        customerPrice.setCustomer(Customer.Companion.get(c.getLong(0)));
        customerPrice.setProduct(Product.Companion.get(c.getLong(1)));
        customerPrice.setPrice(c.getDouble(2));
        // Only the stored value 1 reads as true; 0 or any other integer reads as false.
        customerPrice.setEnabled(c.getInt(3) == 1);
        customerPrice.setSent(c.getInt(4) == 1);
        customerPrice.setLastUpdatedWeb(c.getString(5));
        customerPrice.setLastUpdatedApp(c.getString(6));
        return customerPrice;
    }

    public String getLastUpdatedWeb() {
        return lastUpdatedWeb;
    }

    public void setLastUpdatedWeb(String lastUpdatedWeb) {
        this.lastUpdatedWeb = lastUpdatedWeb;
    }

    public String getLastUpdatedApp() {
        return lastUpdatedApp;
    }

    public void setLastUpdatedApp(String lastUpdatedApp) {
        this.lastUpdatedApp = lastUpdatedApp;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Every call writes this row's price into the Product object, so the product carries the
     * customer price afterwards; a null price is copied too.
     */
    public Product getProduct() {
        if (this.product != null)
            this.product.setPrice(this.price);
        return this.product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Returns null when either argument is null, when no enabled row matches, or when the query
     * throws. Only the first row is read, and the primary key allows at most one.
     */
    public static CustomerProduct findByProductAndCustomer(Product product, Customer customer) {

        CustomerProduct customerPrice = null;

        if (product == null || customer == null) return null;

        Cursor c = null;
        try {
            // The filter also requires enabled = 1, so a disabled price is reported the same as no
            // price.
            c = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_PRODUCT_ID +
                    " = " + product.getId() + " and " + TABLE_COLUMN_CUSTOMER_ID + " = " +
                    customer.getId() + " and " + TABLE_COLUMN_ENABLED + " = 1", null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                customerPrice = new CustomerProduct();

                long customerId = c.getLong(0);
                long productId = c.getLong(1);
                customerPrice.setPrice(c.getDouble(2));
                customerPrice.setEnabled(c.getInt(3) == 1);
                customerPrice.setProduct(Product.Companion.get(productId));

                customerPrice.setCustomer(Customer.Companion.get(customerId));
                customerPrice.setSent(c.getInt(4) == 1);
                customerPrice.setLastUpdatedWeb(c.getString(5));
                customerPrice.setLastUpdatedApp(c.getString(6));
            }
            c.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error obteniendo precio de producto por cliente", e);
            // A partly built result is discarded, so a failure always yields null.
            customerPrice = null;
        }
        return customerPrice;
    }

    /**
     * Requires customer and product to be set. Booleans are stored as 1 or 0, and reading the
     * product through getProduct also copies the price onto it.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_PRICE, this.getPrice());
        values.put(TABLE_COLUMN_CUSTOMER_ID, this.getCustomer().getId());
        values.put(TABLE_COLUMN_PRODUCT_ID, this.getProduct().getId());
        values.put(TABLE_COLUMN_ENABLED, this.isEnabled() ? 1 : 0);
        values.put(TABLE_COLUMN_SENT, this.isSent() ? 1 : 0);
        values.put(TABLE_COLUMN_LAST_UPDATED_APP, this.getLastUpdatedApp());
        values.put(TABLE_COLUMN_LAST_UPDATED_WEB, this.getLastUpdatedWeb());
        return values;
    }

    /**
     * Upserts by the customer and product pair: it checks for an existing row first, then updates
     * it or inserts a new one. Without a product nothing is written, and the customer must be set.
     */
    public void save() {

        if (product == null)
            return;

        Cursor c = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_PRODUCT_ID + " = ? and " + TABLE_COLUMN_CUSTOMER_ID + " = ?", new String[]{String.valueOf(product.getId()), String.valueOf(customer.getId())}, null, null, null);
        boolean exists = c.getCount() > 0;
        c.close();
        if (exists) {
            ContentValues values = getContentValues();
            // Which row to update, based on the ID
            String selection = TABLE_COLUMN_PRODUCT_ID + " = ? and " + TABLE_COLUMN_CUSTOMER_ID + " = ?";
            String[] selectionArgs = {String.valueOf(product.getId()), String.valueOf(customer.getId())};

            DbManager.getInstance().getWritableDb().update(
                    TABLE_NAME,
                    values,
                    selection,
                    selectionArgs
            );
        } else {
            ContentValues values = getContentValues();
            DbManager.getInstance().getWritableDb().insert(
                    TABLE_NAME,
                    null,
                    values
            );
        }

    }

    /**
     * Counts distinct products in the family that have a price row either for customerId, when
     * that customer is enabled, or for activeUserCustomerId. When showOnlyStock is true a product
     * needs company_inventory of at least 1; otherwise the bound is -999999. filters is appended
     * unchanged after the closing parenthesis, so it must be empty or start with a connective such
     * as and.
     */
    public static int countForFamily(long familyId, long activeUserCustomerId,
                                     long customerId, String filters, Boolean showOnlyStock) {
        int count = 0;

        String strFilter = "";
        Boolean preloadProductsWithStock = showOnlyStock;
        if (preloadProductsWithStock) {
            strFilter = "1";
        } else {
            strFilter = "-999999";
        }

        String countQuery = "select count(distinct product_id) from " + CustomerProduct.TABLE_NAME + " cp left outer join products on cp.product_id = products._id where " +
                "products.family_id = ? and products.company_inventory" +
                " >= ? and (cp." + CustomerProduct.TABLE_COLUMN_CUSTOMER_ID + " = (select customer._id from customer" +
                " where customer._id = ? and customer.enabled = ?) or cp."
                + CustomerProduct.TABLE_COLUMN_CUSTOMER_ID + " = ?) " + filters;

        Cursor cursor = DbManager.getInstance().getWritableDb().
                rawQuery(countQuery, new String[] { String.valueOf(familyId), strFilter, String.valueOf(customerId), "1", String.valueOf(activeUserCustomerId)});

        // A count query returns exactly one row, so moving to the first row is enough.
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();

        return count;
    }
}
