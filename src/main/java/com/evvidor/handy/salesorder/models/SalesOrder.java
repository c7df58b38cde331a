/*
 * Keeps a sales order in the local SQLite table sales_order, with its items and promos in their
 * own tables, and renders it three ways: as a JSON payload for the server, as fixed-width ticket
 * text for a printer, and as an Android Parcel. The static lookups that return orders query with
 * ALL_COLUMNS and pass each row to buildFromCursor. That method reads columns by position and then
 * loads the customer, items, promos and type with further lookups, so each loaded order costs
 * several queries. save inserts the order row, its items and its promos in one transaction, while
 * update and updateScheduledDate rewrite only the order row. The ticket builders share a 41-column
 * layout and read the loaded Configurations to choose sorting, discount lines, tax lines and
 * totals; buildPrinterRepresentation also sets hasDiscount as a side effect.
 */
package com.evvidor.handy.salesorder.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.db.DbTaskManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.product.model.Product;
import com.evvidor.handy.salesorder.models.product.PriceListItem;
import com.evvidor.handy.salesorder.models.product.ProductItem;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.PrinterService;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrder extends Card implements Parcelable {

    public static final String TABLE_NAME = "sales_order";

    /**
     * Serves as the price_list column of sales_order in ALL_COLUMNS, TABLE_CREATE and
     * getContentValues, holding the priceList id.
     */
    public static final String TABLE_PRICE_LIST = "price_list";

    /**
     * Appended after every promo id or name by the list builders; removeLastListSeparator trims
     * exactly this many characters, so the two stay in step when this changes.
     */
    private static final String PROMO_LIST_SEPARATOR = ", ";

    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_DATE_CREATED = "date_created";
    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_TYPE_ID = "type_id";
    public static final String TABLE_COLUMN_SENT_TO_SERVER = "sent";
    public static final String TABLE_COLUMN_COMMENT = "comment";
    public static final String TABLE_COLUMN_SERVER_ID = "server_id";
    public static final String TABLE_COLUMN_SCHEDULED_DATE = "scheduled_date";
    public static final String TABLE_COLUMN_LATITUDE = "latitude";
    public static final String TABLE_COLUMN_LONGITUDE = "longitude";
    public static final String TABLE_COLUMN_ACCURACY = "accuracy";
    public static final String TABLE_COLUMN_CUSTOMER_DESCRIPTION = "customer_name";
    public static final String TABLE_COLUMN_NETWORK_SIGNAL_QUALITY = "network_signal_quality";
    public static final String TABLE_COLUMN_EDITED_FROM = "edited_from";
    public static final String TABLE_COLUMN_ROUTE_SALE_PAYMENT_TYPE = "route_sale_payment_type";
    public static final String TABLE_COLUMN_SALES_TYPE = "sales_type";
    public static final String TABLE_COLUMN_ASSIGNED_DELIVERY = "assigned_delivery";
    public static final String TABLE_COLUMN_RETURN_REQUEST = "return_request";

    /**
     * buildFromCursor reads result columns by index in exactly this order, id at 0 through
     * return_request at 18, which differs from the column order in TABLE_CREATE. Adding or moving
     * an entry means changing those indices too.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_DATE_CREATED,
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_SENT_TO_SERVER,
            TABLE_COLUMN_TYPE_ID,
            TABLE_COLUMN_SERVER_ID,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_SCHEDULED_DATE,
            TABLE_COLUMN_LATITUDE,
            TABLE_COLUMN_LONGITUDE,
            TABLE_COLUMN_ACCURACY,
            TABLE_PRICE_LIST,
            TABLE_COLUMN_CUSTOMER_DESCRIPTION,
            TABLE_COLUMN_NETWORK_SIGNAL_QUALITY,
            TABLE_COLUMN_EDITED_FROM,
            TABLE_COLUMN_ROUTE_SALE_PAYMENT_TYPE,
            TABLE_COLUMN_SALES_TYPE,
            TABLE_COLUMN_ASSIGNED_DELIVERY,
            TABLE_COLUMN_RETURN_REQUEST
    };

    /**
     * Latitude, longitude and accuracy are declared integer, but SQLite's INTEGER affinity keeps
     * non-integral doubles as REAL, so the fractions written by getContentValues survive. Queries
     * that pass ALL_COLUMNS get column positions from that array, not from this statement.
     */
    public static final String TABLE_CREATE = "create table " + TABLE_NAME + " (" +
            TABLE_COLUMN_ID + " integer primary key not null, " +
            TABLE_COLUMN_DATE_CREATED + " integer not null, " +
            TABLE_COLUMN_SENT_TO_SERVER + " integer not null, " +
            TABLE_COLUMN_TYPE_ID + " integer null, " +
            TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
            TABLE_COLUMN_SERVER_ID + " integer null, " +
            TABLE_COLUMN_COMMENT + " text null, " +
            TABLE_COLUMN_SCHEDULED_DATE + " integer null, " +
            TABLE_COLUMN_LATITUDE + " integer null, " +
            TABLE_COLUMN_LONGITUDE + " integer null, " +
            TABLE_COLUMN_ACCURACY + " integer null, " +
            TABLE_PRICE_LIST + " integer null, " +
            TABLE_COLUMN_CUSTOMER_DESCRIPTION + " text null, " +
            TABLE_COLUMN_NETWORK_SIGNAL_QUALITY + " integer null, " +
            TABLE_COLUMN_EDITED_FROM + " integer null, " +
            TABLE_COLUMN_ROUTE_SALE_PAYMENT_TYPE + " text null, " +
            TABLE_COLUMN_SALES_TYPE + " text null, " +
            TABLE_COLUMN_ASSIGNED_DELIVERY + " integer null," +
            TABLE_COLUMN_RETURN_REQUEST + " integer null" +
            ");";

    /**
     * Local row id, assigned from the insert in save; 0 until then.
     */
    private long id;

    /**
     * Creation time in epoch milliseconds. The no-argument constructor sets it to now,
     * getDateCreated exposes it as a Date, and Gson maps it from date_created.
     */
    @SerializedName("date_created")
    private long dateCreated;

    /**
     * Line items. buildFromCursor fills the list from the item table and add appends to it. It can
     * be null after setItems(null) or after unparcelling an order written with a null list; the
     * total methods return 0 in that case.
     */
    private ArrayList<SalesOrderItem> items;

    /**
     * Mapped from JSON and carried through Parcels, but persistence and the JSON payload use
     * customer.getId() instead, and buildFromCursor does not set this field.
     */
    @SerializedName("customer_id")
    private long customerId;

    private boolean sent;

    @SerializedName("sales_order_type")
    private SalesOrderType type;

    /**
     * Server id, 0 while the server has not assigned one; update, equals, hashCode and the JSON
     * server_id all branch on that 0.
     */
    private long serverId = 0;

    private String comment;

    /**
     * Delivery date set on the order, null when none. It is stored as epoch milliseconds in
     * scheduled_date, and values not above 0 are read back as null.
     */
    private Date scheduledDate;

    /**
     * Has no setter here; Gson fills it from delivery_scheduled_date. This class writes it neither
     * to the database nor to the Parcel.
     */
    @SerializedName("delivery_scheduled_date")
    private long deliveryScheduledDateTimestamp;

    private Customer customer;

    private double latitude;

    private double longitude;

    private float accuracy;

    /**
     * Price list id; 0 makes calculatePriceType skip the price list lookup.
     */
    private long priceList;

    private String customerDescription;

    /**
     * Promos applied to the order, loaded per order in buildFromCursor and saved with the order id
     * in save. It starts as an empty list, which also holds for orders rebuilt from a Parcel,
     * since the Parcel does not carry it.
     */
    private ArrayList<Promo> promoList = new ArrayList<>();

    private int networkSignalQuality;

    /**
     * Only set from a Parcel here; this class has no setter for it.
     */
    private boolean deleted;

    /**
     * Stored in edited_from and sent as editedFrom; not carried through Parcels.
     */
    private long editedFrom;

    private String routeSalePaymentType;

    private String salesType;

    private boolean assignedDelivery;

    /**
     * Set to true by buildPrinterRepresentation when a printed item has a discount; nothing here
     * resets it to false.
     */
    private boolean hasDiscount;

    private boolean returnRequest;

    ///Contado
    public static String cashType = "CASH";

    //Credito
    public static String creditType = "CREDIT";



    /**
     * Loads one order by local id. A missing id yields null because the loop never runs.
     */
    public static SalesOrder get(long id) {
        SalesOrder salesOrder = null;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try {
            Cursor result = SQLiteInstrumentation.query(
                    db,
                    TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_ID+" = ?",
                    new String[]{String.valueOf(id)},null,null,null);
            // Keeps the last row read; with id as primary key there is at most one.
            for(result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
                salesOrder = buildFromCursor(result);
            }
            result.close();
        } catch (Exception e) {
            // Any failure, including one in the nested lookups of buildFromCursor, is logged and
            // reported as null, the same result as a missing id.
            LogService.INSTANCE.log("Error al leer pedido de BD", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e);
            return null;
        }
        return salesOrder;
    }

    /**
     * Same lookup as get but matched on server_id. If several rows share a server id, the last row
     * the cursor returns wins, with no ordering applied; findLastSalesOrderByServerId orders by
     * date instead.
     */
    public static SalesOrder getServerId(long serverId){
        SalesOrder salesOrder = null;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try {
            Cursor result = SQLiteInstrumentation.query(
                    db,
                    TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_SERVER_ID+ " = ?",
                    new String[]{String.valueOf(serverId)},null,null,null);
            for(result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
                salesOrder = buildFromCursor(result);
            }
            result.close();
        } catch (Exception e) {
            LogService.INSTANCE.log("Error al leer pedido de BD", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e);
            return null;
        }
        return salesOrder;
    }

    /**
     * Builds an order from the current cursor row, whose columns must follow ALL_COLUMNS. Besides
     * reading the row it calls the Customer, SalesOrderItem, Promo and SalesOrderType lookups, so
     * the customer, items and promos come from their own tables rather than from this cursor.
     */
    public static SalesOrder buildFromCursor(Cursor result) {
        SalesOrder salesOrder = new SalesOrder();
        salesOrder.setId(result.getLong(0));
        salesOrder.setDateCreated(new Date(result.getLong(1)));

        // Fetched by the stored customer id; the customerId field itself is left unset.
        Customer customer = Customer.Companion.get(result.getLong(2));
        salesOrder.setCustomer(customer);

        // Booleans are stored as 1 or 0; any other stored value reads as false, here and for the
        // two flags at the end.
        salesOrder.setSent(result.getInt(3) == 1);

        long salesOrderId = salesOrder.getId();

        // Items and promos are appended to the lists the constructor created, keyed by this
        // order's local id.
        List<SalesOrderItem> items = SalesOrderItem.findAllBySalesOrderId(salesOrderId);
        salesOrder.items.addAll(items);

        ArrayList<Promo> promoList = Promo.Companion.getAllForSalesOrder(salesOrderId);
        salesOrder.promoList.addAll(promoList);

        // A type id of 0 leaves type null, which getContentValues stores as NULL and the JSON
        // omits.
        long typeId = result.getLong(4);
        if (typeId != 0) {
            salesOrder.setType(SalesOrderType.get(typeId));
        }

        salesOrder.setServerId(result.getLong(5));

        salesOrder.setComment(result.getString(6));

        // Only positive timestamps count as a scheduled date, so a stored 0 leaves it null.
        if (result.getLong(7) > 0) {
            salesOrder.setScheduledDate(new Date(result.getLong(7)));
        }

        salesOrder.setLatitude(result.getDouble(8));
        salesOrder.setLongitude(result.getDouble(9));
        salesOrder.setAccuracy(result.getFloat(10));

        salesOrder.setPriceList(result.getLong(11));

        salesOrder.setCustomerDescription(result.getString(12));

        salesOrder.setNetworkSignalQuality(result.getInt(13));

        salesOrder.setEditedFrom(result.getInt(14));

        salesOrder.setRouteSalePaymentType(result.getString(15));

        salesOrder.setSalesType(result.getString(16));

        salesOrder.setAssignedDelivery(result.getInt(17) == 1);

        salesOrder.setReturnRequest(result.getInt(18) == 1);

        return salesOrder;
    }

    /**
     * Builds the payload sent to the server: order fields, the promo id and name lists, and one
     * object per item with its pictures. org.json's put with a null value removes the key, so the
     * null branches below leave those keys out rather than sending JSON null.
     */
    public JSONObject buildJsonRepresentation() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id_from_device", getId());

        jsonObject.put("date_created", dateCreated);

        if (getCustomer() != null) {
            jsonObject.put("customer_id", getCustomer().getId());
        }

        // Any server id not above 0 is sent as 0.
        if (getServerId() > 0) {
            jsonObject.put("server_id", getServerId());
        } else {
            jsonObject.put("server_id", 0);
        }

        // Comma-separated Firestore ids, then names, of every promo on the order; promos named A
        // and B give A, B.
        jsonObject.put("promoIds", buildPromoIdList());

        jsonObject.put("promoNames", buildPromoNameList());

        jsonObject.put("editedFrom", getEditedFrom());

        jsonObject.put("routeSalePaymentType", getRouteSalePaymentType());

        jsonObject.put("salesType", getSalesType());

        // Sent as a JSON boolean, while the table stores it as 1 or 0.
        jsonObject.put("returnRequest",isReturnRequest());

        JSONArray array = new JSONArray();
        // The payload carries every item, including those with quantity 0, unlike save, which
        // skips them.
        for (SalesOrderItem item : items) {
            JSONObject obj = new JSONObject();
            obj.put("product_id", item.getProductId());
            obj.put("quantity", item.getQuantity());
            obj.put("price", item.getPrice());
            obj.put("comment", item.getComment());
            obj.put("originalPrice", item.getOriginalPrice());
            obj.put("discount", item.getDiscount());
            obj.put("is_return", item.isReturn());
            obj.put("priceType", item.getPriceType());
            obj.put("discountPercentage", item.getDiscountPercentage());
            // Item-level promo lists are filled only for reward items whose product id appears in
            // a promo's product list; other items get empty strings. item.getProduct() must be
            // non-null here.
            obj.put("promoIds", getPromoIdListForProduct(item.getProduct().getId(), item.isReward()));
            obj.put("promoNames", getPromoNameListForProduct(item.getProduct().getId(), item.isReward()));
            // The object is added to the array before its remaining keys are set; the array holds
            // the same object, so those later keys still reach the payload.
            array.put(obj);
            if (item.getReturnReason() != null) {
                obj.put("returnReason", item.getReturnReason().getId());
            } else {
                obj.put("returnReason", null);
            }

            // tax_id and tax_optional_id follow the same rule as returnReason: the id when set,
            // otherwise no key.
            if (item.getTax() != null) {
                obj.put("tax_id", item.getTax().getId());
            } else {
                obj.put("tax_id", null);
            }

            if (item.getTaxOptional() != null) {
                obj.put("tax_optional_id", item.getTaxOptional().getId());
            } else {
                obj.put("tax_optional_id", null);
            }

            JSONArray jsonPics = new JSONArray();
            List<SalesOrderItemPicture> pictures = item.getPictures();
            // Each picture becomes an object with its local id as android_picture_id and a fixed
            // type of aws; an item without pictures gets an empty array.
            if (!pictures.isEmpty()) {
                for (SalesOrderItemPicture pic : pictures) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("item_id", pic.getItemId());
                    jsonObj.put("date_created", pic.getDateCreated().getTime());
                    jsonObj.put("android_picture_id", pic.getId());
                    jsonObj.put("comment", pic.getComment());
                    jsonObj.put("file_name", pic.getFilePath());
                    jsonObj.put("type", "aws");
                    jsonPics.put(jsonObj);
                }
            }
            obj.put("pictures", jsonPics);
        }

        jsonObject.put("items", array);

        // With no type the value is null, so put drops the type_id key.
        jsonObject.put("type_id", getType() != null ? getType().getId() : null);

        jsonObject.put("comment", getComment());

        jsonObject.put("latitude", getLatitude());

        jsonObject.put("longitude", getLongitude());

        jsonObject.put("accuracy", getAccuracy());

        jsonObject.put("priceList", getPriceList());

        jsonObject.put("networkSignalQuality", getNetworkSignalQuality());

        // delivery_scheduled_date is included only when a scheduled date is set.
        if (getScheduledDate() != null) {
            jsonObject.put("delivery_scheduled_date", getScheduledDate().getTime());
        }

        return jsonObject;
    }

    /**
     * Rewrites only the scheduled_date column of the row with this local id. Returns true only
     * when exactly one row changed, so an unknown id gives false. newDate must be non-null.
     */
    public static boolean updateScheduledDate(long id, Date newDate) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);

        ContentValues cv = new ContentValues();
        cv.put(TABLE_COLUMN_SCHEDULED_DATE, newDate.getTime());

        if (SQLiteInstrumentation.update(db,TABLE_NAME, cv,TABLE_COLUMN_ID + " = ?",whereArgs) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Lists the Firestore ids of promos whose product list contains productId, but only when the
     * item is a reward; with isReward false the result is the empty string. A product listed twice
     * in one promo appears twice.
     */
    private String getPromoIdListForProduct(Long productId, boolean isReward) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Promo promo:promoList) {
            for (Long productItemId:promo.getProductItemIdList()) {
                if (productItemId.equals(productId) && isReward) {
                    stringBuilder.append(promo.getFirestoreId());
                    stringBuilder.append(PROMO_LIST_SEPARATOR);
                }
            }
        }

        return removeLastListSeparator(stringBuilder);
    }

    /**
     * Same matching as getPromoIdListForProduct, collecting promo names instead of ids.
     */
    private String getPromoNameListForProduct(Long productId, boolean isReward) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Promo promo:promoList) {
            for (Long productItemId:promo.getProductItemIdList()) {
                if (productItemId.equals(productId) && isReward) {
                    stringBuilder.append(promo.getName());
                    stringBuilder.append(PROMO_LIST_SEPARATOR);
                }
            }
        }

        return removeLastListSeparator(stringBuilder);
    }

    /**
     * Suggests up to five items for the customer from orders created in the last 15 days. If the
     * customer has no orders in that window, orders of all customers in the same window are used.
     * Item quantities are zeroed and repeats of an item, as judged by SortedSalesOrderItem
     * equality, are counted. The configuration may then restrict the result to the customer's
     * priced products before the natural-order sort.
     */
    public static List<SalesOrderItem> getMostUsedProducts(Customer customer) {
        long customerId = customer.getId();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();

        long to = today.getTime();
        // The window runs from this moment 15 days back to now, both ends inclusive with BETWEEN.
        cal.add(Calendar.DAY_OF_YEAR, -15);
        long from = cal.getTime().getTime();

        String customerSearch = "customer_id = ? AND date_created BETWEEN ? AND ?";
        String[] parameters = new String[3];
        parameters[0] = String.valueOf(customerId);
        parameters[1] = String.valueOf(from);
        parameters[2] = String.valueOf(to);
        String[] whereArguments = parameters;

        // This first query only checks whether the customer has any rows. It is closed before the
        // cursor is replaced below.
        Cursor result = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,customerSearch,whereArguments,null,null,null);

        // The customer-filtered query is used only for its row count.
        boolean noCustomerRows = result.getCount() == 0;
        result.close();
        // Fallback: drop the customer filter and use every order in the window.
        if (noCustomerRows) {
            parameters = new String[2];
            parameters[0] = String.valueOf(from);
            parameters[1] = String.valueOf(to);
            whereArguments = parameters;

            customerSearch = "date_created BETWEEN ? AND ?";
        }

        // Second query with whichever filter was chosen; its rows are read only for their local
        // ids.
        result = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,customerSearch,whereArguments,null,null,null);

        result.moveToFirst();

        List<SortedSalesOrderItem> sortedSalesOrderItemList = new ArrayList<>();
        while (!result.isAfterLast()) {
            long salesOrderId = result.getLong(0);

            List<SalesOrderItem> items = SalesOrderItem.findAllBySalesOrderId(salesOrderId);

            for (SalesOrderItem item : items) {
                // Quantity is reset on the loaded item so suggestions start empty; nothing here
                // saves these items back.
                item.quantity = 0d;
                SortedSalesOrderItem sortedItem = new SortedSalesOrderItem(item, 1);

                // contains and indexOf both rely on SortedSalesOrderItem's equals. A match raises
                // the existing entry's count by one, so a product found in three orders ends with
                // a count of 3.
                if (sortedSalesOrderItemList.contains(sortedItem)) {
                    int index = sortedSalesOrderItemList.indexOf(sortedItem);
                    sortedSalesOrderItemList.get(index).setTimes(sortedSalesOrderItemList.get(index).getTimes() + 1);
                } else {
                    // A first occurrence is added with a count of 1.
                    sortedSalesOrderItemList.add(sortedItem);
                }
            }

            result.moveToNext();
        }
        result.close();

        List<SortedSalesOrderItem> itemsOrdered = new ArrayList<>();
        List<SortedSalesOrderItem> list;

        // onlyCustomerPrices takes precedence; onlyCustomerListPrices applies only when the
        // customer has a non-zero price list.
        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
        boolean onlyCustomerPrices = configurations.isOnlyCustomerPrices();
        boolean onlyCustomerListPrices = configurations.isOnlyCustomerListPrices();
        ArrayList<SortedSalesOrderItem> productsWithCustomerPriceList = new ArrayList<>();
        // Uses the product items DbTaskManager returns for this customer, converted to entries
        // with a count of 1.
        if (onlyCustomerPrices) {
            productsWithCustomerPriceList.addAll(convertProductItemListToSalesOrderList(
                    customer, DbTaskManager.Companion.getProductItemsFromProductsOnlyCustomerPrices(customer)
            ));

            // Keeps the converted entries that match a counted item. The kept entries are the
            // converted ones, built with a count of 1 and the product item's price.
            for (SortedSalesOrderItem item : productsWithCustomerPriceList) {
                if (sortedSalesOrderItemList.contains(item)) {
                    itemsOrdered.add(item);
                }
            }

        } else if (onlyCustomerListPrices && customer.getPriceList() != 0) {
            // Same filtering as above, using the products from the customer's price list.
            productsWithCustomerPriceList.addAll(convertProductItemListToSalesOrderList(
                    customer, DbTaskManager.Companion.getProductItemsFromProductsOnlyCustomerPricesList(customer)
            ));

            for (SortedSalesOrderItem item : productsWithCustomerPriceList) {
                if (sortedSalesOrderItemList.contains(item)) {
                    itemsOrdered.add(item);
                }
            }

        } else {
            // Without either restriction every counted item is a candidate.
            itemsOrdered.addAll(sortedSalesOrderItemList);
        }

        // Sorted by SortedSalesOrderItem's natural order.
        Collections.sort(itemsOrdered);

        // subList is a view of itemsOrdered; only the first five wrapped items are copied out
        // below.
        if(itemsOrdered.size() > 5) {
            list = itemsOrdered.subList(0,5);
        } else {
            list = itemsOrdered;
        }

        // Only the wrapped SalesOrderItems are returned; counted ones carry quantity 0.
        List<SalesOrderItem> resultList = new ArrayList<>();
        for(SortedSalesOrderItem item : list) {
            resultList.add(item.getSalesOrderItem());
        }

        return resultList;
    }

    /**
     * Wraps each ProductItem as a SalesOrderItem for the customer, each in a SortedSalesOrderItem
     * with a count of 1.
     */
    private static ArrayList<SortedSalesOrderItem> convertProductItemListToSalesOrderList(Customer customer, List<ProductItem> list) {
        ArrayList<SortedSalesOrderItem> sortedSalesOrderItemList = new ArrayList<>();
        for (ProductItem productItem : list) {
            SalesOrderItem item = new SalesOrderItem(productItem.getProduct(), productItem.getQuantity(), customer, productItem.getDiscount(), productItem.isReward(), productItem.isReturn());

            SortedSalesOrderItem sortedItem = new SortedSalesOrderItem(item, 1);
            // The price is set after wrapping; the wrapper holds the same item, so it sees the
            // price.
            item.setPrice(productItem.getPrice());
            sortedSalesOrderItemList.add(sortedItem);
        }

        return sortedSalesOrderItemList;
    }

    /**
     * Every promo's Firestore id joined by PROMO_LIST_SEPARATOR; an empty promo list gives an
     * empty string.
     */
    private String buildPromoIdList() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Promo promo:promoList) {
            stringBuilder.append(promo.getFirestoreId());
            stringBuilder.append(PROMO_LIST_SEPARATOR);
        }

        return removeLastListSeparator(stringBuilder);
    }

    /**
     * Same as buildPromoIdList, using promo names.
     */
    private String buildPromoNameList() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Promo promo:promoList) {
            stringBuilder.append(promo.getName());
            stringBuilder.append(PROMO_LIST_SEPARATOR);
        }

        return removeLastListSeparator(stringBuilder);
    }

    /**
     * Drops the trailing separator the callers append after each entry, so "A, B, " becomes "A,
     * B". It assumes a non-empty builder ends with the separator; an empty builder returns "".
     */
    private String removeLastListSeparator(StringBuilder stringBuilder) {
        int length = stringBuilder.length();
        if (length != 0) {
            stringBuilder.setLength(length - PROMO_LIST_SEPARATOR.length());
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the item lines of the ticket for non-return items. Each line is 41 characters wide
     * when it fits: description on the left, then quantity, unit price and line total
     * right-aligned. Return items are neither printed nor totalled here;
     * buildPrinterRepresentationForReturn prints those. A Subtotal of the non-return items is
     * added only when the order also has returns.
     */
    public String buildPrinterRepresentation(String currency, boolean isAllowSaleFractions) {
        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

        int quantityTickLength = 0;
        double totalSalesOrder = 0;
        boolean hasReturns = false;
        String separator = "\r\n";
        String printer = "";
        String currencySymbol = Util.INSTANCE.getCurrencySymbol(currency);

        // Always two decimals and no grouping, so 12.5 prints as 12.50.
        DecimalFormat formatter = new DecimalFormat("#########.##");
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Sorts the order's own items list in place, so later readers of getItems, the JSON
        // payload and save also see the alphabetical order.
        if (configurations.isPrintSalesOrderTicketInAlphabeticalOrder()) {
            Collections.sort(items,
                    new Comparator<SalesOrderItem>() {
                        @Override
                        public int compare(SalesOrderItem salesOrderItem, SalesOrderItem t1) {
                            return salesOrderItem.getDescription().compareTo(t1.getDescription());
                        }
                    });
        }

        for (SalesOrderItem item : items) {
            // Return items only set hasReturns, which decides whether the Subtotal is printed.
            if (item.isReturn)  {
                hasReturns = true;
            } else {
                totalSalesOrder += item.getTotal();

                String productQuantity = "";
                // With fractions allowed the double prints as is, giving 2.0; otherwise it is
                // truncated, so 2.7 prints as 2.
                if (isAllowSaleFractions) {
                    productQuantity += item.getQuantity();
                } else {
                    productQuantity += (int) item.getQuantity();
                }

                double price = item.getPrice();
                // For the four listed company ids, and only when discount percentages are shown,
                // the ticket uses the price without taxes.
                if (configurations.isShowDiscountPercentage() &&
                        (Objects.equals(configurations.getCompanyId(), "1368") ||
                                Objects.equals(configurations.getCompanyId(), "17930") ||
                                Objects.equals(configurations.getCompanyId(), "3577") ||
                                Objects.equals(configurations.getCompanyId(), "35800"))) {
                    price = item.getPriceNoTaxes();
                }

                // Pads after the quantity so the price block is 10 characters. With symbol $ and
                // price 12.5, " $12.50" is 7 characters, giving 3 spaces; a longer price gets no
                // padding.
                quantityTickLength = 10 - (" " + currencySymbol + formatter.format(price)).length();
                while (quantityTickLength > 0) {
                    productQuantity += " ";
                    quantityTickLength--;
                }
                productQuantity = productQuantity + " " + currencySymbol + formatter.format(price);

                // Pads so the line total and its symbol fill 12 characters. Quantity 2 at 12.50
                // gives 25.00, which is 5 characters, so 6 spaces. The whole block for that
                // example is "2", 3 spaces, " $12.50", 6 spaces and "$25.00": 23 characters.
                int totalLength = 11 - String.valueOf(formatter.format(price * item.getQuantity())).length();
                while (totalLength > 0) {
                    productQuantity += " ";
                    totalLength--;
                }
                productQuantity = productQuantity + currencySymbol + formatter.format(price * item.getQuantity());

                String formattedLine = Product.Companion.get(item.getProductId()).getDescription();
                // Discounted items get a leading # and flag the order through setHasDiscount.
                if (item.discount != null) {
                    setHasDiscount(true);
                    formattedLine = "# " + formattedLine;
                }
                // If description and block fit in 41 columns, spaces go between them. Soap (4
                // characters) plus the 23-character block leaves 14 spaces, giving exactly 41.
                if (formattedLine.length() + productQuantity.length() <= 41) {
                    int offset = 41 - (formattedLine.length() + productQuantity.length());
                    while (offset > 0) {
                        productQuantity = " " + productQuantity;
                        offset--;
                    }

                    formattedLine += productQuantity;
                } else {
                    // Otherwise the description is formatted for 41 columns by PrinterService and
                    // split on CRLF into lines.
                    String[] splitLine = PrinterService.INSTANCE.getPrinterFormatLine(formattedLine, 41, false).split("\r\n");
                    // With 16 or fewer lines, the block goes on its own line after 16 spaces,
                    // which makes 39 characters for the example block. With more lines, the last
                    // line is padded so that it and the block reach 41.
                    if (splitLine.length - 1 < 16) {
                        splitLine[splitLine.length - 1] += "\r\n" + "                ";
                    } else {
                        int offset = 41 - (productQuantity.length() + splitLine[splitLine.length - 1].length());
                        while (offset > 0) {
                            splitLine[splitLine.length - 1] += " ";
                            offset--;
                        }
                    }

                    formattedLine = "";
                    // Rejoins all but the last line with CRLF, then appends the last line and the
                    // block.
                    for (int x = 0; x < (splitLine.length - 1); x++) {
                        formattedLine += splitLine[x] + "\r\n";
                    }

                    formattedLine += splitLine[splitLine.length - 1] + productQuantity;
                }

                printer = printer + formattedLine + separator;

                // Discounted items get a second right-aligned line, PL <list price> Desc
                // <percentage> %, when discount percentages are shown; the four listed company ids
                // get the list price without taxes.
                if (configurations.isShowDiscountPercentage() && item.discountPercentage > 0) {
                    String percentage = "";
                    if (Objects.equals(configurations.getCompanyId(), "1368") ||
                            Objects.equals(configurations.getCompanyId(), "17930") ||
                            Objects.equals(configurations.getCompanyId(), "3577") ||
                            Objects.equals(configurations.getCompanyId(), "35800")) {
                        percentage = "PL " + formatter.format(item.getOriginalPriceNoTaxes()) + " Desc " + item.discountPercentage + " %";
                    } else {
                        percentage = "PL " + formatter.format(item.getOriginalPrice()) + " Desc " + item.discountPercentage + " %";
                    }

                    int offset = 41 - percentage.length();
                    String separatorPercentage = "";
                    while (offset > 0) {
                        separatorPercentage += " ";
                        offset--;
                    }
                    printer = printer + separatorPercentage + percentage + separator;
                }
            }
        }

        // From here on, separator holds the closing rule, not the CRLF used between lines.
        separator = "-----------------------------------------";
        // Pads so the Subtotal ends at column 41. For an amount of 25.00 with symbol $, that is 25
        // spaces plus 10 for "Subtotal: ", 1 for the symbol and 5 for the amount.
        if (hasReturns) {
            int offset = 30 - String.valueOf(formatter.format(totalSalesOrder)).length();
            while (offset > 0) {
                separator += " ";
                offset--;
            }
            separator = separator + "Subtotal: " +
                    Util.INSTANCE.getCurrencySymbol(currency) + formatter.format(totalSalesOrder) + "\r\n";
        }

        return printer + separator + "\r\n";
    }


    /**
     * Builds the totals block. When discount percentages are shown it starts with PL TOTAL and
     * DESC TOTAL lines, and for the four listed company ids it adds SUBTOTAL and IMPUESTOS lines.
     * The TOTAL line is always printed. taxes is read only for those company ids, whose tax
     * amounts are summed into IMPUESTOS.
     */
    public String buildTotalPrinterRepresentation(String currency, ArrayList<TaxItem> taxes) {
        String separator = "";
        // Unlike the item lines, these amounts use grouping, so 1234.5 prints as 1,234.50 in a
        // locale with comma grouping.
        DecimalFormat formatter = new DecimalFormat("###,###,###.##");
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Return-sale orders get only the TOTAL line. A null salesType gets the full block.
        if (!"RETURNSALE".equals(salesType)) {

            // Configurations are loaded again on each call.
            Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

            if (configurations.isShowDiscountPercentage()) {
                String priceList = "";
                // Defaults used for padding; replaced below for the four listed company ids.
                Double originalPrice = getOriginalPriceTotal();
                String discountAmount = "";
                Double discountedPrice = getDiscountedAmountTotal();
                String priceNoTaxList = "";
                String taxesList = "";
                Double subtotalAmount = 0.0d;
                Double taxesAmount = 0.0d;
                // For these company ids, the list and discount totals use prices without taxes.
                if (Objects.equals(configurations.getCompanyId(), "1368") ||
                        Objects.equals(configurations.getCompanyId(), "17930") ||
                        Objects.equals(configurations.getCompanyId(), "3577") ||
                        Objects.equals(configurations.getCompanyId(), "35800")) {
                    priceList = "PL TOTAL: $" + formatter.format(getOriginalPriceNoTaxesTotal());
                    discountAmount = "DESC TOTAL: $" + formatter.format(getDiscountedAmountTotalTaxes());
                    // originalPrice and discountedPrice are replaced so the padding below is
                    // measured on the amounts actually printed.
                    originalPrice = getOriginalPriceNoTaxesTotal();
                    discountedPrice = getDiscountedAmountTotalTaxes();
                    for (TaxItem item : taxes) {
                        taxesAmount += item.getAmount();
                    }
                    // The subtotal is the order total minus the summed tax amounts: a total of 121
                    // with taxes of 21 gives SUBTOTAL 100.00.
                    subtotalAmount = getTotal() - taxesAmount;
                    priceNoTaxList = "SUBTOTAL: $" + formatter.format(subtotalAmount);
                    taxesList = "IMPUESTOS: $" + formatter.format(taxesAmount);
                } else {
                    priceList = "PL TOTAL: $" + formatter.format(getOriginalPriceTotal());
                    discountAmount = "DESC TOTAL: $" + formatter.format(getDiscountedAmountTotal());
                }

                // 30 spaces minus the amount length, plus the 11-character "PL TOTAL: $" label and
                // the amount, makes 41 characters.
                int offset = 30 - String.valueOf(formatter.format(originalPrice)).length();
                String lowerTotal = "";
                while (offset > 0) {
                    lowerTotal += " ";
                    offset--;
                }
                separator = lowerTotal + priceList + "\r\n";

                // The 13-character "DESC TOTAL: $" label pairs with 28 to reach 41 as well.
                offset =  28 - String.valueOf(formatter.format(discountedPrice)).length();
                lowerTotal = "";
                while (offset > 0) {
                    lowerTotal += " ";
                    offset--;
                }
                separator = separator + lowerTotal + discountAmount + "\r\n";

                // SUBTOTAL and IMPUESTOS lines follow only for the same four company ids.
                if (Objects.equals(configurations.getCompanyId(), "1368") ||
                        Objects.equals(configurations.getCompanyId(), "17930") ||
                        Objects.equals(configurations.getCompanyId(), "3577") ||
                        Objects.equals(configurations.getCompanyId(), "35800")) {
                    // "SUBTOTAL: $" is 11 characters like "PL TOTAL: $", so it uses the same 30.
                    offset = 30 - String.valueOf(formatter.format(getTotal() - taxesAmount)).length();
                    lowerTotal = "";
                    while (offset > 0) {
                        lowerTotal += " ";
                        offset--;
                    }
                    separator = separator + lowerTotal + priceNoTaxList + "\r\n";

                    offset =  28 - String.valueOf(formatter.format(taxesAmount)).length();
                    lowerTotal = "";
                    while (offset > 0) {
                        lowerTotal += " ";
                        offset--;
                    }
                    separator = separator + lowerTotal + taxesList + "\r\n";
                }
            }
        }

        // "TOTAL: " is 7 characters. Thirty-three minus the amount length, plus the label, a
        // one-character symbol and the amount, reaches 41; 1,234.50 gives 25 spaces.
        int offset =  33 - String.valueOf(formatter.format(getTotal())).length();
        String lowerTotal = "";
        while (offset > 0) {
            lowerTotal += " ";
            offset--;
        }
        separator = separator + lowerTotal + "TOTAL: " +
                Util.INSTANCE.getCurrencySymbol(currency) + formatter.format(getTotal()) + "\r\n";

        return separator;
    }

    /**
     * Orders still waiting to be sent, marked by sent = 0, in whatever order the query returns
     * them.
     */
    public static List<SalesOrder> getNotSentSalesOrders() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        List<SalesOrder> result = new ArrayList<>();
        Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_SENT_TO_SERVER + "= 0",null,null,null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            result.add(buildFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Every stored order, newest local id first.
     */
    public static List<SalesOrder> list() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        List<SalesOrder> result = new ArrayList<>();
        Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,null,null,null,null,TABLE_COLUMN_ID + " desc");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            result.add(buildFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Orders created on the calendar's day, from 00:00:00.000 to 23:59:59.999. This changes the
     * fields of the Calendar the caller passed in. Any failure is logged and an empty list returned.
     */
    public static List<SalesOrder> findAllSalesOrdersByDate(Calendar calendar) {
        try {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // from and to bound the day in the calendar's time zone, and BETWEEN includes both
            // ends.
            long from = calendar.getTimeInMillis();

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            long to = calendar.getTimeInMillis();

            String[] whereArguments = new String[2];
            whereArguments[0] = String.valueOf(from);
            whereArguments[1] = String.valueOf(to);

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            List<SalesOrder> result = new ArrayList<>();
            // Each matching row goes through buildFromCursor, so every order found triggers its
            // own customer, item, promo and type lookups.
            Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_DATE_CREATED + " BETWEEN ? " + "AND ?",whereArguments,null,null,null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                result.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return result;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener pedidos para hoy", e);
            return new ArrayList<>();
        }
    }

    /**
     * Route-sale orders created at or after startDate; errors are logged and give an empty list.
     */
    public static List<SalesOrder> findAllSalesOrdersGTByDate(Date startDate) {
        try {
            String[] whereArguments = new String[1];
            whereArguments[0] = String.valueOf(startDate.getTime());

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            List<SalesOrder> result = new ArrayList<>();
            // The equality test excludes orders with any other sales type, including a NULL one.
            Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_DATE_CREATED + " >= ? AND "+TABLE_COLUMN_SALES_TYPE+" = 'ROUTESALE'",whereArguments,null,null,null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                result.add(buildFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return result;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener pedidos para la fecha", e);
            return new ArrayList<>();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. This constructor does not run the no-argument one, so dateCreated
     * comes only from the Parcel.
     */
    protected SalesOrder(Parcel in) {
        id = in.readLong();
        dateCreated = in.readLong();
        // A 0x01 flag means a list follows; 0x00 restores items as null.
        if (in.readByte() == 0x01) {
            items = new ArrayList<>();
            in.readList(items, SalesOrderItem.class.getClassLoader());
        } else {
            items = null;
        }
        customerId = in.readLong();
        sent = in.readByte() != 0x00;
        type = (SalesOrderType) in.readValue(SalesOrderType.class.getClassLoader());
        serverId = in.readLong();
        comment = in.readString();
        long scheduledDateTicks = in.readLong();
        // -1 is the marker writeToParcel uses for no scheduled date.
        scheduledDate = scheduledDateTicks == -1 ? null : new Date(scheduledDateTicks);
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        priceList = in.readLong();
        customerDescription = in.readString();
        deleted = in.readByte() != 0x00;
        routeSalePaymentType = in.readString();
        salesType = in.readString();
        assignedDelivery = in.readByte() != 0x00;
        customer = (Customer) in.readValue(Customer.class.getClassLoader());
    }

    /**
     * A new order gets the current time as its creation date and an empty item list.
     */
    public SalesOrder() {
        this.dateCreated = new Date().getTime();
        this.items = new ArrayList<>();
    }

    public boolean isReturnRequest() {
        return returnRequest;
    }

    public void setReturnRequest(boolean returnRequest) {
        this.returnRequest = returnRequest;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public String getRouteSalePaymentType() {
        return routeSalePaymentType;
    }

    public void setRouteSalePaymentType(String routeSalePaymentType) {
        this.routeSalePaymentType = routeSalePaymentType;
    }

    public long getEditedFrom() {
        return editedFrom;
    }

    public void setEditedFrom(long editedFrom) {
        this.editedFrom = editedFrom;
    }

    public long getDeliveryScheduledDateTimestamp() {
        return deliveryScheduledDateTimestamp;
    }

    public ArrayList<Promo> getPromoList() {
        return promoList;
    }

    public int getNetworkSignalQuality() {
        return networkSignalQuality;
    }

    public void setNetworkSignalQuality(int networkSignalQuality) {
        this.networkSignalQuality = networkSignalQuality;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setItems(ArrayList<SalesOrderItem> items) {
        this.items = items;
    }

    public String getCustomerDescription() {
        return customerDescription;
    }

    public void setCustomerDescription(String customerDescription) {
        this.customerDescription = customerDescription;
    }

    public long getPriceList() {
        return priceList;
    }

    public void setPriceList(long priceList) {
        this.priceList = priceList;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    /**
     * Never returns null. A null comment reads as the empty string, so getContentValues stores ""
     * and the JSON sends "" instead of dropping the key.
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * Empties the list in place; callers holding the result of getItems see it emptied.
     */
    public void clearItems() {
        this.items.clear();
    }

    public SalesOrderType getType() {
        return type;
    }

    public void setType(SalesOrderType type) {
        this.type = type;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns a new Date on each call, so changing it does not change the order; setDateCreated
     * stores only the milliseconds.
     */
    public Date getDateCreated() {
        return new Date(dateCreated);
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated.getTime();
    }

    public Customer getCustomer() {
        return customer;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isAssignedDelivery() {
        return assignedDelivery;
    }

    public void setAssignedDelivery(boolean assignedDelivery) {
        this.assignedDelivery = assignedDelivery;
    }

    /**
     * Returns the live list, not a copy; buildPrinterRepresentation may reorder it.
     */
    public ArrayList<SalesOrderItem> getItems() {
        return items;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. networkSignalQuality,
     * editedFrom, hasDiscount, returnRequest, deliveryScheduledDateTimestamp and promoList are not
     * written, so a copy rebuilt from the Parcel has their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(dateCreated);
        // A flag byte records whether items is null, so the reader can restore null rather than an
        // empty list.
        if (items == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(items);
        }
        dest.writeLong(customerId);
        dest.writeByte((byte) (sent ? 0x01 : 0x00));
        dest.writeValue(type);
        dest.writeLong(serverId);
        dest.writeString(comment);
        dest.writeLong(scheduledDate != null ? scheduledDate.getTime() : -1);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeLong(priceList);
        dest.writeString(customerDescription);
        dest.writeByte((byte) (deleted ? 0x01 : 0x00));
        dest.writeString(routeSalePaymentType);
        dest.writeString(salesType);
        dest.writeByte((byte) (assignedDelivery ? 0x01 : 0x00));
        dest.writeValue(customer);
    }

    /**
     * Creator the platform uses to rebuild orders from Parcels; it calls the Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SalesOrder> CREATOR = new Parcelable.Creator<SalesOrder>() {
        @Override
        public SalesOrder createFromParcel(Parcel in) {
            return new SalesOrder(in);
        }

        @Override
        public SalesOrder[] newArray(int size) {
            return new SalesOrder[size];
        }
    };


    /**
     * Appends a ProductItem to this order as a SalesOrderItem. Remote-discount items keep the
     * item's original price and discount percent. Other items take the discount, the return flag
     * and the last original price, and reward items then get the promotion discount and price type
     * REWARD. Each new item receives the current customer field.
     */
    public void add(ProductItem item) {
        if (item.isRemoteDiscount()) {
            SalesOrderItem salesOrderItem = new SalesOrderItem(
                    item.getProduct(),
                    item.getQuantity(),
                    customer,
                    item.getComment(),
                    item.getOriginalPrice(),
                    item.isReward()
            );
            salesOrderItem.setPrice(item.getPrice());
            // calculatePriceType depends on priceList, so the price list set before adding items
            // decides the type recorded.
            salesOrderItem.setPriceType(calculatePriceType(item));
            salesOrderItem.setReturnReason(item.getReturnReason());
            salesOrderItem.setDiscountPercentage(item.getDiscountPercent());
            salesOrderItem.setUuid(item.getUuid());
            items.add(salesOrderItem);
        } else {
            SalesOrderItem salesOrderItem = new SalesOrderItem(
                    item.getProduct(),
                    item.getQuantity(),
                    customer,
                    item.getDiscount(),
                    item.isReward(),
                    item.isReturn()
            );
            salesOrderItem.setPrice(item.getPrice());
            salesOrderItem.setPriceType(calculatePriceType(item));
            salesOrderItem.setReturnReason(item.getReturnReason());
            // Non-remote items take the last original price from the ProductItem.
            salesOrderItem.setOriginalPrice(item.getOriginalPriceLast());
            salesOrderItem.setUuid(item.getUuid());

            // Reward items get price, discount and discountPercentage from the promotion, and
            // REWARD replaces the price type calculated above.
            if (item.isReward()) {
                salesOrderItem.price = item.getPrice();
                salesOrderItem.discount = String.valueOf(item.getPromotionDiscount());
                salesOrderItem.discountPercentage = item.getPromotionDiscount();
                salesOrderItem.setPriceType("REWARD");
            }

            items.add(salesOrderItem);
        }
    }

    /**
     * The customer's own product price wins, then an entry for the product in the order's price
     * list, otherwise REGULAR. A priceList of 0 skips the price list lookup.
     */
    public String calculatePriceType(ProductItem item) {
        String result;
        if (item.getCustomerProduct() != null) {
            result = "CUSTOMER_PRODUCT";
        } else if (priceList != 0 && PriceListItem.findByPriceListIdAndId(priceList, item.getProduct().getId()) != null) {
            result = "PRICE_LIST";
        } else {
            result = "REGULAR";
        }

        return result;
    }


    /**
     * True when there are no items or none has a positive quantity; items must be non-null here.
     */
    public boolean isEmpty() {
        boolean result = true;

        if (items.size() == 0) {
            result = true;
        } else {
            for (SalesOrderItem item : items) {
                if (item.getQuantity() > 0) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Rewrites the row matched by server id, not by local id. With server id 0 the row is matched
     * by local id instead. Items and promos are not updated.
     */
    public void update() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        ContentValues cv = getContentValues();
        if (serverId == 0) {
            SQLiteInstrumentation.update(db, TABLE_NAME, cv, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
            return;
        }
        SQLiteInstrumentation.update(db, TABLE_NAME, cv, TABLE_COLUMN_SERVER_ID + " = ?", new String[]{String.valueOf(serverId)});
    }

    /**
     * Inserts the order row, then items with a positive quantity, then promos, all inside one
     * transaction, and sets the new local id. Returns this on success. On any exception it logs,
     * returns null and ends the transaction without marking it successful, so nothing is kept.
     */
    public SalesOrder save() throws Exception{

        // Only the list size is checked, so an order whose items all have quantity 0 passes and is
        // saved with no item rows.
        if (items.size() == 0) {
            throw new Exception("El pedido no tiene productos");
        }

        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();

        try {
            ContentValues cv = getContentValues();
            long salesOrderId = SQLiteInstrumentation.insert(db, TABLE_NAME, null, cv);
            // The id is set before the items are inserted because each item's content values take
            // it.
            setId(salesOrderId);

            for (SalesOrderItem item : items) {
                // Lines with zero or negative quantity are not stored, though they stay in items
                // and in the JSON.
                if (item.getQuantity() > 0) {
                    cv = item.getContentValues(getId());
                    SQLiteInstrumentation.insert(db, "sales_order_item", null, cv);
                }
            }

            // Only logs when reward items exist but no promo does; saving continues.
            for (SalesOrderItem item : items) {
                if (item.isReward() && promoList.isEmpty()) {
                    LogService.INSTANCE.log(
                            "There are rewards but no promos in this sales order",
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.SalesOrder
                    );
                }
            }

            // A promo that fails to save is logged, not rethrown, so the transaction still
            // commits.
            for (Promo promo:promoList) {
                boolean ok = promo.save(getId());

                if (!ok) {
                    LogService.INSTANCE.log(
                            "Could not save promo with id " + promo.getFirestoreId(),
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.SalesOrder
                    );
                }
            }

            db.setTransactionSuccessful();
        } catch(Exception exception) {
            LogService.INSTANCE.log("Ocurrió un error al guardar pedido", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, exception);
            // Returning from catch still runs finally, so endTransaction closes the transaction
            // without a commit.
            return null;
        } finally {
            db.endTransaction();
        }

        return this;
    }

    /**
     * Removes the order's item rows, the order row and its promo rows by local id, as three
     * separate deletes outside a transaction.
     */
    public static void delete(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        SQLiteInstrumentation.delete(db, "sales_order_item", "sales_order_id = ?", new String[]{String.valueOf(id)});
        SQLiteInstrumentation.delete(db, TABLE_NAME, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        SQLiteInstrumentation.delete(db, "promo", "sales_order_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Column values for insert and update. customer must be non-null because its id fills
     * customer_id.
     */
    private ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TABLE_COLUMN_DATE_CREATED, dateCreated);
        cv.put(TABLE_COLUMN_CUSTOMER_ID, customer.getId());
        cv.put(TABLE_COLUMN_SENT_TO_SERVER, isSent() ? 1 : 0);
        // No type stores NULL in type_id.
        cv.put(TABLE_COLUMN_TYPE_ID, getType() == null ? null : getType().getId());
        cv.put(TABLE_COLUMN_COMMENT, getComment());
        cv.put(TABLE_COLUMN_LATITUDE, getLatitude());
        cv.put(TABLE_COLUMN_LONGITUDE, getLongitude());
        cv.put(TABLE_COLUMN_ACCURACY, getAccuracy());
        cv.put(TABLE_PRICE_LIST, getPriceList());
        cv.put(TABLE_COLUMN_CUSTOMER_DESCRIPTION, getCustomerDescription());
        cv.put(TABLE_COLUMN_NETWORK_SIGNAL_QUALITY, getNetworkSignalQuality());

        // Without a scheduled date the key is absent: an insert leaves the column NULL, and an
        // update leaves an existing date untouched.
        if (getScheduledDate() != null) {
            cv.put(TABLE_COLUMN_SCHEDULED_DATE, getScheduledDate().getTime());
        }

        cv.put(TABLE_COLUMN_EDITED_FROM, getEditedFrom());
        cv.put(TABLE_COLUMN_ROUTE_SALE_PAYMENT_TYPE, getRouteSalePaymentType());
        cv.put(TABLE_COLUMN_SALES_TYPE, getSalesType());
        cv.put(TABLE_COLUMN_ASSIGNED_DELIVERY, isAssignedDelivery() ? 1 : 0);
        cv.put(TABLE_COLUMN_RETURN_REQUEST, isReturnRequest() ? 1 : 0);

        // server_id is written too, so an update stores it as it is on this object.
        cv.put(TABLE_COLUMN_SERVER_ID, getServerId());



        return cv;
    }

    /**
     * Sum of every item's getTotal, return items included as those items compute them; 0 for a
     * null list.
     */
    public double getTotal() {
        if (items == null) {
            return 0;
        }
        double total = 0;
        for (SalesOrderItem item : items) {
            total += item.getTotal();
        }
        return total;
    }

    /**
     * List-price total: quantity times originalPrice, or times price when originalPrice is 0, so 2
     * units at an original 10 count 20. Return items count negative at their current price: 1 unit
     * at 5 gives -5.
     */
    public double getOriginalPriceTotal() {
        if (items == null) {
            return 0;
        }
        double total = 0;
        for (SalesOrderItem item : items) {
            double value;

            if (item.originalPrice != 0) {
                value = item.quantity * item.originalPrice;
            } else {
                value = item.quantity * item.price;
            }

            if (item.isReturn) {
                value = item.quantity * -item.price;
            }

            total += value;
        }
        return total;
    }

    /**
     * Discount total on prices without taxes, following getDiscountedAmountTotal. Items without a
     * discount percentage add nothing. At 100% the full no-tax original price, or the price, is
     * taken times quantity. Otherwise the no-tax undiscounted price is recovered as price / (1 -
     * percentage/100), and the no-tax price is subtracted from it before multiplying by quantity.
     */
    public double getDiscountedAmountTotalTaxes() {
        if (items == null) {
            return 0;
        }
        double total = 0;
        for (SalesOrderItem item : items) {

            double value;
            double undiscountedPrice;
            double itemPrice;

            if (item.discountPercentage == 0) {
                value = 0;
            } else {
                // At 100% the recovering division would divide by zero, so the no-tax original
                // price, or the price when there is no original price, is used directly.
                if (item.discountPercentage == 100) {
                    if (item.originalPrice != 0) {
                        value = item.quantity;
                        itemPrice = item.getOriginalPriceNoTaxes();
                    } else {
                        value = item.quantity;
                        itemPrice = item.price;
                    }
                } else {
                    // In this branch itemPrice holds the quantity, so the multiplication below
                    // gives (undiscounted - price) times quantity.
                    itemPrice = item.quantity;
                    undiscountedPrice = item.getPriceNoTaxes() / (1 - (item.discountPercentage / 100));
                    value = undiscountedPrice - (item.getPriceNoTaxes());
                }

                value = value * itemPrice;
            }
            total += value;
        }
        return total;
    }

    /**
     * Counts distinct products using Product equality, with a linear contains check per item.
     */
    public int getUniqueProducts() {
        if (items == null) {
            return 0;
        }

        ArrayList<Product> products = new ArrayList<>();

        for (SalesOrderItem item : items) {
            if (!products.contains(item.getProduct())) {
                products.add(item.getProduct());
            }
        }

        return products.size();
    }

    /**
     * Units of non-return items as an int.
     */
    public int getTotalQuantity() {
        if (items == null) {
            return 0;
        }
        int total = 0;
        for (SalesOrderItem item : items) {
            if (!item.isReturn) {
                // The compound assignment narrows each running sum to int: quantities 1.5 and 1.5
                // give (int)1.5 = 1, then (int)2.5 = 2.
                total += item.quantity;
            }
        }
        return total;
    }

    /**
     * Same as getOriginalPriceTotal but with the no-tax original price; when that is 0 the plain
     * price is used, and returns still count at -price.
     */
    public double getOriginalPriceNoTaxesTotal() {
        if (items == null) {
            return 0;
        }
        double total = 0;
        for (SalesOrderItem item : items) {
            double value;

            if (item.getOriginalPriceNoTaxes() != 0) {
                value = item.quantity * item.getOriginalPriceNoTaxes();
            } else {
                value = item.quantity * item.price;
            }

            if (item.isReturn) {
                value = item.quantity * -item.price;
            }

            total += value;
        }
        return total;
    }

    /**
     * Amount discounted from list prices, summed across items.
     */
    public double getDiscountedAmountTotal() {
        if (items == null) {
            return 0;
        }
        double total = 0;

        for (SalesOrderItem item : items) {

            double value;
            double undiscountedPrice;
            double itemPrice;

            if (item.discountPercentage == 0) {
                value = 0;
            } else {
                // A 100% discount counts the whole original price, or the price when originalPrice
                // is 0: 3 units at an original 10 give 30.
                if (item.discountPercentage == 100) {
                    if (item.originalPrice != 0) {
                        value = item.quantity;
                        itemPrice = item.originalPrice;
                    } else {
                        value = item.quantity;
                        itemPrice = item.price;
                    }
                } else {
                    // itemPrice holds the quantity here, so the product below is (undiscounted
                    // price - price) times quantity.
                    itemPrice = item.quantity;
                    undiscountedPrice = item.price / (1 - (item.discountPercentage / 100));
                    value = undiscountedPrice - item.price;
                }

                value = value * itemPrice;
            }
            total += value;
        }
        return total;
    }

    /**
     * The card's event date is the creation time.
     */
    @Override
    public Date getEventDate() {
        return new Date(dateCreated);
    }

    /**
     * Newest order of the customer by date_created that is not a return sale, or null if there is
     * none or on error.
     */
    public static SalesOrder findLastSalesOrderByCustomer(long customerId) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            // In SQL the <> test is not true for a NULL sales_type, so orders without a sales type
            // are skipped as well.
            Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_CUSTOMER_ID + " = "+customerId + " AND "+TABLE_COLUMN_SALES_TYPE+" <> 'RETURNSALE'",null,null,null,TABLE_COLUMN_DATE_CREATED + " desc");
            cursor.moveToFirst();

            // The cursor is sorted newest first, so its first row is the result.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }else {
                cursor.moveToFirst();
                SalesOrder result = buildFromCursor(cursor);
                cursor.close();
                return result;
            }
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener pedidos para hoy", e);
            return null;
        }
    }

    /**
     * Newest order with this server id by date_created, or null if there is none or on error.
     */
    public static SalesOrder findLastSalesOrderByServerId(long serverId) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor = SQLiteInstrumentation.query(db,TABLE_NAME,ALL_COLUMNS,TABLE_COLUMN_SERVER_ID + " = "+serverId,null,null,null,TABLE_COLUMN_DATE_CREATED + " desc");
            cursor.moveToFirst();

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }else {
                cursor.moveToFirst();
                SalesOrder result = buildFromCursor(cursor);
                cursor.close();
                return result;
            }
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener pedidos para hoy", e);
            return null;
        }
    }

    /**
     * Prints a Devoluciones section for return items only. It has a header with localized column
     * labels, one line per return in the same 41-column layout as buildPrinterRepresentation, and
     * a Subtotal of the returns. Without return items it returns an empty string.
     */
    public String buildPrinterRepresentationForReturn(String currency, boolean isAllowSaleFractions) {
        // This local list shadows the items field; from here on only return items are used.
        List<SalesOrderItem> items = new ArrayList<>();
        double total = 0;
        String printer = "";

        for (SalesOrderItem item : this.items) {
            if (item.isReturn) {
                items.add(item);
                total += item.getTotal();
            }
        }

        if (items.isEmpty()) {
            return printer;
        }

        int quantityTickLength = 0;
        String separator = "\r\n";
        printer = "Devoluciones" + separator;
        printer = printer + "-----------------------------------------" + separator;
        // Column labels come from string resources, joined with fixed spacing.
        printer = printer + HandyApplication.Companion.getAppContext().getString(R.string.label_description) + "    ";
        printer = printer + HandyApplication.Companion.getAppContext().getString(R.string.printer_activity_ticket_product_quantity) + "   ";
        printer = printer + HandyApplication.Companion.getAppContext().getString(R.string.label_price) + "    ";
        printer = printer + HandyApplication.Companion.getAppContext().getString(R.string.product_details_subtotal);
        printer = printer + separator + "-----------------------------------------" + separator;
        String currencySymbol = Util.INSTANCE.getCurrencySymbol(currency);

        DecimalFormat formatter = new DecimalFormat("#########.##");
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        for (SalesOrderItem item : items) {
            String productQuantity = "";
            if (isAllowSaleFractions) {
                productQuantity += item.getQuantity();
            } else {
                productQuantity += (int) item.getQuantity();
            }

            quantityTickLength = 10 - (" " + currencySymbol + formatter.format(item.getPrice())).length();
            while (quantityTickLength > 0) {
                productQuantity += " ";
                quantityTickLength--;
            }
            productQuantity = productQuantity + " " + currencySymbol + formatter.format(item.getPrice());

            int totalLength = 11 - String.valueOf(formatter.format(item.getPrice() * item.getQuantity())).length();
            while (totalLength > 0) {
                productQuantity += " ";
                totalLength--;
            }
            productQuantity = productQuantity + currencySymbol + formatter.format(item.getPrice() * item.getQuantity());

            String formattedLine = "";
            // The description is appended to formattedLine inside the condition, so the length
            // test includes it; the else branch rebuilds formattedLine from scratch.
            if (((formattedLine += Product.Companion.get(item.getProductId()).getDescription()).length()) + productQuantity.length() <= 41) {
                int offset = 41 - (formattedLine.length() + productQuantity.length());
                while (offset > 0) {
                    productQuantity = " " + productQuantity;
                    offset--;
                }

                formattedLine += productQuantity;

            } else {
                // Here the description is fetched again by product id for wrapping.
                String[] splitLine = PrinterService.INSTANCE.getPrinterFormatLine(Product.Companion.get(item.getProductId()).getDescription(), 41, false).split("\r\n");
                if (splitLine.length - 1 < 16) {
                    splitLine[splitLine.length - 1] += "\r\n" + "                ";
                } else {
                    int offset = 41 - (productQuantity.length() + splitLine[splitLine.length - 1].length());
                    while (offset > 0) {
                        splitLine[splitLine.length - 1] += " ";
                        offset--;
                    }
                }

                formattedLine = "";
                for (int x = 0; x < (splitLine.length - 1); x++) {
                    formattedLine += splitLine[x] + "\r\n";
                }

                formattedLine += splitLine[splitLine.length - 1] + productQuantity;
            }

            printer = printer + formattedLine + separator;
        }

        // The rule ends with CRLF, so the padded Subtotal sits on its own line. Thirty spaces
        // minus the amount length, plus "Subtotal: " and a one-character symbol, ends at column
        // 41.
        int offset = 30 - String.valueOf(formatter.format(total)).length();
        separator = "-----------------------------------------" + "\r\n";
        while (offset > 0) {
            separator += " ";
            offset--;
        }
        separator = separator + "Subtotal: " +
                Util.INSTANCE.getCurrencySymbol(currency) + formatter.format(total) + "\r\n";

        return printer + separator;
    }

    /**
     * Prints a tax table with one line per TaxItem: tax name, base price and tax amount in the
     * item-line layout. Returns an empty string for an empty list. It does the same for the four
     * listed company ids, whose tax amounts appear as IMPUESTOS in buildTotalPrinterRepresentation
     * when discount percentages are shown.
     */
    public String buildPrinterRepresentationForTaxes(String currency, ArrayList<TaxItem> taxes) {
        if (taxes.isEmpty()) {
            return "";
        }

        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

        if (Objects.equals(configurations.getCompanyId(), "1368") ||
                Objects.equals(configurations.getCompanyId(), "17930") ||
                Objects.equals(configurations.getCompanyId(), "3577") ||
                Objects.equals(configurations.getCompanyId(), "35800")) {
            return "";
        }

        int quantityTickLength = 0;
        String separator = "\r\n";
        String printer = "-----------------------------------------" + separator;
        printer += HandyApplication.Companion.getAppContext().getString(R.string.sales_order_ticket_tax_abbreviated) + "              ";
        printer += HandyApplication.Companion.getAppContext().getString(R.string.printer_base) + "       ";
        printer += HandyApplication.Companion.getAppContext().getString(R.string.sales_order_ticket_subtotal);
        printer = printer + separator + "-----------------------------------------" + separator;
        String currencySymbol = Util.INSTANCE.getCurrencySymbol(currency);

        DecimalFormat formatter = new DecimalFormat("#########.##");
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        for (TaxItem taxItem : taxes) {
            // Base price and amount take the price and total slots, padded to the same 10 and 11
            // widths as item lines.
            quantityTickLength = 10 - (" " + currencySymbol + formatter.format(taxItem.getBasePrice())).length();
            String priceSection = "";
            while (quantityTickLength > 0) {
                priceSection += " ";
                quantityTickLength--;
            }
            priceSection = priceSection + " " + currencySymbol + formatter.format(taxItem.getBasePrice());

            int totalLength = 11 - String.valueOf(formatter.format(taxItem.getAmount())).length();
            while (totalLength > 0) {
                priceSection += " ";
                totalLength--;
            }
            priceSection = priceSection + currencySymbol + formatter.format(taxItem.getAmount());

            // The tax name takes the description slot and wraps the same way when too long.
            String formattedLine = taxItem.getTax();
            if (formattedLine.length() + priceSection.length() <= 41) {
                int offset = 41 - (formattedLine.length() + priceSection.length());
                while (offset > 0) {
                    priceSection = " " + priceSection;
                    offset--;
                }

                formattedLine += priceSection;
            } else {
                String[] splitLine = PrinterService.INSTANCE.getPrinterFormatLine(taxItem.getTax(), 41, false).split("\r\n");
                if (splitLine.length - 1 < 16) {
                    splitLine[splitLine.length - 1] += "\r\n" + "                ";
                } else {
                    int offset = 41 - (priceSection.length() + splitLine[splitLine.length - 1].length());
                    while (offset > 0) {
                        splitLine[splitLine.length - 1] += " ";
                        offset--;
                    }
                }

                formattedLine = "";
                for (int x = 0; x < (splitLine.length - 1); x++) {
                    formattedLine += splitLine[x] + "\r\n";
                }

                formattedLine += splitLine[splitLine.length - 1] + priceSection;
            }

            printer = printer + formattedLine + separator;
        }

        // A closing rule ends the table.
        printer = printer + "-----------------------------------------" + separator;

        return printer;
    }

    /**
     * Prints a savings note when reward items were sold below their original price; non-reward
     * items do not count. The sum is passed as a format argument to both savings string resources.
     */
    public String buildPrinterRepresentationForPromosBreakdown() {
        double promosAmount = 0;

        for (SalesOrderItem item:items) {
            if (item.isReward()) {
                // Original price 10, price 0 and quantity 3 add 30.
                double individualAmount = (item.originalPrice - item.price) * item.quantity;
                promosAmount += individualAmount;
            }
        }

        // An exact zero, including savings that cancel out, prints nothing.
        if (promosAmount == 0) {
            return "";
        }

        String separator = "\r\n";
        String text = HandyApplication.Companion.getAppContext().getString(R.string.printer_activity_discount_source_title);
        text += separator + separator;
        text += "-----------------------------------------";
        text += separator + HandyApplication.Companion.getAppContext().getString(R.string.printer_activity_discount_source_handy, promosAmount);
        text += separator + HandyApplication.Companion.getAppContext().getString(R.string.printer_activity_total_savings, promosAmount);
        text += separator + "-----------------------------------------" + separator;

        return text;
    }

    /**
     * Orders are equal when they have the same server id, so a downloaded copy matches the stored
     * order; orders not yet sent (server id 0) are equal only with the same local id. hashCode uses
     * the server id to match.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SalesOrder) && (((SalesOrder) obj).getServerId() == serverId)
                && (serverId != 0 || ((SalesOrder) obj).getId() == id);
    }

    /**
     * Folds the 64-bit server id into an int the way Long.hashCode does, so 5 gives 5. Unsent
     * orders all hash to 0 and equals tells them apart by local id; equal orders always share a
     * server id, so they share a hash.
     */
    @Override
    public int hashCode() {
        return (int) (serverId ^ (serverId >>> 32));
    }

    /**
     * No file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
