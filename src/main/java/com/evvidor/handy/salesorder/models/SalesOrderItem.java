/*
 * Models one line of a sales order: a product with quantity, unit price, optional discount, return
 * and reward flags and taxes. It is stored in the sales_order_item SQLite table and passed between
 * components as a Parcelable. The two product constructors take the price from the customer's own
 * product price or, failing that, from an enabled price list entry. Rows are written through
 * getContentValues and read back by position in buildFromCursor, which depends on the order of
 * ALL_COLUMNS. The Parcel constructor likewise depends on the order used by writeToParcel.
 * getTotal and the no-tax price methods derive their amounts from the stored prices.
 */
package com.evvidor.handy.salesorder.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.domain.customer.CustomerProduct;
import com.evvidor.handy.product.model.Product;
import com.evvidor.handy.product.model.ProductFamily;
import com.evvidor.handy.product.model.ReturnReason;
import com.evvidor.handy.product.model.Tax;
import com.evvidor.handy.salesorder.models.discount.Discount;
import com.evvidor.handy.salesorder.models.product.PriceListItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SalesOrderItem implements Parcelable {
    public static final String TABLE_COLUMN_COMPOUND_TAX = "compound_tax";

    public static final String TABLE_NAME = "sales_order_item";
    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_SALES_ORDER_ID = "sales_order_id";
    public static final String TABLE_COLUMN_PRODUCT_ID = "product_id";
    public static final String TABLE_COLUMN_QUANTITY = "quantity";
    public static final String TABLE_COLUMN_PRICE = "price";
    public static final String TABLE_COLUMN_COMMENT = "comment";
    public static final String TABLE_COLUMN_ORIGINAL_PRICE = "original_price";
    public static final String TABLE_COLUMN_DISCOUNT = "discount";
    public static final String TABLE_COLUMN_DISCOUNT_PERCENTAGE = "discount_percentage";
    public static final String TABLE_COLUMN_IS_REWARD = "is_reward";
    public static final String TABLE_COLUMN_IS_RETURN = "is_return";
    public static final String TABLE_COLUMN_PRICE_TYPE = "price_type";
    public static final String TABLE_COLUMN_RETURN_REASON = "return_reason";
    public static final String TABLE_COLUMN_TAX_ID = "tax_id";
    public static final String TABLE_COLUMN_TAXOPTIONAL_ID = "tax_optional_id";
    public static final String TABLE_COLUMN_UUID = "uuid";

    /**
     * Order matters: buildFromCursor reads each field by its index in this array, so adding or
     * moving a column here means changing those indexes too. Index 1, the sales order id, is not
     * read back.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_SALES_ORDER_ID,
            TABLE_COLUMN_PRODUCT_ID,
            TABLE_COLUMN_QUANTITY,
            TABLE_COLUMN_PRICE,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_ORIGINAL_PRICE,
            TABLE_COLUMN_DISCOUNT,
            TABLE_COLUMN_IS_REWARD,
            TABLE_COLUMN_IS_RETURN,
            TABLE_COLUMN_PRICE_TYPE,
            TABLE_COLUMN_RETURN_REASON,
            TABLE_COLUMN_TAX_ID,
            TABLE_COLUMN_TAXOPTIONAL_ID,
            TABLE_COLUMN_DISCOUNT_PERCENTAGE,
            TABLE_COLUMN_UUID,
            TABLE_COLUMN_COMPOUND_TAX

    };

    /**
     * Booleans are stored as integers and read back as true only when the value is 1. The discount
     * column holds description text, while its percentage has its own real column.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" +
                    TABLE_COLUMN_ID                      + " integer primary key not null, " +
                    TABLE_COLUMN_SALES_ORDER_ID          + " integer not null, " +
                    TABLE_COLUMN_PRODUCT_ID              + " integer not null, " +
                    TABLE_COLUMN_QUANTITY                + " real not null, " +
                    TABLE_COLUMN_PRICE                   + " real not null, " +
                    TABLE_COLUMN_COMMENT                 + " text null, " +
                    TABLE_COLUMN_ORIGINAL_PRICE          + " real not null, " +
                    TABLE_COLUMN_DISCOUNT                + " text null, " +
                    TABLE_COLUMN_IS_REWARD               + " integer null, " +
                    TABLE_COLUMN_IS_RETURN               + " integer null, " +
                    TABLE_COLUMN_PRICE_TYPE              + " text null, " +
                    TABLE_COLUMN_RETURN_REASON           + " integer null, " +
                    TABLE_COLUMN_TAX_ID                  + " integer null, " +
                    TABLE_COLUMN_TAXOPTIONAL_ID          + " integer null, " +
                    TABLE_COLUMN_DISCOUNT_PERCENTAGE     + " real null, " +
                    TABLE_COLUMN_UUID                    + " text null," +
                    TABLE_COLUMN_COMPOUND_TAX            + " integer null " +
                    ");";

    long id;
    /**
     * productId and productCode carry Gson names. productId is used only when product is null; see
     * getProductId.
     */
    @SerializedName("product_id")
    private Long productId;
    @SerializedName("product_code")
    private String productCode;
    Product product;
    ProductFamily family;
    double quantity;
    double price;
    String comment;
    double originalPrice;
    String discount;

    private boolean isReward;

    @SerializedName("is_return")
    boolean isReturn;
    String priceType;
    ReturnReason returnReason = null;
    Tax tax = null;
    Tax taxOptional = null;
    double discountPercentage = 0d;
    /**
     * Used by getPictures only while uuid is null or empty. It is neither saved to the table nor
     * written to a parcel.
     */
    List<SalesOrderItemPicture> pictures = new ArrayList<>();
    String uuid;
    boolean compoundTax = false;

    public SalesOrderItem() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SalesOrderItem) {
            SalesOrderItem salesOrderItem = (SalesOrderItem) obj;
            return salesOrderItem.getProduct().getId() == this.getProduct().getId();
        } else {
            return false;
        }
    }

    /**
     * Without a discount, discount stays null and discountPercentage stays 0. This constructor
     * does not set originalPrice, so it stays 0.
     */
    public SalesOrderItem(Product product, double quantity, Customer customer, Discount discount, boolean isReward,boolean isReturn) {
        this.product = product;
        this.quantity = quantity;
        this.family = product.getFamily();
        this.isReturn = isReturn;

        if(discount != null ) {
            this.discount = discount.getDescription();
            this.discountPercentage = discount.getDiscountValue();
        }

        this.isReward = isReward;

        this.isReturn = isReturn();

        tax = product.getTax();
        taxOptional = product.getTaxOptional();

        compoundTax = product.getCompoundTax();

        // A price stored for this customer and product wins. Otherwise the customer's id is passed
        // as the price list id, and when neither lookup gives an enabled price, price stays 0.
        CustomerProduct customerProduct = CustomerProduct.findByProductAndCustomer(product, customer);

        if (customerProduct != null) {
            price = customerProduct.getPrice();
        } else {
            PriceListItem priceListItem = PriceListItem.findByPriceListIdAndId(customer.getId(), product.getId());
            if (priceListItem != null && priceListItem.isEnabled()) {
                price = priceListItem.getPrice();
            }
        }
    }

    /**
     * Prices the item the same way as the other constructor, but takes a comment and an original
     * price and applies no discount.
     */
    public SalesOrderItem(Product product, double quantity, Customer customer, String comment, double originalPrice, boolean isReward) {
        this.product = product;
        this.quantity = quantity;
        this.family = product.getFamily();
        this.comment = comment;
        this.originalPrice = originalPrice;

        this.isReward = isReward;

        // isReturn() reads the field, which is still false here, so items built this way are never
        // returns.
        this.isReturn = isReturn();

        tax = product.getTax();
        taxOptional = product.getTaxOptional();

        compoundTax = product.getCompoundTax();

        CustomerProduct customerProduct = CustomerProduct.findByProductAndCustomer(product, customer);

        if (customerProduct != null) {
            price = customerProduct.getPrice();
        } else {
            PriceListItem priceListItem = PriceListItem.findByPriceListIdAndId(customer.getId(), product.getId());
            if (priceListItem != null && priceListItem.isEnabled()) {
                price = priceListItem.getPrice();
            }
        }
    }

    /**
     * The cursor must sit on a row whose columns follow the ALL_COLUMNS order. Related objects are
     * reloaded by id, and a NULL id column reads as 0 through getLong, so that lookup then
     * receives 0. family and pictures are not restored.
     */
    public static SalesOrderItem buildFromCursor(Cursor cursor) {

        SalesOrderItem salesOrderItem = new SalesOrderItem();
        salesOrderItem.setId(cursor.getLong(0));
        salesOrderItem.setProduct(Product.Companion.get(cursor.getLong(2)));
        salesOrderItem.setQuantity(cursor.getDouble(3));
        salesOrderItem.setPrice(cursor.getDouble(4));
        salesOrderItem.setComment(cursor.getString(5));
        salesOrderItem.setOriginalPrice(cursor.getDouble(6));
        salesOrderItem.setDiscount(cursor.getString(7));
        salesOrderItem.setReward(cursor.getInt(8) == 1);
        salesOrderItem.setReturn(cursor.getInt(9) == 1);
        salesOrderItem.setPriceType(cursor.getString(10));
        salesOrderItem.setReturnReason(ReturnReason.Companion.get(cursor.getLong(11)));
        salesOrderItem.setTax(Tax.Companion.get(cursor.getLong(12)));
        salesOrderItem.setTaxOptional(Tax.Companion.get(cursor.getLong(13)));
        salesOrderItem.setDiscountPercentage(cursor.getDouble(14));
        salesOrderItem.setUuid(cursor.getString(15));
        salesOrderItem.setCompoundTax(cursor.getInt(16) == 1);

        return salesOrderItem;
    }

    public static List<SalesOrderItem> findAllBySalesOrderId(long salesOrderId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        List<SalesOrderItem> items = new ArrayList<SalesOrderItem>();
        Cursor cursor = db.query(TABLE_NAME,
                ALL_COLUMNS, TABLE_COLUMN_SALES_ORDER_ID + " = ?",
                new String[]{String.valueOf(salesOrderId)}, null, null, null, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SalesOrderItem salesOrderItem = buildFromCursor(cursor);
            items.add(salesOrderItem);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. Booleans are written with writeByte, which Parcel stores as
     * an int, so readInt reads them back.
     */
    protected SalesOrderItem(Parcel in) {
        this.id = in.readLong();
        this.product = (Product) in.readValue(Product.class.getClassLoader());
        this.family = (ProductFamily) in.readValue(ProductFamily.class.getClassLoader());
        this.quantity = in.readDouble();
        this.price = in.readDouble();
        this.comment = in.readString();
        this.originalPrice = in.readDouble();
        this.discount = in.readString();
        this.isReward = in.readInt() == 1;
        this.isReturn = in.readInt() == 1;
        this.priceType = in.readString();
        this.returnReason = (ReturnReason) in.readValue(ReturnReason.class.getClassLoader());
        this.tax = (Tax) in.readValue(Tax.class.getClassLoader());
        this.taxOptional = (Tax) in.readValue(Tax.class.getClassLoader());
        this.discountPercentage = in.readDouble();
        this.uuid = in.readString();
        this.compoundTax = in.readInt() == 1;
    }

    public boolean isCompoundTax() {
        return compoundTax;
    }

    public void setCompoundTax(boolean compoundTax) {
        this.compoundTax = compoundTax;
    }

    public List<SalesOrderItemPicture> getPictures() {
        // With a non-empty uuid, pictures are queried from storage on every call and the in-memory
        // list is ignored.
        if (uuid != null && uuid.length() > 0) {
            return SalesOrderItemPicture.Companion.findAllByItem(uuid);
        }
        return pictures;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public ReturnReason getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(ReturnReason returnReason) {
        this.returnReason = returnReason;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getComment() {
        return comment;
    }

    public boolean isReward() {
        return isReward;
    }

    public void setReward(boolean reward) {
        isReward = reward;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public Tax getTaxOptional() {
        return taxOptional;
    }

    public void setTaxOptional(Tax taxOptional) {
        this.taxOptional = taxOptional;
    }

    /**
     * Only a customer-specific price replaces the current one. Unlike the constructors it does not
     * consult the price list, so without a match the price is left unchanged.
     */
    public void setProduct(Product product,Customer customer) {
        CustomerProduct customerProduct = CustomerProduct.findByProductAndCustomer(product,customer);
        this.setProduct(product);
        if(customerProduct != null){
            this.setPrice(customerProduct.getPrice());
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public long getProductId() {
        // Falls back to the Gson-filled productId, which must then be set, because unboxing a null
        // Long throws.
        if (product != null) {
            return product.getId();
        } else {
            return productId;
        }
    }

    public String getDescription() {
        return product.getDescription();
    }

    public double getQuantity() {
        return quantity;
    }

    public String getCode() {
        return product.getCode();
    }

    /**
     * Returns are negated: a price of 12.5 and a quantity of 2 give 25, or -25 for a return.
     */
    public double getTotal(){
        return isReturn? getPrice() * quantity*-1 :  getPrice() * quantity;
    }

    public double getPrice() {
        return price;
    }

    /**
     * tax.getAmount() is treated as a percentage added on top of the net price, and only tax is
     * removed, not taxOptional. For an amount of 10.0 and a price of 110, 110 / 1.1 gives
     * 100.00000000000001, which rounding to six decimals turns into 100.0.
     */
    public double getPriceNoTaxes() {
        if (tax != null) {
            return new BigDecimal(price / ((tax.getAmount() / 100) + 1)).setScale(6, RoundingMode.HALF_UP).doubleValue();
        } else {
            return price;
        }
    }


    /**
     * Uses the same formula as getPriceNoTaxes, applied to originalPrice, and likewise returns it
     * unchanged when there is no tax.
     */
    public double getOriginalPriceNoTaxes() {
        if (tax != null) {
            return new BigDecimal(originalPrice / ((tax.getAmount() / 100) + 1)).setScale(6, RoundingMode.HALF_UP).doubleValue();
        } else {
            return originalPrice;
        }
    }

    public static final Parcelable.Creator<SalesOrderItem> CREATOR = new Parcelable.Creator<SalesOrderItem>() {
        @Override
        public SalesOrderItem createFromParcel(Parcel in) {
            return new SalesOrderItem(in);
        }

        @Override
        public SalesOrderItem[] newArray(int size) {
            return new SalesOrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeValue(this.product);
        dest.writeValue(this.family);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.price);
        dest.writeString(this.comment);
        dest.writeDouble(this.originalPrice);
        dest.writeString(this.discount);
        dest.writeByte((byte) (this.isReward ? 1 : 0));
        dest.writeByte((byte) (this.isReturn ? 1 : 0));
        dest.writeString(this.priceType);
        dest.writeValue(this.returnReason);
        dest.writeValue(this.tax);
        dest.writeValue(this.taxOptional);
        dest.writeDouble(this.discountPercentage);
        dest.writeString(this.uuid);
        dest.writeByte((byte) (this.compoundTax ? 1 : 0));
    }

    public void add() {
        this.quantity = this.quantity + 1;
    }

    /**
     * For whole quantities this stops at zero: from 2 it goes to 1, then to 0, and then stays at
     * 0.
     */
    public void subtract() {
        if (this.quantity > 0) {
            this.quantity = this.quantity - 1;
        }
    }

    /**
     * No id is put, so on insert SQLite assigns the integer primary key. A non-null product is
     * required. Boolean values are bound as 1 or 0, which matches the == 1 checks in
     * buildFromCursor.
     */
    public ContentValues getContentValues(long salesOrderId) {
        ContentValues salesOrderItemValues = new ContentValues();
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_SALES_ORDER_ID, salesOrderId);
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_PRODUCT_ID, this.getProduct().getId());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_QUANTITY, this.getQuantity());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_PRICE, this.getPrice());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_COMMENT, this.getComment());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_ORIGINAL_PRICE, this.getOriginalPrice());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_DISCOUNT, this.getDiscount());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_IS_REWARD, this.isReward());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_IS_RETURN, this.isReturn());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_PRICE_TYPE, this.getPriceType());
        // With no return reason, nothing is put for that column, so an insert leaves it NULL and
        // an update leaves it as it was. The tax ids below are put as explicit NULLs instead, so
        // an update clears them.
        if (this.returnReason != null) {
            salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_RETURN_REASON, this.returnReason.getId());
        }
        if (this.tax != null) {
            salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_TAX_ID, this.tax.getId());
        } else {
            salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_TAX_ID, (Long) null);
        }
        if (this.taxOptional != null) {
            salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_TAXOPTIONAL_ID, this.taxOptional.getId());
        } else {
            salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_TAXOPTIONAL_ID, (Long) null);
        }
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_DISCOUNT_PERCENTAGE, this.getDiscountPercentage());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_UUID, this.getUuid());
        salesOrderItemValues.put(SalesOrderItem.TABLE_COLUMN_COMPOUND_TAX, this.isCompoundTax());

        return salesOrderItemValues;
    }
}
